/*
 * Reads the app's file-based store through DataBaseManager and NameTableDataBase and turns it into
 * model objects. GetJobsList stitches the stored job records into one JSON array string. Callers
 * parse that string with Gson into clsJobsList and split it into completed or open jobs by status
 * and return-reason codes. The pending-upload list is kept as one JSON document that the upload
 * methods re-read on every call and filter by state; two of them write it back and mirror it into
 * AppController. Image helpers decode job pictures from app files into Bitmaps and return null
 * when decoding fails.
 */
package com.welrorix.RD.DataBase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.welrorix.RD.AppController;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsPendingJob;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.Model.clsValidationSmartCard;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static and stateless. Each call re-reads the files, so results reflect whatever
 * was last saved.
 */
public class GetFromDataBase {
    public static final int limit = 10;

    /**
     * Builds a JSON-shaped string by concatenating each stored record between "{data:[" and "]}".
     * A comma goes after every record except the last. For records A and B the result is "{data:["
     * + A + "," + B + "]}", and an empty jobs folder yields "{data:[]}".
     */
    public static String GetJobsList(final Context _c) {
        List<String> Url = DataBaseManager.getNameInFolder(_c, NameTableDataBase.getUrlJobsFolder(_c));
        String ret = "";
        ret = "{data:[";
        Log.d("NVS::GetFromDataBase", Url.size() + "");
        for (int i = 0; i < Url.size(); i++) {
            if (i == Url.size() - 1) {
                Log.d("NVS::GetFromDataBase", Url.get(i));
                // Each record is read from the job's own folder, resolved from its name, followed
                // by "/" and the same name.
                ret += DataBaseManager.select(_c, NameTableDataBase.getUrlJobFolder(_c, Url.get(i)) + "/" + Url.get(i));
            } else {
                Log.d("NVS::GetFromDataBase", Url.get(i));
                ret += DataBaseManager.select(_c, NameTableDataBase.getUrlJobFolder(_c, Url.get(i)) + "/" + Url.get(i)) + ",";
            }
        }
        ret += "]}";
        return ret;
    }

