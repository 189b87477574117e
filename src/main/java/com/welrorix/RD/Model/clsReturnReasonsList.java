/*
 * Wraps a JSON reply listing return reasons under the same rslt, data, msg and rqstId keys as
 * clsJobsList. Gson fills the fields, and the class adds only getters and setters.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsReturnReasonsList
{
    @SerializedName("rslt")
    int rslt;
    /**
     * Stays null when the reply has no "data" key, because Gson leaves absent fields unset.
     */
    @SerializedName("data")
    List<clsReturnReasons> data;
    @SerializedName("msg")
    String msg;
    @SerializedName("rqstId")
    String rqstId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRqstId() {
        return rqstId;
    }

    public void setRqstId(String rqstId) {
        this.rqstId = rqstId;
    }

    public int getRslt() {
        return rslt;
    }

    public void setRslt(int rslt) {
        this.rslt = rslt;
    }

    public List<clsReturnReasons> getData() {
        return data;
    }

    public void setData(List<clsReturnReasons> data) {
        this.data = data;
    }
}
