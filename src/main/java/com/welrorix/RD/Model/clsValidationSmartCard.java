/*
 * Holds card-validation settings read from JSON: an expiry offset, invalid residency article
 * numbers, an age threshold in years, fingerprint and signature flags, and a wait time. Its static
 * checks take those settings as arguments rather than reading the instance. They pad four-digit
 * and six-digit dates to eight characters and compare them with the string from
 * Utils.getCurrentDateFormat2() using String.compareTo.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;
import com.welrorix.RD.Tools.Utils;

import java.util.List;

public class clsValidationSmartCard {

    @SerializedName("expiryDateSetting")
    int expiryDateSetting;

    @SerializedName("invalidResidencyArticles")
    List<Integer> invalidResidencyArticles;

    @SerializedName("underAgeThreshold")
    int underAgeThreshold;

    @SerializedName("clientMustAddFingerprint")
    boolean clientMustAddFingerprint;

    @SerializedName("clientMustSign")
    boolean clientMustSign;

    @SerializedName("timeToWaitB4StatusChange")
    int timeToWaitB4StatusChange;

    public int getExpiryDateSetting() {
        return expiryDateSetting;
    }

    public void setExpiryDateSetting(int expiryDateSetting) {
        this.expiryDateSetting = expiryDateSetting;
    }

    public List<Integer> getInvalidResidencyArticles() {
        return invalidResidencyArticles;
    }

    public void setInvalidResidencyArticles(List<Integer> invalidResidencyArticles) {
        this.invalidResidencyArticles = invalidResidencyArticles;
    }

    public int getUnderAgeThreshold() {
        return underAgeThreshold;
    }

    public void setUnderAgeThreshold(int underAgeThreshold) {
        this.underAgeThreshold = underAgeThreshold;
    }

    public boolean isClientMustAddFingerprint() {
        return clientMustAddFingerprint;
    }

    public void setClientMustAddFingerprint(boolean clientMustAddFingerprint) {
        this.clientMustAddFingerprint = clientMustAddFingerprint;
    }

    public boolean isClientMustSign() {
        return clientMustSign;
    }

    public void setClientMustSign(boolean clientMustSign) {
        this.clientMustSign = clientMustSign;
    }


    /** Returns true if the current date is past the date of birth plus the threshold in years **/
    public static boolean checkUnderAgeThreshold(String dateOfBirth, int  underAgeThreshold) {
        boolean status = false;
        // Used as the comparison value when dateOfBirth has a length other than 4, 6 or 8. A null
        // dateOfBirth skips the comparison entirely and returns false.
        String dateComparison = "18880101";
        if( dateOfBirth!=null) {
            if( dateOfBirth.length() == 4)
                dateComparison = "" + (Integer.parseInt(dateOfBirth) + underAgeThreshold) + "0101";
            else if( dateOfBirth.length() == 6) {
                // The year part gains the threshold, the month is kept, and the day becomes 01.
                // For example, year Y, month M and threshold 18 give (Y+18)M01. A non-numeric year
                // throws NumberFormatException.
                dateComparison = "" + (Integer.valueOf(dateOfBirth.substring(0,4))+ underAgeThreshold)+ dateOfBirth.substring(4,6) + "01";
            } else if( dateOfBirth.length() == 8) {
                dateComparison = "" + (Integer.valueOf(dateOfBirth.substring(0,4))+underAgeThreshold) + dateOfBirth.substring(4,8);
            }
            // String comparison follows date order only when both sides use the same digit layout.
            // The result is true only when the current value is strictly greater, so the exact
            // threshold day returns false.
            status = (Utils.getCurrentDateFormat2().compareTo( dateComparison ) > 0);
        }
        return status;
    }


    /**
     * Returns true while the current date string is at or before the adjusted expiry. A setting of
     * 0 uses dateExpiry as given. A positive setting is subtracted from dateExpiry read as a whole
     * number, before padding. A negative setting leaves the value null, so the method returns
     * false.
     */
    public static boolean checkExpireDate (String dateExpiry, int expiryDateSetting) {
        boolean status = false;
        String expiryDate0 = null;
        if( expiryDateSetting == 0) {
            expiryDate0 = getDateFormatDefault(dateExpiry);
        }
        else
        {
            if( expiryDateSetting > 0)
                expiryDate0 = getDateFormatDefault("" + ( Integer.parseInt(dateExpiry) - expiryDateSetting) );
        }

        if( expiryDate0 != null) {
            status = Utils.getCurrentDateFormat2().compareTo( expiryDate0 ) <= 0;
        }

        return status;
    }

    /**
     * Pads four-character input with "0101" and six-character input with "01", and returns any
     * other length unchanged. date must be non-null.
     */
    public static String getDateFormatDefault (String date ) {
        String dateDefault = date;
        if( date.length() == 4) {
            dateDefault = date + "0101";
        } else if ( date.length() == 6){
            dateDefault = date + "01";
        }
        return dateDefault;
    }

    /**
     * Returns true when article is in the list. The int is boxed to Integer, so contains matches
     * by value. The list must be non-null.
     */
    public static boolean checkResidencyArticle (int article, List<Integer> invalidResidencyArticles) {

        boolean status = false;
        if ( invalidResidencyArticles.contains(article)) {
            status = true;
        }
        return status;
    }

    public int getTimeToWaitB4StatusChange() {
        return timeToWaitB4StatusChange;
    }

    public void setTimeToWaitB4StatusChange(int timeToWaitB4StatusChange) {
        this.timeToWaitB4StatusChange = timeToWaitB4StatusChange;
    }
}
