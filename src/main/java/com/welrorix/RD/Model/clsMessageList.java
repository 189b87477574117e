/*
 * Models a JSON reply carrying a list of messages plus a request id, message text, result code and
 * last-refresh value, mapped by Gson through the annotated keys. The static sortDateUpload helper
 * orders a message list by creation date.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class clsMessageList
{
    @SerializedName("data")
    List<clsMessage> data;
    @SerializedName("rqstId")
    String rqstId;
    @SerializedName("msg")
    String msg;
    @SerializedName("rslt")
    int rslt;
    @SerializedName("lastRefresh")
    String lastRefresh;

    public List<clsMessage> getData() {
        return data;
    }

    public void setData(List<clsMessage> data) {
        this.data = data;
    }

    public String getRqstId() {
        return rqstId;
    }

    public void setRqstId(String rqstId) {
        this.rqstId = rqstId;
    }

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

    public String getLastRefresh() {
        return lastRefresh;
    }

    public void setLastRefresh(String lastRefresh) {
        this.lastRefresh = lastRefresh;
    }


    /**
     * Sorts in place with the largest creationDate first and returns the same list. Each
     * creationDate is parsed as a long, so values compare as numbers: "100" comes before "20",
     * where a plain string comparison would put "20" first. A null or non-numeric value throws
     * NumberFormatException out of the sort.
     */
    public static List<clsMessage> sortDateUpload(List<clsMessage> listData) {
        Collections.sort(listData, new Comparator<clsMessage>() {
            public int compare(clsMessage o1, clsMessage o2) {
                return Long.compare(Long.parseLong(o2.getCreationDate()), Long.parseLong(o1.getCreationDate()));
            }
        });

        return listData;
    }
}
