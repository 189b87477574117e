/*
 * Stand-in for com.upek.android.ptapi.callback.PtGuiStateCallback of the UPEK (TouchChip) PTAPI Android
 * SDK, not part of the product: what a running operation tells the application. guiState holds the
 * PTAPI flags (0x1: message holds a PT_GUIMSG_* code); the reply is PT_CONTINUE (1) or PT_CANCEL (0).
 */
package com.upek.android.ptapi.callback;

import com.upek.android.ptapi.PtException;
import com.upek.android.ptapi.struct.PtGuiSampleImage;

public interface PtGuiStateCallback {

    byte guiStateCallbackInvoke(int guiState, int message, byte progress, PtGuiSampleImage sampleBuffer, byte[] data)
            throws PtException;
}
