/*
 * Wraps the pending-upload list that Gson reads from the "data" key. It adds a text form listing
 * only each job's state and a sort by upload time.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class clsPendingUploadList {
    public clsPendingUploadList() {
    }
    @SerializedName("data")
    List<clsPendingJob> pendingUploads;

    public List<clsPendingJob> getPendingUploads() {
        return pendingUploads;
    }

    public void setPendingUploads(List<clsPendingJob> pendingUploads) {
        this.pendingUploads = pendingUploads;
    }

    /**
     * Appends each job's state followed by "  ,". States A and B give "A  ,B  ,", and an empty
     * list gives "". pendingUploads must be set before this is called.
     */
    public String toString() {
        String s = "";
        for( int i = 0; i<pendingUploads.size(); i++)
        {
            s += pendingUploads.get(i).getState()+"  ,";

        }

        return s;
    }

    /**
     * Sorts in place with the largest upload time first, parsing each getDate_upload() as a long,
     * and returns the same list. A missing or non-numeric value throws NumberFormatException.
     */
    public static List<clsPendingJob> sortDateUpload(List<clsPendingJob> listData) {
        Collections.sort(listData, new Comparator<clsPendingJob>() {
            public int compare(clsPendingJob o1, clsPendingJob o2) {
                return Long.compare(Long.parseLong(o2.getDate_upload()), Long.parseLong(o1.getDate_upload()));
            }
        });

        return listData;
    }
}
