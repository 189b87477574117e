/*
 * Stand-in for com.upek.android.ptapi.struct.PtDeviceListItem of the UPEK (TouchChip) PTAPI Android SDK,
 * not part of the product: one enumerated sensor, the DSN that opens it.
 */
package com.upek.android.ptapi.struct;

public class PtDeviceListItem {

    public String dsnSubString;
}
