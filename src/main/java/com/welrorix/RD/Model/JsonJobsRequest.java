/*
 * Carries the parameters of a server request and turns them into JSON in two ways: Gson reads the
 * fields through their @SerializedName keys, while toString, uploadToString, test and logString
 * build the text by hand from the getters. Once a Context is set, getUsername, getPassword,
 * getDeviceId and getLanguage read current values through MySharedPreference and ignore the
 * fields; without one they return the fields. getRequestDate always returns the current date, and
 * every hand-built string sends Config.VERSION. The hand-built keys differ from the annotations in
 * places, such as JobId, email and comments.
 */
package com.welrorix.RD.Model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Tools.Utils;

import org.json.JSONObject;

public class JsonJobsRequest {

    @SerializedName("deviceId")
    String deviceId;
    @SerializedName("lang")
    String lang;

    /**
     * Sent as Id only by Gson; none of the hand-built strings write statusId, ReturnStatus or
     * DeliveredStatus.
     */
    @SerializedName("Id")
    String statusId;
    @SerializedName("password")
    String password;

    /**
     * Gson writes this stored value, but the string builders call getRequestDate, which ignores
     * it.
     */
    @SerializedName("requestDate")
    String requestDate;

    @SerializedName("DeliveredStatus")
    boolean DeliveredStatus;
    @SerializedName("userName")
    String userName;

