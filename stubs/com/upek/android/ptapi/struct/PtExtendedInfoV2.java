/*
 * Stand-in for com.upek.android.ptapi.struct.PtExtendedInfoV2 of the UPEK (TouchChip) PTAPI Android SDK,
 * not part of the product: the extended sensor information field the app reads.
 */
package com.upek.android.ptapi.struct;

public class PtExtendedInfoV2 {

    public int fwFunctionality2;
}
