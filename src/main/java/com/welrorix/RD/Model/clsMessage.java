package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one message from the call center.
 */
public class clsMessage {
    /**
     * yyyyMMddHHmmss, compared as a number when sorting.
     */
    @SerializedName("CreationDate")
    private String CreationDate;

    @SerializedName("Message")
    private String Message;

    public String getCreationDate() {
        return CreationDate;
    }

    public String getMessage() {
        return Message;
    }
}
