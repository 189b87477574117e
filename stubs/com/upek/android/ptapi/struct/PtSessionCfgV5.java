/*
 * Stand-in for com.upek.android.ptapi.struct.PtSessionCfgV5 of the UPEK (TouchChip) PTAPI Android SDK,
 * not part of the product: the session configuration fields the app reads or sets, with the SDK's
 * types. The stand-in sensor keeps the values but is not steered by them.
 */
package com.upek.android.ptapi.struct;

public class PtSessionCfgV5 {

    public byte antispoofingEnable;
    public byte antispoofingRejectsEnrollment;
    public byte antispoofingSecurityLevel;
    public byte bioEnrollInputType;
    public byte bioVerifyInputType;
    public int callbackLevel;
    public byte consolidationSecurityLevel;
    public byte consolidationType;
    public short enableScanQualityQuery;
    public byte enrollMaxMinu;
    public short enrollMaxSize;
    public byte extractionMaxMinu;
    public short extractionMaxSize;
    public int fdetFlags;
    public byte identificationThreshold;
    public byte latentDetect;
    public byte multipleEnroll;
    public short powerFlags;
    public int recFlags;
    public byte recNoiseRobustness;
    public byte recNoiseRobustnessTrigger;
    public byte retuning;
    public byte securitySetting;
    public byte sensorSecurityMode;
    public byte suspendInSleep;
    public byte templateType;
}