    @SerializedName("ReturnStatus")
    String ReturnStatus;
    @SerializedName("baTransId")
    private String baTransId;
    @SerializedName("amDocId")
    private String amDocId;
    /**
     * When non-null, the preference-backed getters take over from the userName, password, deviceId
     * and lang fields.
     */
    @Expose(serialize = false, deserialize = false)
    private Context context;
    @SerializedName("op")
    private String operation;
    @SerializedName("returnedReasonId")
    private String returnReasonId;
    /**
     * Gson key is Email, but toString and logString write it as email, escaped through
     * JSONObject.quote.
     */
    @SerializedName("Email")
    private String email;
    @SerializedName("fileGuid")
    private String FileGUID;
    @SerializedName("fileChunkNumber")
    private String FileChunkNumber;
    @SerializedName("fileChunkCount")
    private String FileTotalCount;
    /**
     * Only uploadToString writes this, placed between quotes with no escaping.
     */
    @SerializedName("fileChunkData")
    private String FileChunkData;
    @SerializedName("logDate")
    private String logDate;
    @SerializedName("JobState")
    private String changeStatusId;
    /**
     * Gson key is Comment; toString and logString write it as comments.
     */
    @SerializedName("Comment")
    private String comment;
    @SerializedName("sendByEmail")
    private boolean sendByEmail;
    @SerializedName("fileCrc")
    private String FileCRC;
    @SerializedName("fileJobId")
    private String FileJobId;
    /**
     * Gson writes this field, but every hand-built string sends Config.VERSION instead.
     */
    @SerializedName("version")
    private String version;
    private String newPassword;
    private String oldPassword;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getReturnStatus() {
        return ReturnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        ReturnStatus = returnStatus;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    /**
     * Returns the field as set; the builders call getUsername below, which prefers preferences.
     */
    public String getUserName() {
        return userName;

    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


    public String getReturnReasonId() {
        return returnReasonId;

    }

    public void setReturnReasonId(String returnReasonId) {
        this.returnReasonId = returnReasonId;
    }

    public boolean isDeliveredStatus() {
        return DeliveredStatus;
    }

    public void setDeliveredStatus(boolean deliveredStatus) {
        DeliveredStatus = deliveredStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isSendByEmail() {
        return sendByEmail;
    }

    public void setSendByEmail(boolean sendByEmail) {
        this.sendByEmail = sendByEmail;
    }

    public String getChangeStatusId() {
        return changeStatusId;
    }

    public String getFileGUID() {
        return FileGUID;
    }

    public void setFileGUID(String fileGUID) {
        FileGUID = fileGUID;
    }

    public String getFileTotalCount() {
        return FileTotalCount;
    }

    public void setFileTotalCount(String fileTotalCount) {
        FileTotalCount = fileTotalCount;
    }

    public String getFileChunkNumber() {
        return FileChunkNumber;
    }

    public void setFileChunkNumber(String fileChunkNumber) {
        FileChunkNumber = fileChunkNumber;
    }

    public String getFileChunkData() {
        return FileChunkData;
    }

    public void setFileChunkData(String fileChunkData) {
        FileChunkData = fileChunkData;
    }

    public String getFileCRC() {
        return FileCRC;
    }

    public void setFileCRC(String fileCRC) {
        FileCRC = fileCRC;
    }

    public String getFileJobId() {
        return FileJobId;
    }

    public void setFileJobId(String fileJobId) {
        FileJobId = fileJobId;
    }

    /**
     * With a context, the preference value wins even if setUserName was called; without one the
     * field is returned, possibly null, and the builders then drop userName.
     */
    public String getUsername() {
        if (context == null)
            return userName;
        return MySharedPreference.getCurrentUsername(context);
    }

    public String getPassword() {
        if (context == null)
            return password;

        return MySharedPreference.getCurrentPassword(context);
    }

    /**
     * Computed on each call, so a builder's null check and its appended text each fetch the date
     * again.
     */
    public String getRequestDate() {
        return Utils.getCurrentDate();
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * Written as JobState by Gson and by toString and logString; the upload builders leave it out.
     */
    public void setChangeStatusId(String changeStatusId) {
        this.changeStatusId = changeStatusId;
    }

    public String getDeviceId() {
        if (context == null)
            return deviceId;

        return MySharedPreference.getDeviceID(context);
    }

    /**
     * With a context, the request sends the current username, password, device id and language
     * taken from preferences.
     */
    public JsonJobsRequest(Context context) {
        this.context = context;
    }

    public JsonJobsRequest() {
    }

    public void setContext(Context context) {
        // Setting null later switches the getters back to the plain fields.
        this.context = context;
    }

    /**
     * With a context, returns "1" when MySharedPreference.isArabic is true and "0" otherwise, so
     * it is never null; without one it returns the lang field.
     */
    public String getLanguage() {

        if (context == null)
            return lang;

        if (MySharedPreference.isArabic(context)==true)
            return "1";
        return "0";
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getLogDate() {
        return this.logDate;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return this.newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getOldPassword() {
        return this.oldPassword;
    }

    /**
     * Builds the full request by appending each non-null field in a fixed order after deviceId and
     * lang. Free-text values such as userName, password, email, comment and the two
     * password-change fields go through JSONObject.quote, which escapes them and adds the quotes;
     * all other values are wrapped in bare quotes with no escaping.
     */
    @Override
    public String toString() {
        String data = "{";
        // getDeviceId is called again on each use; with a context, each call goes back to
        // MySharedPreference.
        if (getDeviceId() != null)
            data += "\"deviceId\":\"" + getDeviceId() + "\"";
        // lang is always written and takes a leading comma only after deviceId, so with no device
        // id the object opens directly with lang; without a context, a null lang is appended as
        // the word null in quotes.
        data += ((getDeviceId() != null ? "," : "") + "\"lang\":\"" + getLanguage() + "\"");

        if (getOperation() != null)
            data += (",\"op\":\"" + operation + "\"");
        if (getUsername() != null)
            data += (",\"userName\":" + JSONObject.quote(getUsername()));
        if (getPassword() != null)
            data += (",\"password\":" + JSONObject.quote(getPassword()));
        if (getRequestDate() != null)
            data += (",\"requestDate\":\"" + getRequestDate() + "\"");
        // Sent under the key JobId here, while Gson and uploadToString use fileJobId.
        if (getFileJobId() != null)
            data += (",\"JobId\":\"" + getFileJobId() + "\"");
        if (getChangeStatusId() != null)
            data += (",\"JobState\":\"" + getChangeStatusId() + "\"");
        if (getEmail() != null)
            data += (",\"email\":" + JSONObject.quote(getEmail()));
        if (getComment() != null)
            data += (",\"comments\":" + JSONObject.quote(getComment()));
        if (getReturnReasonId() != null)
            data += (",\"returnedReasonId\":\"" + getReturnReasonId() + "\"");
        // Skipped when false, so the receiver only ever sees sendByEmail as the string true.
        if (isSendByEmail())
            data += (",\"sendByEmail\":\"" + isSendByEmail() + "\"");
        if (getFileGUID() != null)
            data += (",\"fileGuid\":\"" + getFileGUID() + "\"");
        if (getFileTotalCount() != null)
            data += (",\"fileChunkCount\":\"" + getFileTotalCount() + "\"");
        if (getAmDocId() != null)
            data += (",\"amDocId\":\"" + getAmDocId() + "\"");
        if (getBaTransId() != null)
            data += (",\"baTransId\":\"" + getBaTransId() + "\"");
        data += (",\"version\":\"" + Config.VERSION + "\"");
        if (getFileCRC() != null)
            data += (",\"fileCrc\":\"" + getFileCRC() + "\"");
        if (getNewPassword() != null)
            data += (",\"newPassword\":" + JSONObject.quote(getNewPassword()));
        if (getOldPassword() != null)
            data += (",\"oldPassword\":" + JSONObject.quote(getOldPassword()));
        if (getLogDate() != null)
            data += (",\"logDate\":\"" + getLogDate() + "\"");

        data += "}";
        return data;
    }

    /**
     * Builds the chunk upload request: the common header fields, then the file GUID, chunk count,
     * chunk number, CRC, job id and chunk data, then the document ids, version and log date. Job
     * state, email, comment, return reason, sendByEmail and the password-change fields are left
     * out.
     */
    public String uploadToString() {
        String data = "{";
        // The device id opens the object; lang and every later field start with a comma after it.
        if (getDeviceId() != null)
            data = "{" + "\"deviceId\":\"" + getDeviceId() + "\"";

        // With a context this is never null, so the check only matters for a plain lang field.
        if (getLanguage() != null)
            data += ((getDeviceId() != null ? "," : "") + "\"lang\":\"" + getLanguage() + "\"");

        if (getOperation() != null)
            data += (",\"op\":\"" + operation + "\"");
        if (getUsername() != null)
            data += (",\"userName\":" + JSONObject.quote(getUsername()));
        if (getPassword() != null)
            data += (",\"password\":" + JSONObject.quote(getPassword()));
        if (getRequestDate() != null)
            data += (",\"requestDate\":\"" + getRequestDate() + "\"");

        if (getFileGUID() != null)
            data += (",\"fileGuid\":\"" + FileGUID + "\"");
        if (getFileTotalCount() != null)
            data += (",\"fileChunkCount\":\"" + FileTotalCount + "\"");
        if (getFileChunkNumber() != null)
            data += (",\"fileChunkNumber\":\"" + FileChunkNumber + "\"");
        if (getFileCRC() != null)
            data += (",\"fileCrc\":\"" + FileCRC + "\"");
        if (getFileJobId() != null)
            data += (",\"fileJobId\":\"" + FileJobId + "\"");
        // Inserted between quotes with no escaping, so the value must hold no quote or backslash
        // characters for the result to parse as JSON.
        if (getFileChunkData() != null)
            data += (",\"fileChunkData\":\"" + FileChunkData + "\"");

        if (getAmDocId() != null)
            data += (",\"amDocId\":\"" + amDocId + "\"");
        if (getBaTransId() != null)
            data += (",\"baTransId\":\"" + baTransId + "\"");
        data += (",\"version\":\"" + Config.VERSION + "\"");
        if (getLogDate() != null)
            data += (",\"logDate\":\"" + getLogDate() + "\"");
        data += "}";

        return data;
    }

    /**
     * Writes the same fields as uploadToString except fileChunkData, and always puts a comma
     * before lang, so it expects deviceId to be present.
     */
    public String test() {
        String data="{";
        if (getDeviceId() != null)
            data = "{" + "\"deviceId\":\"" + getDeviceId() + "\"";

        if (getLanguage() != null)
            data += (",\"lang\":\"" + getLanguage()+ "\"");

        if (getOperation() != null)
            data += (",\"op\":\"" + operation + "\"");
        if (getUsername() != null)
            data += (",\"userName\":" + JSONObject.quote(getUsername()));
        if (getPassword() != null)
            data += (",\"password\":" + JSONObject.quote(getPassword()));
        if (getRequestDate() != null)
            data += (",\"requestDate\":\"" + getRequestDate() + "\"");

        if (getFileGUID() != null)
            data += (",\"fileGuid\":\"" + FileGUID + "\"");
        if (getFileTotalCount() != null)
            data += (",\"fileChunkCount\":\"" + FileTotalCount + "\"");
        if (getFileChunkNumber() != null)
            data += (",\"fileChunkNumber\":\"" + FileChunkNumber + "\"");
        if (getFileCRC() != null)
            data += (",\"fileCrc\":\"" + FileCRC + "\"");
        if (getFileJobId() != null)
            data += (",\"fileJobId\":\"" + FileJobId + "\"");


        if (getAmDocId() != null)
            data += (",\"amDocId\":\"" + amDocId + "\"");
        if (getBaTransId() != null)
            data += (",\"baTransId\":\"" + baTransId + "\"");
        data += (",\"version\":\"" + Config.VERSION + "\"");
        if (getLogDate() != null)
            data += (",\"logDate\":\"" + getLogDate() + "\"");


        data += "}";
        return data;
    }


    /**
     * Uses the same fields and keys as toString minus password, newPassword and oldPassword, so
     * the result carries no password values.
     */
    public String logString() {
        String data = "{";
        if (getDeviceId() != null)
            data += "\"deviceId\":\"" + getDeviceId() + "\"";
        data += ((getDeviceId() != null ? "," : "") + "\"lang\":\"" + getLanguage()+ "\"");

        if (getOperation() != null)
            data += (",\"op\":\"" + operation + "\"");
        if (getUsername() != null)
            data += (",\"userName\":" + JSONObject.quote(getUsername()));
        if (getRequestDate() != null)
            data += (",\"requestDate\":\"" + getRequestDate() + "\"");
        if (getFileJobId() != null)
            data += (",\"JobId\":\"" + getFileJobId() + "\"");
        if (getChangeStatusId() != null)
            data += (",\"JobState\":\"" + getChangeStatusId() + "\"");
        if (getEmail() != null)
            data += (",\"email\":" + JSONObject.quote(getEmail()));
        if (getComment() != null)
            data += (",\"comments\":" + JSONObject.quote(getComment()));
        if (getReturnReasonId() != null)
            data += (",\"returnedReasonId\":\"" + getReturnReasonId() + "\"");
        if (isSendByEmail())
            data += (",\"sendByEmail\":\"" + isSendByEmail() + "\"");
        if (getFileGUID() != null)
            data += (",\"fileGuid\":\"" + getFileGUID() + "\"");
        if (getFileTotalCount() != null)
            data += (",\"fileChunkCount\":\"" + getFileTotalCount() + "\"");
        if (getAmDocId() != null)
            data += (",\"amDocId\":\"" + getAmDocId() + "\"");
        if (getBaTransId() != null)
            data += (",\"baTransId\":\"" + getBaTransId() + "\"");
        data += (",\"version\":\"" + Config.VERSION + "\"");

        if (getFileCRC() != null)
            data += (",\"fileCrc\":\"" + getFileCRC() + "\"");

        // logDate comes last in every builder, just before the closing brace.
        if (getLogDate() != null)
            data += (",\"logDate\":\"" + getLogDate() + "\"");

        data += "}";
        return data;
    }
}
