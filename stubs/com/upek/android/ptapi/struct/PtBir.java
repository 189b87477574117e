/*
 * Stand-in for com.upek.android.ptapi.struct.PtBir of the UPEK (TouchChip) PTAPI Android SDK, not part
 * of the product: a biometric record, its data.
 */
package com.upek.android.ptapi.struct;

public class PtBir {

    public byte[] data;
}
