package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Version reply kept on the device and shown on the About screen.
 */
public class clsAbout {
    @SerializedName("version")
    private String version;

    @SerializedName("licensedTo")
    private String licensedTo;

    public clsAbout() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLicensedTo() {
        return licensedTo;
    }

    public void setLicensedTo(String licensedTo) {
        this.licensedTo = licensedTo;
    }
}
