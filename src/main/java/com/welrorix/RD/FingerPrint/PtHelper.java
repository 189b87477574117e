package com.welrorix.RD.FingerPrint;

/**
 * Text for the state messages the fingerprint library passes to a GUI state callback.
 */
public class PtHelper {

    /** GUI state flag of the library: the message argument holds a message code. */
    private static final int PT_MESSAGE_PROVIDED = 0x1;

    /**
     * The text for message, or null when guiState does not say a message is provided or the code is
     * not one listed here. progress is not used.
     */
    public static String GetGuiStateCallbackMessage(int guiState, int message, byte progress) {
        if ((guiState & PT_MESSAGE_PROVIDED) == 0) {
            return null;
        }
        switch (message) {
            case 1:
                return "No finger";
            case 2:
                return "Too light";
            case 3:
                return "Too dry";
            case 4:
                return "Too dark";
            case 5:
                return "Too high";
            case 6:
                return "Too low";
            case 7:
                return "Too left";
            case 8:
                return "Too right";
            case 9:
                return "Too small";
            case 10:
                return "Too strange";
            case 11:
                return "Bad quality";
            case 12:
            case 13:
            case 14:
                return "Put finger";
            case 15:
                return "Lift finger";
            case 18:
                return "Clean the sensor";
            case 19:
                return "Keep finger";
            case 28:
                return "Too fast";
            case 30:
                return "Too short";
            default:
                return null;
        }
    }
}