    /**
     * Parses the combined job string and keeps only jobs whose returned status is not the string
     * "0". Unlike GetJobsListFilter, it returns null instead of an empty list when nothing
     * qualifies.
     */
    public static List<clsJobs> GetJobsListOther(final Context _c) {
        String returnStringJobs = GetJobsList(_c);
        Utils.printResponce(returnStringJobs, "big_json");
        Gson gson = new Gson();
        clsJobsList returnStringJobsObject = null;
        clsJobsList retJob = new clsJobsList();
        retJob.setData(new LinkedList<clsJobs>());
        returnStringJobsObject = gson.fromJson(returnStringJobs, clsJobsList.class);
        if (returnStringJobsObject.getData().size() != 0) {
            /////////////////////////////////// not complete jobs /////////////////////////////////////////////
            for (int i = 0; i < returnStringJobsObject.getData().size(); i++) {
                Log.d("NVS::GetFromDataBase", returnStringJobsObject.getData().get(i).getReturnedStatusId() + " ");
                // Status ids are compared as strings, so each job must carry a non-null returned
                // status id.
                if (!returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(0))) {
                    Log.d("NVS::GetFromDataBase", " truwuwwwwwwwwwwwwwwww");
                    retJob.getData().add(returnStringJobsObject.getData().get(i));
                }
            }
        }
        Log.d("NVS::GetFromDataBase", retJob.getData().size() + " ");
        if (retJob.getData().size() != 0) {
            return retJob.getData();
        } else {
            return null;
        }
    }

    /**
     * With filter true it keeps completed jobs; with filter false it keeps the open ones. Null
     * entries are skipped. Only type_select 1 or 3 triggers sorting; any other value keeps file
     * order. The result is never null.
     */
    public static List<clsJobs> GetJobsListFilter(int type_select, int type_sort, Boolean filter, final Context _c) {
        LogConst.logMsg(_c, "NVS::GetFromDataBase", "GetJobsListFilter", "info");
        String returnStringJobs = GetJobsList(_c);
        Utils.printResponce(returnStringJobs, "big_json");
        Gson gson = new Gson();
        clsJobsList returnStringJobsObject = null;
        clsJobsList retJob = new clsJobsList();
        retJob.setData(new LinkedList<clsJobs>());
        returnStringJobsObject = gson.fromJson(returnStringJobs, clsJobsList.class);
        if (returnStringJobsObject.getData().size() != 0) {
            for (int i = 0; i < returnStringJobsObject.getData().size(); i++) {
                if (returnStringJobsObject.getData().get(i) != null) {
                    if (filter) {
                        ///////////////////////////////////// completed jobs /////////////////////////////////////////////
                        if (returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(0)) ||
                                (returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(2))
                                        && returnStringJobsObject.getData().get(i).getReturnReasonId().equals(Integer.toString(0)))
                                || (returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(3))
                                && returnStringJobsObject.getData().get(i).getReturnReasonId().equals(Integer.toString(0)))) {
                            retJob.getData().add(returnStringJobsObject.getData().get(i));
                        }
                    } else {
                        /////////////////////////////////// not complete jobs /////////////////////////////////////////////
                        Log.d("NVS::GetFromDataBase", !returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(0)) + " 1");
                        Log.d("NVS::GetFromDataBase", (!returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(3)) ||
                                !returnStringJobsObject.getData().get(i).getReturnReasonId().equals(Integer.toString(0))) + " 2");

                        // This condition is the exact negation of the completed test above, worked
                        // out term by term. The two branches therefore split the jobs with no
                        // overlap and no gap, and both conditions must be edited together.
                        if (!returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(0)) &&
                                (!returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(2)) ||
                                        !returnStringJobsObject.getData().get(i).getReturnReasonId().equals(Integer.toString(0))) &&
                                (!returnStringJobsObject.getData().get(i).getReturnedStatusId().equals(Integer.toString(3)) ||
                                        !returnStringJobsObject.getData().get(i).getReturnReasonId().equals(Integer.toString(0)))) {
                            retJob.getData().add(returnStringJobsObject.getData().get(i));
                        }
                    }

                }
            }
        }
        Log.d("NVS::GetFromDataBase", retJob.getData().size() + " ");
        if (retJob.getData().size() != 0) {
            // The select value is passed through to SortList together with type_sort, so sort
            // modes 1 and 3 can order the list differently.
            if (type_select == 1) {
                retJob.setData(clsJobsList.SortList(retJob.getData(), type_sort, 1));
            } else if (type_select == 3) {
                retJob.setData(clsJobsList.SortList(retJob.getData(), type_sort, 3));
            }

            return retJob.getData();
        } else {
            // Returning a fresh empty list lets callers iterate without a null check.
            return new LinkedList<clsJobs>();
        }
    }

    /**
     * Collects the names of plain record files inside each job folder, skipping any name that
     * contains one of the listed fragments. The jobs folder must exist, because File.list returns
     * null for a missing directory and the loop would then fail.
     */
    public static List<String> GetJobName(final Context _c) {
        String dir = _c.getFilesDir() + "/" + NameTableDataBase.getUrlJobsFolder(_c) + "";
        String fileList[] = new File(dir).list();
        File file;
        File[] files2;
        List<String> Jobs = new LinkedList<String>();
        for (int i = 0; i < fileList.length; i++) {
            // Each listed entry is resolved to its job folder path. Only entries that resolve to
            // an existing directory are scanned.
            file = new File(_c.getFilesDir() + "/" + NameTableDataBase.getUrlJobFolder(_c, fileList[i]));
            Boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                files2 = file.listFiles();
                int j = 0;
                while (j < files2.length) {
                    // These are substring tests, not exact matches. Any name containing "png" or
                    // "jpg" anywhere is excluded, which already covers the two photo names.
                    if (!files2[j].getName().contains("images") && !files2[j].getName().contains("png")
                            && !files2[j].getName().contains("size") && !files2[j].getName().contains("info_camera")
                            && !files2[j].getName().contains("color") && !files2[j].getName().contains("form_id")
                            && !files2[j].getName().contains(".zip") && !files2[j].getName().contains("photo_A.jpg")
                            && !files2[j].getName().contains("photo_B.jpg") && !files2[j].getName().contains("temp_folder")
                            && !files2[j].getName().contains("change_status") && !files2[j].getName().contains("jpg")) {

                        Jobs.add(files2[j].getName());
                    }
                    j++;
                }
            }
        }
        Log.d("NVS::GetFromDataBase", Jobs.toString());
        return Jobs;
    }

    /**
     * Reads the whole image file into a byte array sized to the file length, then decodes it. A
     * missing file or an I/O error is printed and yields null. BitmapFactory also returns null for
     * bytes it cannot decode.
     */
    public static Bitmap GetContractImage(final Context _c, String name_folder, String name_Image) {
        try {
            File f = new File(_c.getFilesDir(), NameTableDataBase.getUrlJobImageFolder(_c, name_folder) + "/" + name_Image);
            Log.d("NVS::GetFromDataBase", f.getAbsolutePath() + "");
            Log.d("NVS::GetFromDataBase", _c.getFilesDir().getAbsolutePath() + "");
            Log.d("NVS::GetFromDataBase", NameTableDataBase.getUrlJobImageFolder(_c, name_folder) + "/" + name_Image + "");
            FileInputStream fis = new FileInputStream(f);
            // The long file length is narrowed to int, so the buffer size assumes files well under
            // 2 GB.
            byte[] b2 = new byte[(int) f.length()];
            try {
                fis.read(b2);
            } finally {
                fis.close();
            }
            Bitmap bMap = BitmapFactory.decodeByteArray(b2, 0, b2.length);

            Log.d("NVS::GetFromDataBase", b2.length + "");
            return bMap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads an image from an absolute path. It returns null when the file does not exist, and logs
     * a read failure through LogConst before also returning null.
     */
    public static Bitmap GetImage(final Context _c, String path) {
        try {
            File f = new File(path + "");
            Log.d("NVS::GetFromDataBase", f.getAbsolutePath() + "");
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                byte[] b2 = new byte[(int) f.length()];
                try {
                    fis.read(b2);
                } finally {
                    fis.close();
                }
                Bitmap bMap = BitmapFactory.decodeByteArray(b2, 0, b2.length);

                Log.d("NVS::GetFromDataBase", b2.length + "");
                return bMap;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogConst.logMsg(_c, "NVS::GetFromDataBase", "GetImageException   " + e.getMessage(), "Exception");
        } catch (IOException e) {
            e.printStackTrace();
            LogConst.logMsg(_c, "NVS::GetFromDataBase", "GetImageException   " + e.getMessage(), "Exception");
        }
        return null;
    }

    /**
     * Decodes a named image from the job's image folder at reduced size. BitmapFactory.decodeFile
     * returns null for a missing or unreadable file instead of throwing.
     */
    public static Bitmap GetImage(final Context _c, String name_folderJob, String name_Image) {
        Bitmap bitmap = null;
        String ff = _c.getFilesDir() + "/" + NameTableDataBase.getUrlJobImageFolder(_c, name_folderJob);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves both dimensions, so a 2000x1000 picture decodes to
            // 1000x500 and needs a quarter of the memory.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(ff + "/" + name_Image, options);
            Log.d("NVS::GetFromDataBase", ff + "/" + name_Image + "");
        } catch (Exception e) {
            Log.e("NVS::GetFromDataBase", e.getMessage());
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Marks the first pending upload whose value equals path as "success" and stamps it with the
     * current date. When no list is stored it returns without writing.
     */
    public static void ConvertUploadStateByPath(Context _c, String path) {
        String jobs = DataBaseManager.select(_c, NameTableDataBase.getUrlUploadFile(_c));
        Gson gson = new Gson();
        clsPendingUploadList pendingList = gson.fromJson(jobs, clsPendingUploadList.class);
        if (pendingList == null) return;
        Log.d("NVS::GetFromDataBase", pendingList.getPendingUploads().size() + "");
        for (int i = 0; i < pendingList.getPendingUploads().size(); i++) {
            if (pendingList.getPendingUploads().get(i).getValue().equals(path)) {
                pendingList.getPendingUploads().get(i).setState("success");
                pendingList.getPendingUploads().get(i).setDate_success(Utils.getCurrentDate());
                // The in-memory copy in AppController is updated only when a match is found.
                AppController.getInstance().setPendingUploadList(pendingList);
                break;
            }
        }
        // The whole list is saved back even when no entry matched, which rewrites the file with
        // unchanged content.
        DataBaseManager.save(_c, NameTableDataBase.getUrlUploadFolder(_c), "pending_file", gson.toJson(pendingList));
    }

    /**
     * Returns every pending entry whose state is not "success". The username comparison is only
     * logged and does not filter. When nothing is stored, the result is an empty list, not null.
     */
    public static clsPendingUploadList GetPendingJobsForUser(Context _c) {
        String jobs = DataBaseManager.select(_c, NameTableDataBase.getUrlUploadFile(_c));
        Log.d("NVS::GetFromDataBase", jobs + "");
        LogConst.logMsg(_c, "NVS::GetFromDataBase", "GetPendingJobsForUser", "info");
        if (jobs != null) {
            // Stored text is trimmed before parsing, so surrounding whitespace or newlines from
            // the file do not reach Gson.
            jobs = jobs.trim();
        }

        Gson gson = new Gson();
        clsPendingUploadList PendingUploadList = null;
        PendingUploadList = gson.fromJson(jobs, clsPendingUploadList.class);
        clsPendingUploadList returnedPendingUploadList = new clsPendingUploadList();
        returnedPendingUploadList.setPendingUploads(new LinkedList<clsPendingJob>());
        if (PendingUploadList != null) {
            for (int i = 0; i < PendingUploadList.getPendingUploads().size(); i++) {
                Log.d("NVS::GetFromDataBase", PendingUploadList.getPendingUploads().get(i).getJobUsername().equals(MySharedPreference.getCurrentUsername(_c)) + "");
                if (!PendingUploadList.getPendingUploads().get(i).getState().equals("success")) {
                    returnedPendingUploadList.getPendingUploads().add(PendingUploadList.getPendingUploads().get(i));
                }
            }
            Log.d("NVS::GetFromDataBase", PendingUploadList.getPendingUploads().size() + "");
        }
        return returnedPendingUploadList;
    }

    /**
     * Counts entries whose state equals the given string exactly. For stored states success,
     * failed, success and a state of "success", the count is 2. It returns 0 when nothing is
     * stored.
     */
    public static int GetPendingJobsSizeByStateForUser(Context _c, String state) {
        String jobs = DataBaseManager.select(_c, NameTableDataBase.getUrlUploadFile(_c));
        Log.d("NVS::GetFromDataBase", jobs + "");
        LogConst.logMsg(_c, "NVS::GetFromDataBase", "GetPendingJobsByStateForUser", "info");
        Gson gson = new Gson();
        clsPendingUploadList PendingUploadList = null;
        PendingUploadList = gson.fromJson(jobs, clsPendingUploadList.class);
        clsPendingUploadList returnedPendingUploadList = new clsPendingUploadList();
        returnedPendingUploadList.setPendingUploads(new LinkedList<clsPendingJob>());
        if (PendingUploadList != null) {
            for (int i = 0; i < PendingUploadList.getPendingUploads().size(); i++) {
                Log.d("NVS::GetFromDataBase", PendingUploadList.getPendingUploads().get(i).getJobUsername().equals(MySharedPreference.getCurrentUsername(_c)) + "");
                if (PendingUploadList.getPendingUploads().get(i).getState().equals(state)) {
                    returnedPendingUploadList.getPendingUploads().add(PendingUploadList.getPendingUploads().get(i));
                }
            }
            Log.d("NVS::GetFromDataBase", PendingUploadList.getPendingUploads().size() + "");
        }
        return returnedPendingUploadList.getPendingUploads().size();
    }


    /**
     * Rewrites the pending list so it keeps only entries not in state "success", then replaces the
     * AppController copy with that filtered list. When no list is stored, nothing is written. The
     * method returns true in every case.
     */
    public static boolean deleteUploadSuccess(final Context _c) {
        LogConst.logMsg(_c, "NVS::GetFromDataBase", "deleteUploadSuccess", "info");

        String jobs = DataBaseManager.select(_c, NameTableDataBase.getUrlUploadFile(_c));
        Log.d("NVS::GetFromDataBase", jobs + "");
        Gson gson = new Gson();
        clsPendingUploadList PendingUploadList = null;
        PendingUploadList = gson.fromJson(jobs, clsPendingUploadList.class);
        clsPendingUploadList returnedPendingUploadList = new clsPendingUploadList();
        returnedPendingUploadList.setPendingUploads(new LinkedList<clsPendingJob>());
        if (PendingUploadList != null) {
            for (int i = 0; i < PendingUploadList.getPendingUploads().size(); i++) {
                if (!PendingUploadList.getPendingUploads().get(i).getState().equals("success")) {
                    returnedPendingUploadList.getPendingUploads().add(PendingUploadList.getPendingUploads().get(i));
                }
            }
            DataBaseManager.save(_c, NameTableDataBase.getUrlUploadFolder(_c), "pending_file", gson.toJson(returnedPendingUploadList));
            AppController.getInstance().setPendingUploadList(returnedPendingUploadList);
            Log.d("NVS::GetFromDataBase", gson.toJson(returnedPendingUploadList) + "");
        }
        return true;
    }

    /**
     * Reports whether any pending entry's value equals path, whatever its state. It returns false
     * when no list is stored.
     */
    public static boolean isFindPending(final Context _c, String path) {
        String jobs = DataBaseManager.select(_c, NameTableDataBase.getUrlUploadFile(_c));
        Gson gson = new Gson();
        clsPendingUploadList pendingList = gson.fromJson(jobs, clsPendingUploadList.class);
        if (pendingList == null) return false;
        Log.d("NVS::GetFromDataBase", pendingList.getPendingUploads().size() + "");
        for (int i = 0; i < pendingList.getPendingUploads().size(); i++) {
            if (pendingList.getPendingUploads().get(i).getValue().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when an entry has selectedId equal to folderName, type equal to fileName,
     * and state "success". Every other case returns true, including no stored list, no matching
     * entry, or a matching entry in another state. So a file that was never queued also reads as
     * failed.
     */
    public static boolean isFailed(final Context _c, String folderName, String fileName) {
        LogConst.logMsg(_c, "NVS::GetFromDataBase", "isFailed", "info");
        String jobs = DataBaseManager.select(_c, NameTableDataBase.getUrlUploadFile(_c));
        Gson gson = new Gson();
        clsPendingUploadList pendingList = gson.fromJson(jobs, clsPendingUploadList.class);
        if (pendingList != null) {
            for (int i = 0; i < pendingList.getPendingUploads().size(); i++) {
                if (pendingList.getPendingUploads().get(i).getSelectedId().equals(folderName) &&
                        pendingList.getPendingUploads().get(i).getType().equals(fileName)
                        && pendingList.getPendingUploads().get(i).getState().equals("success")) {
                    LogConst.logMsg(_c, "NVS::GetFromDataBase  ", "   isFailed  job(" + folderName + ") ,type(" + fileName + ") ", "info");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Loads the stored validation data into AppController. If nothing is stored, Gson parses a
     * null string to null, and null is what gets set.
     */
    public static void initValidationCard(Context ctx) {
        String validationSmartCard = DataBaseManager.select(ctx, NameTableDataBase.getUrlValidationSmartCard(ctx));
        Gson gson = new Gson();
        clsValidationSmartCard clsValidationList = gson.fromJson(validationSmartCard, clsValidationSmartCard.class);
        AppController.getInstance().setValidationSmartCard(clsValidationList);
    }


}
