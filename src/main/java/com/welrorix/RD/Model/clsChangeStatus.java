/*
 * Holds status records that Gson reads from and writes to JSON, with each field tied to a JSON key
 * by @SerializedName and reached through plain getters and setters. One constructor fills the
 * fields used to send a status change: status, email, comment, return reason, delivery flag and
 * two document ids. The other constructor fills a status's titles. Gson fills whatever keys the
 * JSON carries. The instance shares no state and needs no call order, but the keys "JobState" and
 * "Id" land in two separate fields that must not be mixed up.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

/**
 * There is no no-argument constructor, so Gson builds instances without running either constructor
 * below and sets only the fields whose keys appear in the JSON. Every other field stays null, or
 * false for the booleans.
 */
public class clsChangeStatus
{

    /**
     * The "JobState" key goes into changeStatusId, which getChangeStatusId returns. The "Id" key
     * goes into statusId, which getStatusId returns, so the two getters can return different
     * values.
     */
    @SerializedName("JobState")
    private String changeStatusId;

    @SerializedName("amDocId")
    private String amDocId;

    @SerializedName("baTransId")
    private String baTransId;

    public String getChangeStatusId() {
        return changeStatusId;
    }

    public void setChangeStatusId(String changeStatusId) {
        this.changeStatusId = changeStatusId;
    }

    /**
     * It has no access modifier, unlike the fields above, so other classes in this package can
     * read or set GroupId directly without the accessors.
     */
    @SerializedName("GroupId")
    String GroupId;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    @SerializedName("NameInBA")
    String NameInBA;
    public String getNameInBA() {
        return NameInBA;
    }

    public void setNameInBA(String nameInBA) {
        NameInBA = nameInBA;
    }

    /**
     * All three values are strings, so a chunk count arrives as text such as "3" and must be
     * parsed before any arithmetic.
     */
    @SerializedName("fileCrc")
    String fileCrc;
    @SerializedName("fileChunkCount")
    String fileChunkCount;
    @SerializedName("fileGuid")
    String fileGuid;

    public String getFileCrc() {
        return fileCrc;
    }

    public void setFileCrc(String fileCrc) {
        this.fileCrc = fileCrc;
    }

    public String getFileChunkCount() {
        return fileChunkCount;
    }

    public void setFileChunkCount(String fileChunkCount) {
        this.fileChunkCount = fileChunkCount;
    }

    public String getFileGuid() {
        return fileGuid;
    }

    public void setFileGuid(String fileGuid) {
        this.fileGuid = fileGuid;
    }

    @SerializedName("returnedReasonId")
    String returnReasonId;

    public String getReturnReasonId() {
        return returnReasonId;
    }

    public void setReturnReasonId(String returnReasonId) {
        this.returnReasonId = returnReasonId;
    }

    /**
     * This is a primitive, so when the JSON has no "SendByEmail" key or the constructor is not
     * used, the value is false rather than null.
     */
    @SerializedName("SendByEmail")
    boolean sendByEmail;

    public boolean isSendByEmail() {
        return sendByEmail;
    }

    public void setSendByEmail(boolean sendByEmail) {
        this.sendByEmail = sendByEmail;
    }

    @SerializedName("Email")
    String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @SerializedName("Comment")
    String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * getDeliveredStatus and isDeliveredStatus both return this one field, so callers can use
     * either name.
     */
    @SerializedName("DeliveredStatus")
    boolean DeliveredStatus;

    public boolean getDeliveredStatus() {
        return DeliveredStatus;
    }

    public void setDeliveredStatus(boolean deliveredStatus) {
        DeliveredStatus = deliveredStatus;
    }

    /**
     * The first argument goes into statusId, serialized as "Id", and not into changeStatusId. For
     * example, new clsChangeStatus("5", ...) serializes with "Id":"5", while getChangeStatusId()
     * still returns null. Fields outside the parameter list stay null.
     */
    public clsChangeStatus(String statusId, String email, boolean deliveredStatus, String comment, boolean sendByEmail, String returnReasonId,
                           String amDocId, String baTransId) {
        this.statusId = statusId;
        this.email = email;
        this.comment = comment;
        this.returnReasonId = returnReasonId;
        this.sendByEmail = sendByEmail;
        this.DeliveredStatus = deliveredStatus;
        this.amDocId = amDocId;
        this.baTransId = baTransId;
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


    /**
     * This constructor fills only the id, the two titles and NameInBA. The email, comment,
     * document ids and flags stay null or false until a setter is called.
     */
    public clsChangeStatus(String StatusId, String ArabicTitle, String EnglishTitle, String NameInBA) {
        this.statusId = StatusId;
        this.ArabicTitle = ArabicTitle;
        this.EnglishTitle = EnglishTitle;
        this.NameInBA = NameInBA;
    }

    @SerializedName("Id")
    String statusId;

    @SerializedName("Name")
    String statusName;

    @SerializedName("ReturnStatus")
   String ReturnStatus;

    @SerializedName("NoneStatus")
    String NoneStatus;

    @SerializedName("Color")
    String Color;

    @SerializedName("EnglishTitle")
    String EnglishTitle;
    @SerializedName("ArabicTitle")
    String ArabicTitle;
    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * This returns the same field as getDeliveredStatus.
     */
    public boolean isDeliveredStatus() {
        return DeliveredStatus;
    }

    public String getReturnStatus() {
        return ReturnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        ReturnStatus = returnStatus;
    }

    public String getNoneStatus() {
        return NoneStatus;
    }

    public void setNoneStatus(String noneStatus) {
        NoneStatus = noneStatus;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getEnglishTitle() {
        return EnglishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        EnglishTitle = englishTitle;
    }

    public String getArabicTitle() {
        return ArabicTitle;
    }

    public void setArabicTitle(String arabicTitle) {
        ArabicTitle = arabicTitle;
    }
}
