package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one image of a job. After download, ImageUrl holds the local file name.
 */
public class clsImageList {
    @SerializedName("ImageUrl")
    private String ImageUrl;

    @SerializedName("ImageCRC")
    private String ImageCRC;

    @SerializedName("ImagePath")
    private String ImagePath;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getImageCRC() {
        return ImageCRC;
    }

    public String getImagePath() {
        return ImagePath;
    }
}
