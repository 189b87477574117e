/*
 * Stand-in for com.futronictech.FPScan, the scan loop of the Futronic scanner SDK for Android, which
 * works on the static frame fields of the screen that shows it (DeviceNVSFingerPrintActivity), not part
 * of the product. start() runs the loop on its own thread. When the USB context is not open
 * (UsbDeviceDataExchangeImpl.ValidateContext, USB host mode only) it posts MESSAGE_SHOW_MSG with the
 * reason and MESSAGE_ERROR, and ends. Otherwise it posts MESSAGE_SHOW_SCANNER_INFO and takes frames
 * from devicesim.DeviceSim's finger image (<devicesim.dir>/finger.pgm): with no finger it says "Empty
 * frame" once (MESSAGE_SHOW_MSG) and keeps polling; a frame is put into the screen's buffers
 * (InitFingerPictureParameters for its size, the first time and when the size changes, then mImageFP)
 * and announced with MESSAGE_SHOW_IMAGE, after which the loop waits on mSyncObj until the screen has
 * shown it or the scan is stopped. The loop ends when mStop is set; stop() sets it, wakes the loop and
 * waits for it to end. The scanner options (mLFD, mFrame, mInvertImage) are not modelled: a frame is
 * the given image as it is.
 */
package com.futronictech;

import android.os.Handler;

import com.welrorix.RD.Activities.DeviceNVSFingerPrintActivity;

import devicesim.DeviceSim;

public class FPScan {

    private static final long POLL_MS = 100;

    private final UsbDeviceDataExchangeImpl mContext;
    private final Handler mHandler;
    private Thread mThread;

    public FPScan(UsbDeviceDataExchangeImpl context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public synchronized void start() {
        if (mThread == null) {
            mThread = new Thread("FPScan") {
                public void run() {
                    scan();
                }
            };
            mThread.start();
        }
    }

    public synchronized void stop() {
        if (mThread != null) {
            synchronized (DeviceNVSFingerPrintActivity.mSyncObj) {
                DeviceNVSFingerPrintActivity.mStop = true;
                DeviceNVSFingerPrintActivity.mSyncObj.notifyAll();
            }
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void scan() {
        if (!DeviceNVSFingerPrintActivity.mUsbHostMode || !mContext.ValidateContext()) {
            mHandler.obtainMessage(DeviceNVSFingerPrintActivity.MESSAGE_SHOW_MSG, -1, -1, "Can't open scanner device").sendToTarget();
            mHandler.obtainMessage(DeviceNVSFingerPrintActivity.MESSAGE_ERROR).sendToTarget();
            return;
        }
        mHandler.obtainMessage(DeviceNVSFingerPrintActivity.MESSAGE_SHOW_SCANNER_INFO, -1, -1,
                "Scanner " + mContext.getDevice().getDeviceName()).sendToTarget();
        boolean sized = false;
        boolean toldEmpty = false;
        while (!stopped()) {
            DeviceSim.Grey frame = DeviceSim.finger();
            if (frame == null) {
                if (!toldEmpty) {
                    mHandler.obtainMessage(DeviceNVSFingerPrintActivity.MESSAGE_SHOW_MSG, -1, -1, "Empty frame").sendToTarget();
                    toldEmpty = true;
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            toldEmpty = false;
            if (!sized || frame.width != DeviceNVSFingerPrintActivity.mImageWidth
                    || frame.height != DeviceNVSFingerPrintActivity.mImageHeight) {
                DeviceNVSFingerPrintActivity.InitFingerPictureParameters(frame.width, frame.height);
                sized = true;
            }
            System.arraycopy(frame.pixels, 0, DeviceNVSFingerPrintActivity.mImageFP, 0, frame.pixels.length);
            synchronized (DeviceNVSFingerPrintActivity.mSyncObj) {
                mHandler.obtainMessage(DeviceNVSFingerPrintActivity.MESSAGE_SHOW_IMAGE).sendToTarget();
                if (!DeviceNVSFingerPrintActivity.mStop) {
                    try {
                        DeviceNVSFingerPrintActivity.mSyncObj.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private static boolean stopped() {
        synchronized (DeviceNVSFingerPrintActivity.mSyncObj) {
            return DeviceNVSFingerPrintActivity.mStop;
        }
    }
}
