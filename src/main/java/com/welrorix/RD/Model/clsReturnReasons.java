/*
 * Describes one return reason, with an id, English and Arabic titles, a color and a group id, as
 * mapped from JSON keys by Gson.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

public class clsReturnReasons {
    /**
     * Fields map to the keys named in their annotations, such as "Id" and "EnglishTitle". The
     * getters and setters use camel-case names for the same fields, so a rename must keep the
     * annotation keys intact.
     */
    @SerializedName("Id")
    String id;

    @SerializedName("EnglishTitle")
    String EnglishTitle;

    @SerializedName("ArabicTitle")
    String ArabicTitle;

    @SerializedName("Color")
    String Color;

    @SerializedName("GroupId")
    String GroupId;

    /**
     * Sets only the id. Titles, color and group id stay null until their setters are called.
     */
    public clsReturnReasons(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnglishTitle() {
        return EnglishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.EnglishTitle = englishTitle;
    }

    public String getArabicTitle() {
        return ArabicTitle;
    }

    public void setArabicTitle(String arabicTitle) {
        this.ArabicTitle = arabicTitle;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        this.Color = color;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }
}
