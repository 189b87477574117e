/*
 * Stand-in for com.upek.android.ptapi.PtGlobal of the UPEK (TouchChip) PTAPI Android SDK, not part of
 * the product. The stand-in has one sensor, on USB: enumerateDevices of a "usb" DSN lists it, and
 * open() of a "usb" DSN (options such as timeout= or nvmprefix= are accepted) gives a connection to it
 * (see PtConnection); serial ("port=...") DSNs find no device, and enumeration of other transports is
 * not supported (PT_STATUS_INVALID_PARAMETER), as on Android. The sensor reads the finger from
 * devicesim.DeviceSim (<devicesim.dir>/finger.pgm). Each PtGlobal is initialized on its own.
 */
package com.upek.android.ptapi;

import com.upek.android.ptapi.struct.PtDeviceListItem;

public class PtGlobal {

    private boolean initialized;

    public void initialize() throws PtException {
        if (initialized) {
            throw new PtException(PtException.PT_STATUS_API_ALREADY_INITIALIZED);
        }
        initialized = true;
    }

    public void terminate() throws PtException {
        checkInitialized();
        initialized = false;
    }

    public PtDeviceListItem[] enumerateDevices(String dsn) throws PtException {
        checkInitialized();
        if (!dsn.startsWith("usb")) {
            throw new PtException(PtException.PT_STATUS_INVALID_PARAMETER);
        }
        PtDeviceListItem sensor = new PtDeviceListItem();
        sensor.dsnSubString = dsn;
        return new PtDeviceListItem[]{sensor};
    }

    public PtConnectionI open(String dsn) throws PtException {
        checkInitialized();
        if (!dsn.startsWith("usb")) {
            throw new PtException(PtException.PT_STATUS_DEVICE_NOT_FOUND);
        }
        return new PtConnection();
    }

    private void checkInitialized() throws PtException {
        if (!initialized) {
            throw new PtException(PtException.PT_STATUS_API_NOT_INIT);
        }
    }
}
