/*
 * Stand-in for com.upek.android.ptapi.struct.PtGuiSampleImage of the UPEK (TouchChip) PTAPI Android SDK,
 * not part of the product. The app only names the type (a parameter of PtGuiStateCallback); the
 * stand-in sensor provides no sample images to the callback.
 */
package com.upek.android.ptapi.struct;

public class PtGuiSampleImage {
}
