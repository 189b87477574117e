/*
 * Stand-in for the ACS USB smart-card reader SDK (com.acs.smartcard.Reader), not part of the product.
 * The reader is a USB device that the run attaches: an ACS device (vendor 0x072F) in UsbManager's list,
 * with permission. The card in its slot is the one devicesim.DeviceSim serves from <devicesim.dir>/card.
 * After open() a watcher thread polls the slot and, as the SDK does from its own thread, tells the
 * OnStateChangeListener when the card comes (CARD_PRESENT) or goes (CARD_ABSENT), the first time from
 * CARD_UNKNOWN. power() resets the card and returns its ATR; setProtocol() chooses among the protocols
 * the ATR offers; transmit() hands a command APDU to the card and returns its response with SW1 SW2.
 */
package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Arrays;

import devicesim.DeviceSim;

public class Reader {

    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_ABSENT = 1;
    public static final int CARD_PRESENT = 2;
    public static final int CARD_SWALLOWED = 3;
    public static final int CARD_POWERED = 4;
    public static final int CARD_NEGOTIABLE = 5;
    public static final int CARD_SPECIFIC = 6;

    public static final int CARD_POWER_DOWN = 0;
    public static final int CARD_COLD_RESET = 1;
    public static final int CARD_WARM_RESET = 2;

    public static final int PROTOCOL_T0 = 1;
    public static final int PROTOCOL_T1 = 2;

    private static final int ACS_VENDOR_ID = 0x072F;
    private static final long POLL_MS = 200;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    private final UsbManager mManager;
    private volatile UsbDevice mDevice;
    private volatile Thread mWatcher;
    private volatile OnStateChangeListener mListener;
    private volatile int mState = CARD_UNKNOWN;
    private volatile DeviceSim.Card mCard;
    private volatile byte[] mAtr;

    public Reader(UsbManager manager) {
        mManager = manager;
    }

    public boolean isSupported(UsbDevice device) {
        return device.getVendorId() == ACS_VENDOR_ID;
    }

    public synchronized void open(UsbDevice device) {
        if (!isSupported(device)) {
            throw new IllegalArgumentException("The device is not supported.");
        }
        if (!mManager.hasPermission(device)) {
            throw new SecurityException("No permission for " + device.getDeviceName());
        }
        close();
        mDevice = device;
        final Thread watcher = new Thread("Reader slot watcher") {
            public void run() {
                watch(this);
            }
        };
        mWatcher = watcher;
        watcher.start();
    }

    public synchronized void close() {
        Thread watcher = mWatcher;
        mWatcher = null;
        if (watcher != null) {
            watcher.interrupt();
        }
        mDevice = null;
        mCard = null;
        mAtr = null;
        mState = CARD_UNKNOWN;
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    public String getReaderName() {
        UsbDevice device = mDevice;
        if (device == null) {
            return null;
        }
        return device.getProductName() != null ? device.getProductName() : device.getDeviceName();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Failures here are unchecked IllegalStateException or IllegalArgumentException. The ACS SDK's
     * power, setProtocol and transmit declare the checked ReaderException instead, so a catch of
     * ReaderException does not see these failures.
     */
    public byte[] power(int slotNum, int action) {
        checkSlot(slotNum);
        if (action < CARD_POWER_DOWN || action > CARD_WARM_RESET) {
            throw new IllegalArgumentException("The action is invalid.");
        }
        if (!DeviceSim.cardPresent()) {
            throw new IllegalStateException("The card is not present.");
        }
        if (action == CARD_POWER_DOWN) {
            mCard = null;
            mAtr = null;
            mState = CARD_PRESENT;
            return null;
        }
        DeviceSim.Card card = DeviceSim.card();
        byte[] atr = card == null ? null : card.reset();
        if (atr == null) {
            throw new IllegalStateException("The card does not answer to reset.");
        }
        mCard = card;
        mAtr = atr;
        mState = CARD_NEGOTIABLE;
        return atr.clone();
    }

    public int setProtocol(int slotNum, int preferredProtocols) {
        checkSlot(slotNum);
        byte[] atr = mAtr;
        if (atr == null) {
            throw new IllegalStateException("The card is not powered.");
        }
        int both = offeredProtocols(atr) & preferredProtocols;
        if (both == 0) {
            throw new IllegalStateException("The card does not offer the preferred protocols.");
        }
        mState = CARD_SPECIFIC;
        return (both & PROTOCOL_T0) != 0 ? PROTOCOL_T0 : PROTOCOL_T1;
    }

    public byte[] getAtr(int slotNum) {
        checkSlot(slotNum);
        byte[] atr = mAtr;
        return atr == null ? null : atr.clone();
    }

    public int transmit(int slotNum, byte[] sendBuffer, int sendBufferLength, byte[] recvBuffer, int recvBufferLength) {
        checkSlot(slotNum);
        DeviceSim.Card card = mCard;
        if (card == null || !DeviceSim.cardPresent()) {
            throw new IllegalStateException("The card is not powered.");
        }
        byte[] response = card.transmit(Arrays.copyOf(sendBuffer, sendBufferLength));
        if (response.length > recvBufferLength) {
            throw new IllegalArgumentException("The receive buffer is too small.");
        }
        System.arraycopy(response, 0, recvBuffer, 0, response.length);
        return response.length;
    }

    /**
     * Only slot 0 is accepted here, while the ACS SDK takes any slot below getNumSlots() of the
     * attached reader.
     */
    private void checkSlot(int slotNum) {
        if (mDevice == null) {
            throw new IllegalStateException("The reader is not opened.");
        }
        if (slotNum != 0) {
            throw new IllegalArgumentException("The slot number is invalid.");
        }
    }

    private void watch(Thread self) {
        while (mWatcher == self) {
            int prev = mState;
            boolean present = DeviceSim.cardPresent();
            int curr = present ? (prev >= CARD_PRESENT ? prev : CARD_PRESENT) : CARD_ABSENT;
            if (curr != prev) {
                if (!present) {
                    mCard = null;
                    mAtr = null;
                }
                mState = curr;
                OnStateChangeListener listener = mListener;
                if (listener != null) {
                    listener.onStateChange(0, prev, curr);
                }
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * PROTOCOL_T0/T1 bits of the protocols the ATR offers: the low nibble of each TDi, T=0 when it
     * has no TD1.
     */
    private static int offeredProtocols(byte[] atr) {
        int offered = 0;
        int pos = 1;
        int y = atr.length > 1 ? atr[1] & 0xF0 : 0;
        while (true) {
            pos += Integer.bitCount(y & 0x70);
            if ((y & 0x80) == 0 || pos + 1 >= atr.length) {
                break;
            }
            pos++;
            int td = atr[pos] & 0xFF;
            offered |= 1 << (td & 0x0F);
            y = td & 0xF0;
        }
        return offered == 0 ? PROTOCOL_T0 : offered;
    }
}
