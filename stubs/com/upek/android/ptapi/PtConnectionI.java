/*
 * Stand-in for com.upek.android.ptapi.PtConnectionI of the UPEK (TouchChip) PTAPI Android SDK, not part
 * of the product: the calls the app makes on an open sensor session (see PtConnection). Parameters the
 * app only ever passes null to, of SDK types it never names (PtInputBir, IntegerArgI, ByteArrayArgI,
 * PtGuiStreamingCallback), are typed Object. The session configuration goes in and out as Object, as in
 * the SDK; extendedInfo() gives the PtExtendedInfoV2 the app casts to (the SDK's declared type is its base).
 */
package com.upek.android.ptapi;

import com.upek.android.ptapi.callback.PtGuiStateCallback;
import com.upek.android.ptapi.resultarg.PtBirArg;
import com.upek.android.ptapi.struct.PtExtendedInfoV2;
import com.upek.android.ptapi.struct.PtInfo;

public interface PtConnectionI {

    void close() throws PtException;

    PtInfo info() throws PtException;

    PtExtendedInfoV2 extendedInfo() throws PtException;

    Object getSessionCfgEx(short version) throws PtException;

    void setSessionCfgEx(short version, Object sessionCfg) throws PtException;

    int getAvailableMemory(int storageType) throws PtException;

    void calibrate(int type) throws PtException;

    void formatInternalNVM(int flags, byte[] param1, byte[] param2) throws PtException;

    void cancel(int flags) throws PtException;

    void setGUICallbacks(Object streamingCallback, PtGuiStateCallback stateCallback) throws PtException;

    void enroll(byte purpose, Object storedTemplate, PtBirArg newTemplate, Object nvmSlot, byte[] payload,
                int timeout, PtBirArg auditData, byte[] signData, Object signature) throws PtException;

    byte[] grab(byte grabType, int timeout, boolean waitForAcceptableFinger, byte[] signData, Object signature)
            throws PtException;
}
