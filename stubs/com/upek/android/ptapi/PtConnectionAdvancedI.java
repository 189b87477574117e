/*
 * Stand-in for com.upek.android.ptapi.PtConnectionAdvancedI of the UPEK (TouchChip) PTAPI Android SDK,
 * not part of the product. The app calls nothing beyond PtConnectionI on it.
 */
package com.upek.android.ptapi;

public interface PtConnectionAdvancedI extends PtConnectionI {
}
