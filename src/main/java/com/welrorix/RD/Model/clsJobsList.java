/*
 * Models a JSON reply for a job list, holding a result code, a message, a request id and the jobs,
 * with Gson filling each field from the key in its annotation. Two static helpers work on a job
 * list. SortList reorders it in place by address or by delivery time. equalsID scans it for a job
 * id.
 */
package com.welrorix.RD.Model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class clsJobsList
{

    @SerializedName("rslt")
    int rslt;
    @SerializedName("data")
    List<clsJobs> data;
    @SerializedName("msg")
    String msg;
    @SerializedName("rqstId")
    String rqstId;

    public int getRslt() {
        return rslt;
    }

    public void setRslt(int rslt) {
        this.rslt = rslt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRqstId() {
        return rqstId;
    }

    public void setRqstId(String rqstId) {
        this.rqstId = rqstId;
    }

    public List<clsJobs> getData() {
        return data;
    }

    public void setData(List<clsJobs> data) {
        this.data = data;
    }

    /**
     * Sorts listData in place and returns the same list. A typeSort of 1 sorts ascending and any
     * other value sorts descending. A filed of 1 or 3 sorts by delivery time, and any other value
     * sorts by address.
     */
    public static List<clsJobs> SortList(List<clsJobs> listData, final int typeSort, final int filed) {
        Collections.sort(listData, new Comparator<clsJobs>() {
            public int compare(clsJobs o1, clsJobs o2) {
                if (1 == typeSort) {
                    if ((1 != filed)&&(3 != filed))
                    {
                        return o1.getAddress().compareTo(o2.getAddress());
                    }
                    else
                    {
                        return o1.getDeliveryTime().compareTo(o2.getDeliveryTime());
                    }

                }
                else
                {
                    if ((1 != filed)&&(3 != filed))
                    {
                        return o2.getAddress().compareTo(o1.getAddress());
                    }
                    else
                    {
                        return o2.getDeliveryTime().compareTo(o1.getDeliveryTime());
                    }

                }
            }
        });

        // For filed 3 the list is already in delivery-time order and is sorted again by address.
        // Collections.sort is stable, so jobs with equal addresses keep their delivery-time order.
        // The nested call passes 2, so it does not recurse again.
        if (3 == filed)
        {
            SortList(listData,typeSort,2);
        }
        return listData;
    }

    /**
     * Returns true at the first job whose getId() equals id. It returns false only after checking
     * every element, so an empty list gives false. Each element is logged as it is checked.
     */
    public static boolean equalsID(List<clsJobs> collection,String id)
    {
        Log.d("NVS::LoadingTask","equalsID id    "+id);
        for (int i=0;i<collection.size();i++)
        {
            Log.d("NVS::LoadingTask","equalsID id    "+collection.get(i));
            if (collection.get(i).getId().equals(id))
            {
                return true;
            }
        }
        return false;
    }
}
