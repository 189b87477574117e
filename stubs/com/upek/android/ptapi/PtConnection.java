/*
 * Stand-in for the UPEK (TouchChip) PTAPI sensor session (com.upek.android.ptapi.PtConnection), not part
 * of the product. enroll() and grab() wait for a finger: until devicesim.DeviceSim gives one
 * (<devicesim.dir>/finger.pgm) they tell the GUI state callback "put finger" (PT_GUIMSG_PUT_FINGER, 12)
 * once and poll; with the finger they tell "remove finger" (PT_GUIMSG_REMOVE_FINGER, 15) and take it.
 * A callback reply of 0 (PT_CANCEL) or cancel(0) ends the wait with PT_STATUS_OPERATION_CANCELED;
 * cancel(1) lifts the cancel. A negative timeout waits without limit, a positive one (ms) ends with
 * PT_STATUS_TIMEOUT. grab() returns the image as 8-bit grey bytes, row by row, and info().imageWidth is
 * the width of the last image taken (of the finger on the sensor before that, 0 with none). The stand-in
 * has no template extractor: the BIR that enroll() returns carries the grey image it took. The sensor
 * has no NVM (available memory 0; formatting and calibrating have nothing to do) and reports no firmware
 * functions; the session configuration (version 5) is kept as set.
 */
package com.upek.android.ptapi;

import com.upek.android.ptapi.callback.PtGuiStateCallback;
import com.upek.android.ptapi.resultarg.PtBirArg;
import com.upek.android.ptapi.struct.PtBir;
import com.upek.android.ptapi.struct.PtExtendedInfoV2;
import com.upek.android.ptapi.struct.PtInfo;
import com.upek.android.ptapi.struct.PtSessionCfgV5;

import devicesim.DeviceSim;

class PtConnection implements PtConnectionAdvancedI {

    private static final int PT_MESSAGE_PROVIDED = 0x1;
    private static final int PT_GUIMSG_PUT_FINGER = 12;
    private static final int PT_GUIMSG_REMOVE_FINGER = 15;
    private static final byte PT_CANCEL = 0;
    private static final long POLL_MS = 100;

    private volatile boolean closed;
    private volatile boolean canceled;
    private volatile PtGuiStateCallback stateCallback;
    private Object sessionCfg = new PtSessionCfgV5();
    private volatile DeviceSim.Grey lastImage;

    public void close() throws PtException {
        checkOpen();
        closed = true;
    }

    public PtInfo info() throws PtException {
        checkOpen();
        DeviceSim.Grey image = lastImage != null ? lastImage : DeviceSim.finger();
        PtInfo info = new PtInfo();
        info.imageWidth = (short) (image != null ? image.width : 0);
        return info;
    }

    public PtExtendedInfoV2 extendedInfo() throws PtException {
        checkOpen();
        return new PtExtendedInfoV2();
    }

    public synchronized Object getSessionCfgEx(short version) throws PtException {
        checkOpen();
        checkVersion(version, sessionCfg);
        return sessionCfg;
    }

    public synchronized void setSessionCfgEx(short version, Object sessionCfg) throws PtException {
        checkOpen();
        checkVersion(version, sessionCfg);
        this.sessionCfg = sessionCfg;
    }

    public int getAvailableMemory(int storageType) throws PtException {
        checkOpen();
        return 0;
    }

    public void calibrate(int type) throws PtException {
        checkOpen();
    }

    public void formatInternalNVM(int flags, byte[] param1, byte[] param2) throws PtException {
        checkOpen();
    }

    public void cancel(int flags) throws PtException {
        checkOpen();
        canceled = flags == 0;
    }

    public void setGUICallbacks(Object streamingCallback, PtGuiStateCallback stateCallback) throws PtException {
        checkOpen();
        this.stateCallback = stateCallback;
    }

    public void enroll(byte purpose, Object storedTemplate, PtBirArg newTemplate, Object nvmSlot, byte[] payload,
                       int timeout, PtBirArg auditData, byte[] signData, Object signature) throws PtException {
        checkOpen();
        DeviceSim.Grey image = waitForFinger(timeout);
        PtBir bir = new PtBir();
        bir.data = image.pixels.clone();
        newTemplate.value = bir;
    }

    public byte[] grab(byte grabType, int timeout, boolean waitForAcceptableFinger, byte[] signData, Object signature)
            throws PtException {
        checkOpen();
        return waitForFinger(timeout).pixels.clone();
    }

    private DeviceSim.Grey waitForFinger(int timeout) throws PtException {
        long end = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        boolean prompted = false;
        while (true) {
            if (canceled || closed) {
                throw new PtException(PtException.PT_STATUS_OPERATION_CANCELED);
            }
            DeviceSim.Grey image = DeviceSim.finger();
            if (image != null) {
                tell(PT_GUIMSG_REMOVE_FINGER);
                lastImage = image;
                return image;
            }
            if (!prompted) {
                tell(PT_GUIMSG_PUT_FINGER);
                prompted = true;
            }
            if (System.currentTimeMillis() > end) {
                throw new PtException(PtException.PT_STATUS_TIMEOUT);
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                // cancel(0) is what ends a wait; an interrupt alone only shortens this pause
            }
        }
    }

    private void tell(int message) throws PtException {
        PtGuiStateCallback callback = stateCallback;
        if (callback != null && callback.guiStateCallbackInvoke(PT_MESSAGE_PROVIDED, message, (byte) 0, null, null) == PT_CANCEL) {
            throw new PtException(PtException.PT_STATUS_OPERATION_CANCELED);
        }
    }

    private void checkOpen() throws PtException {
        if (closed) {
            throw new PtException(PtException.PT_STATUS_INVALID_HANDLE);
        }
    }

    private static void checkVersion(short version, Object sessionCfg) throws PtException {
        if (version != 5 || !(sessionCfg instanceof PtSessionCfgV5)) {
            throw new PtException(PtException.PT_STATUS_INVALID_PARAMETER);
        }
    }
}
