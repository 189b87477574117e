/*
 * Models one pending job upload as read from or written to JSON by Gson. It combines a delivery
 * outcome (status, comment, email, delivered flag, return reason, send-by-email flag, success
 * date, transaction and document ids) with upload bookkeeping (value, state, type, upload time,
 * user, selected id and failure message). equals and hashCode use only selectedId and type. Two
 * records with the same selection and type therefore count as the same job in hash-based
 * collections, whatever their other fields hold.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

public class clsPendingJob {

    @SerializedName("StatusId")
    String statusId;
    @SerializedName("Comment")
    String comment;
    @SerializedName("Email")
    String email;
    @SerializedName("DeliveredStatus")
    boolean DeliveredStatus;
    /**
     * The Java name differs from the JSON key "returnedReasonId"; the key, not the field name,
     * must match the payload.
     */
    @SerializedName("returnedReasonId")
    String returnReasonId;
    @SerializedName("SendByEmail")
    boolean sendByEmail ;

    /**
     * Filled from the JSON key "dateSuccess"; renaming the field does not change the key Gson
     * reads.
     */
    @SerializedName("dateSuccess")
    private String date_success;

    @SerializedName("baTransId")
    private String baTransId;

    @SerializedName("amDocId")
    private String amDocId;

    @SerializedName("selectedId")
    private String selectedId;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    @SerializedName("state")
    private String state;

    @SerializedName("job_username")
    private String jobUsername;

    /**
     * clsPendingUploadList.sortDateUpload parses this with Long.parseLong, so it must hold a
     * whole-number string for that sort to work.
     */
    @SerializedName("dateUpload")
    private String date_upload;

    @SerializedName("msgFailed")
    private String msgFailed;

    public String getMsgFailed() {
        return msgFailed;
    }

    public void setMsgFailed(String msgFailed) {
        this.msgFailed = msgFailed;
    }

    public String getAmDocId() {
        return amDocId;
    }

    public void setAmDocId(String amDocId) {
        this.amDocId = amDocId;
    }

    public String getBaTransId() {
        return baTransId;
    }

    public void setBaTransId(String baTransId) {
        this.baTransId = baTransId;
    }

    public boolean getDeliveredStatus() {
        return DeliveredStatus;
    }

    public void setDeliveredStatus(boolean deliveredStatus) {
        DeliveredStatus = deliveredStatus;
    }

    public String getReturnReasonId() {
        return returnReasonId;
    }

    public void setReturnReasonId(String returnReasonId) {
        this.returnReasonId = returnReasonId;
    }

    public boolean isSendByEmail() {
        return sendByEmail;
    }

    public void setSendByEmail(boolean sendByEmail) {
        this.sendByEmail = sendByEmail;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getDate_success() {
        return date_success;
    }

    public void setDate_success(String date_success) {
        this.date_success = date_success;
    }

    /**
     * Leaves every field at its default, null for strings and false for flags, and gives Gson a
     * no-argument constructor to use.
     */
    public clsPendingJob(){

    }
    /**
     * Sets only the seven upload fields. The delivery fields stay null or false until their
     * setters are called.
     */
    public clsPendingJob(String val, String st, String type, String date_u, String job_username,String selectedId,String msgFailed) {
        this.value= val;
        this.state = st;
        this.type = type;
        this.date_upload = date_u;
        this.jobUsername = job_username;
        this.selectedId = selectedId;
        this.msgFailed = msgFailed;
    }

public String getValue() {
    return value;
}

    public void setValue(String val) {
        this.value= val;
    }

public String getState () {
        return this.state ;
        }

    public void setState(String st) {
        this.state= st;
    }

public String getType() {
        return type;
        }

    public void setType(String t) {
        this.type= t;
    }

public String getJobUsername() {
        return jobUsername;
        }

    public void setJobUsername(String job_username) {
        this.jobUsername= job_username;
    }

public String getDate_upload () {
        return this.date_upload;
        }

    public void setDate_upload (String date_upload) {
        this.date_upload= date_upload;
    }

    public void setSelectedId(String selectedId)
    {
        this.selectedId = selectedId;
    }

    public String getSelectedId()
    {
        return selectedId;
    }

    /**
     * Two jobs are equal when both selectedId and type match, and all other fields are ignored.
     * selectedId and type must be non-null on this object because they are dereferenced directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        clsPendingJob that = (clsPendingJob) o;

        return selectedId.equals(that.selectedId) && type.equals(that.type);
    }

    /**
     * Hashes on selectedId alone, which keeps the contract with equals: equal jobs share
     * selectedId and so share a hash. Jobs that differ only in type land in the same bucket.
     */
    @Override
    public int hashCode() {
        return selectedId.hashCode() ;
    }
}
