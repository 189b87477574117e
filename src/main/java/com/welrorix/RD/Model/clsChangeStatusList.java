/*
 * Holds a whole response as Gson maps it: a message, an integer result code, a request id, and a
 * list of clsChangeStatus records taken from the "data" key.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class clsChangeStatusList {
    @SerializedName("msg")
    String msg;
    @SerializedName("rslt")
    int rslt;
    @SerializedName("rqstId")
    String rqstId;
    /**
     * This is null when the JSON has no "data" key, and an empty list for "data":[]. getData hands
     * back this same list object, so changes callers make to it show up here.
     */
    @SerializedName("data")
    List<clsChangeStatus> data;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRslt() {
        return rslt;
    }

    public void setRslt(int rslt) {
        this.rslt = rslt;
    }

    public String getRqstId() {
        return rqstId;
    }

    public void setRqstId(String rqstId) {
        this.rqstId = rqstId;
    }

    public List<clsChangeStatus> getData() {
        return data;
    }

    public void setData(List<clsChangeStatus> data) {
        this.data = data;
    }
}
