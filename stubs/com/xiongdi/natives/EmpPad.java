/*
 * Stand-in for com.xiongdi.natives.EmpPad, the handheld's native bridge to its card slot and power
 * switches, not part of the product. Every call returns 0 on success and a non-zero value on failure,
 * as the app expects. Slot 0 holds the card that devicesim.DeviceSim serves from <devicesim.dir>/card:
 * SimPresenceCheck says whether it is there, IccSimReset resets it and gives its ATR, Sim_Apdu hands it
 * a command APDU and returns the response data, its length and SW1 SW2 apart, with no automatic GET
 * RESPONSE. The power calls only keep whether the power manager is open (switching the fingerprint
 * scanner fails while it is not); the scanner's USB attach that follows power-on is the system's
 * broadcast, which a run sends.
 */
package com.xiongdi.natives;

import java.util.Arrays;

import devicesim.DeviceSim;

public class EmpPad {

    private static boolean sSimModuleOpen;
    private static DeviceSim.Card sCard;
    private static boolean sPowerManagerOpen;

    public static synchronized int OpenSimMoudle() {
        sSimModuleOpen = true;
        return 0;
    }

    public static synchronized int SimPresenceCheck(byte slot) {
        if (!sSimModuleOpen || slot != 0) {
            return -1;
        }
        return DeviceSim.cardPresent() ? 0 : 1;
    }

    public static synchronized int IccSimReset(byte slot, int baudRate, byte vccType, byte[] atrLength, byte[] atr, byte protocol) {
        sCard = null;
        if (!sSimModuleOpen || slot != 0) {
            return -1;
        }
        DeviceSim.Card card = DeviceSim.card();
        byte[] answer = card == null ? null : card.reset();
        if (answer == null || answer.length > atr.length) {
            return -1;
        }
        System.arraycopy(answer, 0, atr, 0, answer.length);
        atrLength[0] = (byte) answer.length;
        sCard = card;
        return 0;
    }

    public static synchronized int Sim_Apdu(byte slot, byte[] apdu, short apduLength, byte[] response, short[] responseLength, short[] sw) {
        if (slot != 0 || sCard == null || !DeviceSim.cardPresent()) {
            sCard = null;
            return -1;
        }
        byte[] r = sCard.transmit(Arrays.copyOf(apdu, apduLength));
        int n = r.length - 2;
        if (n > response.length) {
            return -1;
        }
        System.arraycopy(r, 0, response, 0, n);
        responseLength[0] = (short) n;
        sw[0] = (short) (((r[n] & 0xFF) << 8) | (r[n + 1] & 0xFF));
        return 0;
    }

    public static synchronized int OpenPowerManager() {
        sPowerManagerOpen = true;
        return 0;
    }

    public static synchronized int ClosePowerManager() {
        sPowerManagerOpen = false;
        return 0;
    }

    public static synchronized int FingerPrintPowerOn() {
        if (!sPowerManagerOpen) {
            return -1;
        }
        return 0;
    }

    public static synchronized int FingerPrintPowerOff() {
        if (!sPowerManagerOpen) {
            return -1;
        }
        return 0;
    }
}
