/*
 * Stand-in for com.futronictech.UsbDeviceDataExchangeImpl, the USB host layer of the Futronic scanner
 * SDK for Android, not part of the product. OpenDevice finds the scanner among the USB devices that
 * UsbManager lists (Futronic's vendor ids 0x1491 and 0x1FBA, and 0x1481/0x0088, one of the two devices
 * DeviceNVSFingerPrintActivity starts a capture for) and opens it when the app has permission;
 * otherwise it asks for permission and is pending until the answer, which it posts to the handler as
 * MESSAGE_ALLOW_DEVICE (255, device opened) or MESSAGE_DENY_DEVICE (256), as the SDK does. The open
 * context is that device, valid while UsbManager still lists it; FPScan takes the frames from
 * devicesim.DeviceSim, not over USB.
 */
package com.futronictech;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

public class UsbDeviceDataExchangeImpl {

    public static final int MESSAGE_ALLOW_DEVICE = 255;
    public static final int MESSAGE_DENY_DEVICE = 256;

    private static final String ACTION_USB_PERMISSION = "com.futronictech.USB_PERMISSION";

    private final Context mContext;
    private final Handler mHandler;
    private final UsbManager mManager;
    private UsbDevice mDevice;
    private boolean mPendingOpen;
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            synchronized (UsbDeviceDataExchangeImpl.this) {
                mPendingOpen = false;
                if (granted && device != null) {
                    mDevice = device;
                }
            }
            mHandler.obtainMessage(granted ? MESSAGE_ALLOW_DEVICE : MESSAGE_DENY_DEVICE).sendToTarget();
        }
    };

    public UsbDeviceDataExchangeImpl(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** instance: which of the attached scanners, from 0. The app always calls it on its UI thread. */
    public synchronized boolean OpenDevice(int instance, boolean isActivityThread) {
        if (mDevice == null) {
            mPendingOpen = false;
            int index = 0;
            for (UsbDevice device : mManager.getDeviceList().values()) {
                if (!isScanner(device) || index++ < instance) {
                    continue;
                }
                if (mManager.hasPermission(device)) {
                    mDevice = device;
                } else {
                    if (!mReceiverRegistered) {
                        mContext.registerReceiver(mPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
                        mReceiverRegistered = true;
                    }
                    mManager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0,
                            new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_MUTABLE));
                    mPendingOpen = true;
                }
                break;
            }
        }
        return mDevice != null;
    }

    public synchronized boolean IsPendingOpen() {
        return mPendingOpen;
    }

    public synchronized boolean ValidateContext() {
        return mDevice != null && mManager.getDeviceList().containsKey(mDevice.getDeviceName());
    }

    public synchronized void CloseDevice() {
        mDevice = null;
    }

    public synchronized void Destroy() {
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mPermissionReceiver);
            mReceiverRegistered = false;
        }
    }

    synchronized UsbDevice getDevice() {
        return mDevice;
    }

    private static boolean isScanner(UsbDevice device) {
        int vendor = device.getVendorId();
        return vendor == 0x1491 || vendor == 0x1FBA || (vendor == 0x1481 && device.getProductId() == 0x0088);
    }
}
