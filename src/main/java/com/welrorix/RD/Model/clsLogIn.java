package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the "data" object of the login reply.
 */
public class clsLogIn {
    @SerializedName("DisplayName")
    private String DisplayName;

    public String getDisplayName() {
        return DisplayName;
    }
}
