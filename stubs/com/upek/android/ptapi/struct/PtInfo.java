/*
 * Stand-in for com.upek.android.ptapi.struct.PtInfo of the UPEK (TouchChip) PTAPI Android SDK, not part
 * of the product: the sensor information fields the app reads.
 */
package com.upek.android.ptapi.struct;

public class PtInfo {

    public int fwVersion;
    public int fwFunctionality;
    public int sensorType;
    public short imageWidth;
}
