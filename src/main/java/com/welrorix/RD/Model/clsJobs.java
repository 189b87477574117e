/*
 * Holds one job record as JSON-mapped fields: text fields, a stopped-after-delivery flag, an image
 * count and a list of clsImageList entries, each reached through getters and setters. Gson fills
 * the fields from the keys in a response. The hand-written toString reads them back through the
 * getters to build a JSON-like string. That string keeps only the non-null text fields and the
 * image paths, and it writes a debug log line every time it is called.
 */
package com.welrorix.RD.Model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unlike the other models, this class declares a no-argument constructor, so an empty job can be
 * created and then filled through the setters.
 */
public class clsJobs {
    @SerializedName("CivilId")
    private String CivilId;

    @SerializedName("Id")
    String Id;

    @SerializedName("amDocId")
    private String amDocId;

    @SerializedName("baTransId")
    private String baTransId;

    /**
     * This is a primitive, so when the key is missing the value is false, and toString never
     * writes it.
     */
    @SerializedName("StoppedAfterDelivery")
    private boolean StoppedAfterDelivery;

    public String getReturnedStatusAR() {
        return ReturnedStatusAR;
    }

    public void setReturnedStatusAR(String returnedStatusAR) {
        ReturnedStatusAR = returnedStatusAR;
    }

    public String getStatusAR() {
        return StatusAR;
    }

    public void setStatusAR(String statusAR) {
        StatusAR = statusAR;
    }

    public String getStopReasonNameAR() {
        return StopReasonNameAR;
    }

    public void setStopReasonNameAR(String stopReasonNameAR) {
        StopReasonNameAR = stopReasonNameAR;
    }

    public String getReturnReasonNameAR() {
        return ReturnReasonNameAR;
    }

    public void setReturnReasonNameAR(String returnReasonNameAR) {
        ReturnReasonNameAR = returnReasonNameAR;
    }

    /**
     * The AR fields are separate strings from ReturnedStatus and the other non-AR fields, and
     * nothing here keeps the two sets in step.
     */
    @SerializedName("ReturnedStatusAR")
    private String ReturnedStatusAR;

    @SerializedName("StatusAR")
    private String StatusAR;

    @SerializedName("StopReasonNameAR")
    private String StopReasonNameAR;

    @SerializedName("ReturnReasonNameAR")
    private String ReturnReasonNameAR;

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

    public String getReturnedStatusId() {
        return ReturnedStatusId;
    }

    public String getReturnReasonId() {
        return ReturnReasonId;
    }

    public void setReturnReasonId(String returnReasonId) {
        ReturnReasonId = returnReasonId;
    }

    public void setReturnedStatusId(String returnedStatusId) {
        ReturnedStatusId = returnedStatusId;
    }

    public int getImageCount() {
        return ImageCount;
    }

    public void setImageCount(int imageCount) {
        ImageCount = imageCount;
    }

    public String getTABSTransactionId() {
        return TABSTransactionId;
    }

