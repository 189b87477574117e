/*
 * Stand-in for com.upek.android.ptapi.PtException of the UPEK (TouchChip) PTAPI Android SDK, not part
 * of the product: a PTAPI status code and its message. Only the codes the stand-in connection raises
 * are named here; the values are PTAPI's.
 */
package com.upek.android.ptapi;

public class PtException extends Exception {

    public static final int PT_STATUS_API_NOT_INIT = -1002;
    public static final int PT_STATUS_API_ALREADY_INITIALIZED = -1003;
    public static final int PT_STATUS_INVALID_PARAMETER = -1004;
    public static final int PT_STATUS_INVALID_HANDLE = -1005;
    public static final int PT_STATUS_TIMEOUT = -1041;
    public static final int PT_STATUS_DEVICE_NOT_FOUND = -1077;
    public static final int PT_STATUS_OPERATION_CANCELED = -1111;

    private final int code;

    public PtException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        String text;
        switch (code) {
            case PT_STATUS_API_NOT_INIT:
                text = "PTAPI is not initialized";
                break;
            case PT_STATUS_API_ALREADY_INITIALIZED:
                text = "PTAPI is already initialized";
                break;
            case PT_STATUS_INVALID_PARAMETER:
                text = "Invalid parameter";
                break;
            case PT_STATUS_INVALID_HANDLE:
                text = "Invalid handle";
                break;
            case PT_STATUS_TIMEOUT:
                text = "Timeout";
                break;
            case PT_STATUS_DEVICE_NOT_FOUND:
                text = "Device not found";
                break;
            case PT_STATUS_OPERATION_CANCELED:
                text = "Operation was canceled";
                break;
            default:
                text = "Error";
        }
        return "PtApi error(" + code + "): " + text;
    }
}
