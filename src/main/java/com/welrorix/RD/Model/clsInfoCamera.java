/*
 * Holds one JSON-mapped text value. Its toString writes that value back out as a one-key JSON
 * string built by hand instead of by Gson.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

public class clsInfoCamera {
    @SerializedName("type_spinner")
    String type_spinner;

    @Override
    public String toString() {
        // The value is placed between quotes exactly as stored. If it is null, the result is
        // {"type_spinner":"null"}.
        String toString = "{" +
                "\"type_spinner\":\"" + type_spinner +  "\"}";
    return toString;
    }

    public String getType_spinner() {
        return type_spinner;
    }

    public void setType_spinner(String type_spinner) {
        this.type_spinner = type_spinner;
    }
}