    public void setTABSTransactionId(String TABSTransactionId) {
        this.TABSTransactionId = TABSTransactionId;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @SerializedName("TABSTransactionId")
    String TABSTransactionId;

    @SerializedName("ReturnReasonId")
    String ReturnReasonId;

    @SerializedName("DeliveryTime")
    String DeliveryTime;

    @SerializedName("Address")
    String Address;

    @SerializedName("Name")
    String Name;

    @SerializedName("SubNo")
    String SubNo;

    @SerializedName("ReturnedStatus")
    String ReturnedStatus;

    @SerializedName("ReturnedStatusId")
    String ReturnedStatusId;


    @SerializedName("PackNo")
    String PackNo;

    @SerializedName("Package")
    String Package;

    @SerializedName("Devices")
    String Devices;

    /**
     * The image count is stored on its own and is not taken from ImageList. For example, a job
     * whose JSON has "ImageCount":3 and two ImageList entries keeps both values as they are.
     */
    @SerializedName("ImageCount")
    int ImageCount;

    @SerializedName("CallerNote")
    String CallerNote;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMessenger() {
        return Messenger;
    }

    public void setMessenger(String messenger) {
        Messenger = messenger;
    }

    @SerializedName("Messenger")
    String Messenger;

    @SerializedName("MasterDate")
    String MasterDate;

    /**
     * Each entry is a clsImageList, but toString uses only getImagePath from it.
     */
    @SerializedName("ImageList")
    List<clsImageList> ImageList;

    public String getMasterDate() {
        return MasterDate;
    }

    public void setMasterDate(String masterDate) {
        MasterDate = masterDate;
    }


    public List<clsImageList> getImageList() {
        return ImageList;
    }

    public void setImageList(List<clsImageList> imageList) {
        ImageList = imageList;
    }

    @SerializedName("IsSharedPlan")
    private String IsSharedPlan;
    @SerializedName("IsSharedPlanAr")
    private String IsSharedPlanAr;

    public String getIsSharedPlan() {
        return IsSharedPlan;
    }

    public void setIsSharedPlan(String isSharedPlan) {
        IsSharedPlan = isSharedPlan;
    }

    public String getIsSharedPlanAr() {
        return IsSharedPlanAr;
    }

    public void setIsSharedPlanAr(String isSharedPlanAr) {
        IsSharedPlanAr = isSharedPlanAr;
    }

    public String getCivilId() {
        return CivilId;
    }

    public void setCivilId(String civilId) {
        CivilId = civilId;
    }

    public boolean isStoppedAfterDelivery() {
        return StoppedAfterDelivery;
    }

    public void setStoppedAfterDelivery(boolean stoppedAfterDelivery) {
        StoppedAfterDelivery = stoppedAfterDelivery;
    }

    public String getPackNo() {
        return PackNo;
    }

    public void setPackNo(String packNo) {
        PackNo = packNo;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public String getDevices() {
        return Devices;
    }

    public void setDevices(String devices) {
        Devices = devices;
    }


    public String getSubNo() {
        return SubNo;
    }

    public void setSubNo(String subNo) {
        SubNo = subNo;
    }

    public String getCallerNote() {
        return CallerNote;
    }

    public void setCallerNote(String callerNote) {
        CallerNote = callerNote;
    }

    public String getReturnedStatus() {
        return ReturnedStatus;
    }

    public void setReturnedStatus(String returnedStatus) {
        this.ReturnedStatus = returnedStatus;
    }

    /**
     * The constructor does nothing, so every field starts as null, false or 0 until Gson or a
     * setter fills it.
     */
    public clsJobs() {
    }

    /**
     * toString appends "key":"value" pairs in a fixed order and skips any whose getter returns
     * null. StoppedAfterDelivery, ImageCount, TABSTransactionId, ReturnReasonId, ReturnedStatusId
     * and StatusAR are never written. Values are copied between quotes as stored.
     */
    @Override
    public String toString() {
        // Every call writes this debug log entry, including calls made when the object is logged
        // or concatenated.
        Log.d("to_stringggg", "job");
        String toString = "{";
       // DeliveryTime is the only key written without a leading comma, and every later key brings
       // its own comma. For example, DeliveryTime "10:00" and Name "A" with everything else null
       // give {"DeliveryTime":"10:00","Name":"A"}.
       if(getDeliveryTime()!= null){
            toString += "\"DeliveryTime\":" + "\"" + getDeliveryTime() +  "\"";
        }
        if(getAddress()!= null){
            toString += ",\"Address\":" + "\"" + getAddress() +  "\"";
        }
        if(getName()!= null){
            toString += ",\"Name\":" + "\"" + getName() +  "\"";
        }
        if(getReturnedStatus()!= null){
            toString += ",\"ReturnedStatus\":" + "\"" + getReturnedStatus() +  "\"";
        }

        if(getPackNo()!= null){
            toString += ",\"PackNo\":" + "\"" + getPackNo() +  "\"";
        }
        if(getPackage()!= null){
            toString += ",\"Package\":" + "\"" + getPackage() +  "\"";
        }
        if(getDevices()!= null){
            toString += ",\"Devices\":" + "\"" + getDevices() +  "\"";
        }
        if(getSubNo()!= null){
            toString += ",\"SubNo\":" + "\"" + getSubNo() +  "\"";
        }
        if(getCallerNote()!= null){
            toString += ",\"CallerNote\":" + "\"" + getCallerNote() +  "\"";
        }
        if(getId()!= null){
            toString += ",\"Id\":" + "\"" + getId() +  "\"";
        }
        if(getMessenger()!= null){
            toString += ",\"Messenger\":" + "\"" + getMessenger() +  "\"";
        }
        if(getMasterDate()!= null){
            toString += ",\"MasterDate\":" + "\"" + getMasterDate() +  "\"";
        }

        // These keys use the same lowercase spelling as their @SerializedName values, amDocId and
        // baTransId.
        if(getAmDocId() != null){
            toString += ",\"amDocId\":" + "\"" + getAmDocId() +  "\"";
        }
        if(getBaTransId()!= null){
            toString += ",\"baTransId\":" + "\"" + getBaTransId() +  "\"";
        }
        if(getReturnedStatusAR() != null){
            toString += ",\"ReturnedStatusAR\":" + "\"" + getReturnedStatusAR() +  "\"";
        }
        if(getReturnReasonNameAR() != null){
            toString += ",\"ReturnReasonNameAR\":" + "\"" + getReturnReasonNameAR() +  "\"";
        }
        if(getStopReasonNameAR()!= null){
            toString += ",\"StopReasonNameAR\":" + "\"" + getStopReasonNameAR() +  "\"";
        }
        if(getCivilId() != null){
            toString += ",\"CivilId\":" + "\"" + getCivilId() +  "\"";
        }
        if(getIsSharedPlan()!= null){
            toString += ",\"IsSharedPlan\":" + "\"" + getIsSharedPlan() +  "\"";
        }
        if(getIsSharedPlanAr()!= null){
            toString += ",\"IsSharedPlanAr\":" + "\"" + getIsSharedPlanAr() +  "\"";
        }
        // ImageList is written as a JSON array of path strings only. Index 0 takes the else branch
        // with no comma, and each later non-null entry is preceded by a comma. For example, paths
        // a.jpg and b.jpg give "ImageList":["a.jpg","b.jpg"], and an empty list gives
        // "ImageList":[].
        if(getImageList()!= null) {
            toString += ",\"ImageList\":[";
            for (int i = 0; i < getImageList().size(); i++) {
                if (getImageList().get(i) != null && i != 0) {
                    toString += ",\"" + getImageList().get(i).getImagePath() + "\"";
                } else {
                    toString += "\"" + getImageList().get(i).getImagePath() + "\"";
                }
            }
            toString += "]";
        }
        // The closing brace is added whether or not any field was written, so an instance with all
        // fields null gives {}.
        toString += "}";
     return toString;
    }
}
