/*
 * Stores the app's data as plain files under the app's private files directory: folders act as
 * "tables", files act as records, and most records hold Gson JSON. save writes a whole record and
 * select reads it back, and most other methods build on these two. insertInUploadFile and
 * deleteUploadFile keep a single pending-upload list, a serialized clsPendingUploadList, by
 * reading it, changing it and saving it whole as pending_file in the upload folder. Removal goes
 * through dropTableFromDataBase and recursiveDelete. The remaining helpers write images,
 * signatures, appended log lines and copied files to paths resolved by NameTableDataBase, and
 * prune or look up entries in the finished-jobs and log folders. save, select, insertInUploadFile
 * and deleteUploadFile are static synchronized, so they share the class lock, and the nested calls
 * between them re-enter it.
 */
package com.welrorix.RD.DataBase;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.Model.clsPendingJob;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * This class related with Exchange data with internal DataBase and work with database and select content
 * from information tables
 *
 */
public class DataBaseManager {


    /**
     * Create Database and tables which use to save job details and download zip file in this storage
     * job details include jobAction.json file , jobAction imagesFolder, uploadFile ...
     *
     * @param context
     */
    public static void createDataBase(Context context) {
        // mkdirs also creates missing parent folders, so neither of these two calls depends on the
        // other having run.
        createTable(context, NameTableDataBase.getUrlJobsFolder(context));
        createTable(context, NameTableDataBase.getUrlUploadFolder(context));

    }

    /**
     * create table
     *
     * @param context
     * @param nameOfTable string
     */
    public static void createTable(Context context, String nameOfTable) {
        // nameOfTable is resolved relative to the files directory, not to the filesystem root.
        File mydir = new File(context.getFilesDir(), nameOfTable);
        LogConst.logMsg(context, "NVS::DataBaseManager  ",
                "   createTable  path table is  " + mydir.getAbsolutePath(), "info");

        // An existing folder is left untouched, so calling this again on every start is harmless.
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
    }


    /**
     * save details of request or saved condition details in specific file in dataBase .
     *
     * @param context
     * @param condition         string
     * @param requestId_Fname23 string
     * @param details           object
     */


    public static synchronized void save(Context context, String condition, String requestId_Fname23, String details) {
        // condition names the folder under the files directory, requestId_Fname23 names the file
        // inside it, and details is the full text to store. The details.length() call below throws
        // NullPointerException on a null details before any file is touched.
        LogConst.logMsg(context, "NVS::DataBaseManager  save",
                "nameDataBase is  " + condition, "info");


        LogConst.logMsg(context, "NVS::DataBaseManager  save",
                "nameTable is  " + condition, "info");

        LogConst.logMsg(context, "NVS::DataBaseManager  save",
                "object length is  " + details.length(), "info");
        try {
            // The folder is created on demand, so save also works for a path that createTable
            // never prepared.
            File path = new File(context.getFilesDir(), condition);
            LogConst.logMsg(context, "NVS::DataBaseManager  save",
                    "folder path is  " + path.getAbsolutePath(), "info");

            if (!path.exists()) {
                path.mkdirs();
            }

            File myFile = new File(path, requestId_Fname23);
            LogConst.logMsg(context, "NVS::DataBaseManager  save",
                    "file path is  " + myFile.getAbsolutePath(), "info");

            // FileWriter opens without append, so an existing record is truncated and replaced
            // whole. For example, saving "{}" over a 2 KB file leaves a 2-character file.
            FileWriter myOutWriter = new FileWriter(myFile);

            myOutWriter.append(details);

            // Flushing and then closing makes sure the buffered text reaches the file before the
            // writer is released.
            myOutWriter.flush();
            myOutWriter.close();

        } catch (IOException e) {
            // IO failures are logged and swallowed here, so the caller gets no signal that the
            // record was not written.
            Log.d("NVS::DataBaseManager", e.toString());
            LogConst.logMsg(context, "NVS::DataBaseManager  save",
                    "Exception  " + e.getMessage(), "Exception");
            e.printStackTrace();
        }
    }


    /**
     * select details of specific condition detail from dataBase
     *
     * @param context
     * @param condition string
     * @return
     */
    public static synchronized String select(Context context, String condition) {
        // condition is a path relative to the files directory and must name a file; a folder path
        // falls through to null.
        File file = new File(context.getFilesDir(), condition);
        StringBuilder stringBuilder = new StringBuilder();

        Log.d("NVS::DataBaseManager", file.getAbsolutePath());

        LogConst.logMsg(context, "NVS::DataBaseManager  select",
                "file path is   " + file.getAbsolutePath(), "info");

        // A missing path or a directory gives null, not an empty string. Gson.fromJson on a null
        // string returns null, and the pending-list code relies on that to detect an absent list.
        if (file.isFile()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));

                String line;

                // readLine strips each line terminator and a '\n' is added after every line, so
                // non-empty content always ends with a newline. For example, a file holding
                // "a\r\nb" comes back as "a\nb\n", which is why the job record is trimmed before
                // it is parsed.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append('\n');
                }
                reader.close();

            } catch (IOException e) {
                LogConst.logMsg(context, "NVS::DataBaseManager  select",
                        "Exception  " + e.getMessage(), "Exception");
                // A read error also returns null, and any text already read is discarded.
                return null;
            }


            return stringBuilder.toString();
        }
        return null;
    }


    /**
     * delete link in database which maps to selected detail job
     *
     * @param context
     * @param selectedId string
     */
    public static void deleteJobs(Context context, String selectedId) {

        // Removes the job's folder, then its change_status and upload entries from the pending
        // list, in that order.
        LogConst.logMsg(context, "NVS::DataBaseManager  ",
                "   deleteJobs    where selected id is    " + selectedId, "info");


        dropTableFromDataBase(context, NameTableDataBase.getUrlJobFolder(context, selectedId));
        deleteUploadFile(context, "change_status", selectedId);
        deleteUploadFile(context, "upload", selectedId);

    }

    /**
     * Clears both kinds of pending entry for the job and removes its change-status and
     * return-status folders, but leaves the job folder itself in place.
     */
    public static void deleteChangeStatusAndReturn(Context context, String selectedId) {
        deleteUploadFile(context, "change_status", selectedId);
        dropTableFromDataBase(context, NameTableDataBase.getUrlChangeStatus(context,selectedId));
        deleteUploadFile(context, "upload", selectedId);
        dropTableFromDataBase(context, NameTableDataBase.getUrlReturnStatus(context, selectedId));
    }



    /**
     * select link of all image which map to selected job
     *
     * @param context
     * @param selectedId string
     * @return
     */
    public static File[] selectImages(Context context, String selectedId) {
        List<String> urls = new LinkedList<>();
        // The image folder path comes from NameTableDataBase and is resolved against the files
        // directory.
        File selectedJobsImagesFolder = new File(context.getFilesDir(),
                NameTableDataBase.getUrlJobImageFolder(context, selectedId));

        Log.d("NVS::DataBaseManager", selectedJobsImagesFolder.getAbsolutePath());
        LogConst.logMsg(context, "NVS::DataBaseManager  ",
                "   selectImages  path image is  " + selectedJobsImagesFolder.getAbsolutePath(), "info");

        StringBuilder stringBuilder = new StringBuilder();
        File[] list = new File[0];

        // When the path is not a directory, the empty array from above is returned, so callers can
        // loop over the result even when the job has no image folder yet.
        if (selectedJobsImagesFolder.isDirectory()) {
            list = selectedJobsImagesFolder.listFiles();
        }
        Log.d("NVS::DataBaseManager", urls.size() + "");
        return list;
    }

    /**
     * Reads the same folder as selectImages but returns listFiles() directly, which per the File
     * API is null when the folder is missing or is not a directory.
     */
    public static File[] selectImagesUri(Context context, String selectedId) {
        File selectedJobsImagesFolder = new File(context.getFilesDir(),
                NameTableDataBase.getUrlJobImageFolder(context, selectedId));

        Log.d("NVS::DataBaseManager", selectedJobsImagesFolder.getAbsolutePath());

        File[] list;

        list = selectedJobsImagesFolder.listFiles();


        return list;
    }


    /**
     * Drop all Database
     *
     * @param offlineContext
     */
    public static void DropDataBase(Context offlineContext) {


        // The root is the app folder named by NameTableDataBase.getUrlFolderAPP, and everything
        // beneath it is removed.
        File rootDataBase = new File(offlineContext.getFilesDir(),
                NameTableDataBase.getUrlFolderAPP());

        // Nothing happens when the root does not exist, so dropping twice is harmless.
        if (rootDataBase.exists()) {
            recursiveDelete(offlineContext, rootDataBase);
        }

    }


    /**
     * delete file and directory  recursive
     *
     * @param context
     * @param fileOrDirectory File
     */
    public static void recursiveDelete(Context context, File fileOrDirectory) {
        // The walk is depth-first: children go before their directory because File.delete does not
        // remove a non-empty directory. For a/b/c.txt the order is c.txt, then b, then a.
        try {
            if (!fileOrDirectory.exists())
                return;

            // listFiles can return null for an unreadable directory. The exception that follows is
            // caught in that call and logged, and that directory is left in place.
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    recursiveDelete(context, child);
            fileOrDirectory.delete();
        } catch (Exception e) {
            LogConst.logMsg(context, "NVS::DataBaseManager  recursiveDelete",
                    "Exception   " + e.getMessage(), "Exception");
        }


    }


    /**
     * get name of file and directory in specific folder
     *
     * @param path
     * @param folder
     * @return
     */
    public static List<String> getNameInFolder(Context path, String folder) {
        // The Context parameter is named path but only supplies getFilesDir and logging, while
        // folder is the relative folder to read.
        List<String> userName = new LinkedList<>();
        try {
            LogConst.logMsg(path, "NVS::DataBaseManager  ",
                    "   getNameInFolder", "info");
            File userFolder = new File(path.getFilesDir(), folder);
            LogConst.logMsg(path, "NVS::DataBaseManager  ",
                    "   getNameInFolder file path is    " + userFolder.getAbsolutePath(), "info");

            // Returns only the bare names of the direct children, files and folders alike. The
            // list is empty when the folder is absent or any error occurs.
            if (userFolder.isDirectory()) {

                File[] list = userFolder.listFiles();

                // No sorting is applied, so names come back in listFiles order, which the File API
                // does not define.
                for (int j = 0; j < list.length; j++) {
                    Log.d("NVS::DataBaseManager", list[j].getName());
                    LogConst.logMsg(path, "NVS::DataBaseManager  ",
                            "   getNameInFolder userName is    " + list[j].getName(), "info");
                    userName.add(list[j].getName());

                }
            }

        } catch (Exception e) {
            LogConst.logMsg(path, "NVS::DataBaseManager  ",
                    "   getNameInFolder  Exception   " + e.getMessage(), "Exception");
        }
        return userName;
    }

    /**
     * delete all file related to table in data base
     *
     * @param context
     * @param pathTable string
     */
    public static void dropTableFromDataBase(Context context, String pathTable) {
        // pathTable is relative to the files directory and may name either a folder or a single
        // file, since recursiveDelete handles both.
        try {
            File directory = new File(context.getFilesDir(), pathTable);
            Log.d("NVS::DataBaseManager dropTableFromDataBase  "
                    , directory.getAbsolutePath());
            LogConst.logMsg(context, "NVS::DataBaseManager    dropTableFromDataBase",
                    directory.getAbsolutePath(), "info");
            // A missing path is a no-op, so dropping an already dropped table does nothing.
            if (directory.exists()) {
                Log.d("NVS::DataBaseManager dropTableFromDataBase  directory.exists()", "directory is exists");
                LogConst.logMsg(context, "NVS::DataBaseManager    dropTableFromDataBase",
                        "directory is exists", "info");
                recursiveDelete(context, directory);
            }
        } catch (Exception e) {
            LogConst.logMsg(context, "NVS::DataBaseManager    dropTableFromDataBase    Exception",
                    e.getMessage(), "Exception");
            Log.d("NVS::DataBaseManager dropTableFromDataBase  Exception"
                    , e.getMessage());
        }

    }

    /**
     * drop specific image which map to selected job
     *
     * @param context
     * @param fileName
     */
    public static void dropImage(Context context, String fileName, String selectedId) {

        try {
            // fileName is joined to the files directory with '/', so it is a path relative to that
            // directory.
            File fDelete = new File(context.getFilesDir()
                    + "/" + fileName);
            Log.d("NVS::DataBaseManagerdropImagggggggggggggggggggggge", fDelete.getAbsolutePath() + "   dropImagggggggggggggggggggggge");
            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   dropImage   from server", "info");
            Log.d("NVS::DataBaseManagerdropImagggggggggggggggggggggge", fDelete.exists() + "   dropImagggggggggggggggggggggge");
            // An existing path is removed through recursiveDelete; selectedId is used only in the
            // other branch.
            if (fDelete.exists()) {

                recursiveDelete(context, fDelete);

            } else {

                // select all link for image which mapp to selected job detail
                File[] urls = DataBaseManager.selectImages(context, selectedId);

                // When the named file is absent, this branch only writes the paths of the job's
                // current images to the debug log, and nothing is deleted.
                for (int i = 0; i < urls.length; i++) {
                    Log.d("NVS::DataBaseManagerselectImagggggggggggggggggggggge", urls[i].getAbsolutePath());
                }


            }

        } catch (Exception e) {
            LogConst.logMsg(context, "NVS::DataBaseManager    dropImage    Exception",
                    e.getMessage(), "Exception");
        }


    }


    /**
     * insert image in selected job in specific folder in storage
     *
     * @param byteImage byte[]
     * @param context
     * @param condition string
     * @param image     string
     */
    public static void saveImageToInternalStorage   (final byte[] byteImage, Context context, String condition, String image) {
        try {
            // The folder filesDir/condition is not created here. It must already exist, for
            // example through createTable or save, or FileOutputStream throws and the error is
            // logged.
            final File path = new File(context.getFilesDir() + "/"
                    + condition, image);
            Log.d("NVS::DataBaseManagersaveImagggggggggggggggggggggge", path.getAbsolutePath() + "");
            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   saveImageToInternalStorage      save file in    " + path.getAbsolutePath(), "info");
            try {


                // FileOutputStream truncates, so an image with the same name in the same folder is
                // overwritten.
                final BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(path));
                bos.write(byteImage);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                // Write errors are logged with suffix _1. A null byteImage makes write throw
                // NullPointerException, which is not an IOException, so it goes to the outer
                // handler and is logged with suffix _0 instead.
                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   saveImageToInternalStorage   ExceptionException" + e.getMessage() + "_1", "Exception");
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   saveImageToInternalStorage   ExceptionException" + e.getMessage() + "_0", "Exception");
        }
    }


    /**
     * insert upload status in dataBase related to selected id with filePath and type of status upload
     * or change_status , change status can be success, failed etc
     *
     * @param context
     * @param selectedId  string
     * @param jobUsername string
     * @param msgFailed   string
     * @param state       string
     * @param type        string
     */
    public static synchronized void insertInUploadFile(final Context context, String selectedId,
                                          String jobUsername, String msgFailed, String state, String type, String statusId) {

        try {
            // Builds one clsPendingJob for this request, then runs three separate try blocks. The
            // first fills the item from the stored change-status and job records, the second
            // prunes the other kind of request for the job, and the third merges the item into the
            // pending list and saves it. An exception in one block is logged with suffix _1, _2 or
            // _3 and the next block still runs, so a partly filled item can still be merged.
            clsPendingJob inputUpload = new clsPendingJob();

            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   insertInUploadFile", "info");

            //Select the Data base file where it is considered to do which include jobDetails
            //travel the list of file la look at the  upload  which is specific to  jobAction
            //remove Delete the information from the Database file
            //add status of upload to the “localPendingUpload”
            //Write and save the pending upload list to the database file
            try {
                // state and jobUsername are set first, so they are on the item even when a later
                // lookup in this block throws.
                inputUpload.setState( state);
                inputUpload.setJobUsername( jobUsername);

                Log.d("NVS::DataBaseManager   insertInUploadFile    selectedId", selectedId);
                Log.d("NVS::DataBaseManager   insertInUploadFile    state", state);
                Log.d("NVS::DataBaseManager   insertInUploadFile    type", type);


                // state chooses the payload. For "upload", value is what getFileCompressZip
                // returns for the job; any other state copies the fields from the stored
                // change-status record. The pruning and matching further down key on type rather
                // than state.
                if (state.equals("upload")) {

                    inputUpload.setValue(NameTableDataBase.getFileCompressZip(context, selectedId));

                    LogConst.logMsg(context, "NVS::DataBaseManager  ",
                            "   insertInUploadFile  upload", "info");

                } else {

                    LogConst.logMsg(context, "NVS::DataBaseManager  ",
                            "   insertInUploadFile  changeStatus", "info");
                    // select gives null when the job has no change-status file. Gson then returns
                    // null, the copy below is skipped, and only statusId ends up set.
                    String filePath_changeStatus = select(context,
                            NameTableDataBase.getUrlChangeStatus(context, selectedId));

                    clsChangeStatus change = new Gson().fromJson(filePath_changeStatus,
                            clsChangeStatus.class);

                    // statusId comes from the caller and is set whether or not a change-status
                    // record was found.
                    inputUpload.setStatusId(statusId);
                    if (change != null) {
                        inputUpload.setSendByEmail(change.isSendByEmail());
                        inputUpload.setComment(change.getComment());
                        inputUpload.setEmail(change.getEmail());
                        inputUpload.setReturnReasonId(change.getReturnReasonId());
                        inputUpload.setDeliveredStatus(change.getDeliveredStatus());
                        // In this branch value holds the status name, while for uploads it holds
                        // the zip reference.
                        inputUpload.setValue(change.getStatusName());
                        Log.d("NVS::DataBaseManager   insertInUploadFile    comment", String.valueOf(change.getComment()));

                    }
                }

                // The upload date is stamped on every call. The success date is added only for
                // state "success" further down.
                inputUpload.setDate_upload(Utils.getCurrentDate());
                inputUpload.setType( type);
                inputUpload.setSelectedId( selectedId);


                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   insertInUploadFile  select job from database", "info");

                // The job record is the file named after selectedId inside the job's own folder.
                // trim removes the trailing newline that select adds.
                String jsonShowList = select(context, NameTableDataBase.getUrlJobFolder(context, selectedId) + "/" + selectedId);
                clsJobs mSelectedJobs = new clsJobs();
                // Without a stored job, the two ids stay unset. An existing but blank file makes
                // fromJson return null, so the getter call throws and is logged as _1.
                if (jsonShowList != null) {
                    mSelectedJobs = new Gson().fromJson(jsonShowList.trim(), clsJobs.class);
                    inputUpload.setAmDocId( mSelectedJobs.getAmDocId());
                    inputUpload.setBaTransId( mSelectedJobs.getBaTransId());
                }
            }catch (Exception e){
                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   insertInUploadFile   " + e.getMessage() +"_1", "Exception");
            }

            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   insertInUploadFile delete another task for this job from database ", "info");

        //delete another task related for this JOb from uploadFile and return or cancel status file
            try {
                // This block reads the list only to decide whether pruning is needed; an absent or
                // empty list skips the pruning.
                String jsonShowList_delete = select(context, NameTableDataBase.getUrlUploadFile(context));
                clsPendingUploadList localPendingUpload_delete = new Gson().fromJson(jsonShowList_delete, clsPendingUploadList.class);
                if (localPendingUpload_delete == null || localPendingUpload_delete.getPendingUploads().size() == 0) {
                    //do nothing

                } else {
                    //delete upload file when change_status is change or delete change status when upload is changed
                    if (type.equals("upload")) {
                        // A new upload supersedes the job's return-status folder and its
                        // change_status entry, and a status change supersedes the change-status
                        // folder and the upload entry, so the new request replaces the other kind
                        // for this job. The existence check uses the path from
                        // getFileReturnStatus, while the drop uses getUrlReturnStatus, which
                        // dropTableFromDataBase resolves against the files directory.
                        File changePath = new File(NameTableDataBase.getFileReturnStatus(context, selectedId));
                        if (changePath.exists()) {
                            DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlReturnStatus(context, selectedId));
                        }

                        // deleteUploadFile reads and rewrites pending_file itself, which is why
                        // the merge block below selects the list again instead of reusing the copy
                        // read here.
                        DataBaseManager.deleteUploadFile(context, "change_status", selectedId);
                    } else {
                        Log.d("NVS::DataBaseManager", "inDelete");
                        // Same pattern as the upload branch, but for the change-status file and
                        // folder.
                        File changePath = new File(NameTableDataBase.getFileChangeStatus(context, selectedId));
                        if (changePath.exists()) {
                            Log.d("NVS::DataBaseManager", "1");
                            DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlChangeStatus(context, selectedId));
                        }
                        DataBaseManager.deleteUploadFile(context, "upload", selectedId);
                    }
                }

                // Only the new item gets the success date here; an existing entry that moves to
                // success gets its own date in case 1 below.
                if (state.equals("success")) {
                    inputUpload.setDate_success(Utils.getCurrentDate());
                }
             Log.d("NVS::DataBaseManager", state);


                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   insertInUploadFile select localPendingUpload from database after deleted task", "info");

                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   insertInUploadFile update info for this task in database", "info");

            }catch (Exception e){
                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   insertInUploadFile   " + e.getMessage() +"_2", "Exception");
            }
            try {
                // The list is read again after pruning, so the merge works on what
                // deleteUploadFile left in the file.
                String jsonShowList = select(context, NameTableDataBase.getUrlUploadFile(context));
                clsPendingUploadList localPendingUpload = new Gson().fromJson(jsonShowList, clsPendingUploadList.class);

                // Membership is decided by clsPendingJob.equals. A missing list file or no equal
                // entry takes the add path; otherwise the loop below edits the first entry whose
                // type and selectedId both match.
                if(localPendingUpload == null || !localPendingUpload.getPendingUploads().contains(inputUpload)){//If the task is not in the list, add the upload process status to the list.

                    // In this branch the list is non-null exactly when the item is absent from it,
                    // so this test only separates appending to an existing list from starting a
                    // new one-item list.
                    if(localPendingUpload != null && !localPendingUpload.getPendingUploads().contains(inputUpload)){
                        localPendingUpload.getPendingUploads().add(inputUpload);

                    }else {
                        // A missing or unreadable list file is replaced by a new list holding just
                        // this item, and saving it below creates pending_file.
                        localPendingUpload = new clsPendingUploadList();
                        List<clsPendingJob> pendingUploads = new LinkedList<>();
                        pendingUploads.add(inputUpload);

                        localPendingUpload.setPendingUploads(pendingUploads);
                    }

                }else {
                    //Edits the item on the upload list
                    for (int i = 0; i < localPendingUpload.getPendingUploads().size(); i++) {

                        //case 1 :- upload is processing and changeStatus to success
                        if (localPendingUpload.getPendingUploads().get(i).getState().equals("processing") && state.equals("success")
                                && type.equals(localPendingUpload.getPendingUploads().get(i).getType())
                                && localPendingUpload.getPendingUploads().get(i).getSelectedId().equals(selectedId)
                                ) {

                            Log.d("NVS::DataBaseManager   insertInUploadFile    Case     ",
                                    localPendingUpload.getPendingUploads().get(i).getState() + "    to  success");

                            // Only state, msgFailed and the success date change; the entry keeps
                            // its value, ids and upload date.
                            localPendingUpload.getPendingUploads().get(i).setState("success");
                            localPendingUpload.getPendingUploads().get(i).setMsgFailed(msgFailed);
                            localPendingUpload.getPendingUploads().get(i).setDate_success(Utils.getCurrentDate());

                            break;
                        }else if ((localPendingUpload.getPendingUploads().get(i).getState().equals("success")
                                || localPendingUpload.getPendingUploads().get(i).getState().equals(NameTableDataBase.Failed) )
                                && state.equals("pending") && type.equals(localPendingUpload.getPendingUploads().get(i).getType())
                                && localPendingUpload.getPendingUploads().get(i).getSelectedId().equals(selectedId)) {
                            // A finished entry, either success or NameTableDataBase.Failed, goes
                            // back to pending: its success date is cleared and its upload date
                            // refreshed.
                            Log.d("NVS::DataBaseManager   insertInUploadFile    Case",
                                    localPendingUpload.getPendingUploads().get(i).getState() + "    to  pending");
                            localPendingUpload.getPendingUploads().get(i).setState( "pending");
                            localPendingUpload.getPendingUploads().get(i).setDate_success(null);
                            inputUpload.setDate_upload(Utils.getCurrentDate());
                            localPendingUpload.getPendingUploads().get(i).setMsgFailed(msgFailed);
                            localPendingUpload.getPendingUploads().get(i).setDate_upload(Utils.getCurrentDate());
                            break;

                        }else if (localPendingUpload.getPendingUploads().get(i).getState().equals("processing") && state.equals(NameTableDataBase.Failed)
                                &&type.equals(localPendingUpload.getPendingUploads().get(i).getType())
                                && localPendingUpload.getPendingUploads().get(i).getSelectedId().equals(selectedId)) {
                            // processing to Failed refreshes the upload date. msgFailed replaces
                            // the stored message only when it is non-null, so a null keeps the
                            // earlier reason.
                            Log.d("NVS::DataBaseManager   insertInUploadFile    Case",
                                    localPendingUpload.getPendingUploads().get(i).getState() + "    to  " + NameTableDataBase.Failed);
                            localPendingUpload.getPendingUploads().get(i).setState(NameTableDataBase.Failed);

                            localPendingUpload.getPendingUploads().get(i).setDate_upload(Utils.getCurrentDate());
                            Log.d("NVS::DataBaseManager", "failed1");
                            if(msgFailed != null) {
                                localPendingUpload.getPendingUploads().get(i).setMsgFailed(msgFailed);
                                Log.d("NVS::DataBaseManager", msgFailed + "-2");
                            }
                            break;

                        }

                        else if(localPendingUpload.getPendingUploads().get(i).getState().equals("pending") && state.equals("processing") &&
                                type.equals(localPendingUpload.getPendingUploads().get(i).getType())
                                && localPendingUpload.getPendingUploads().get(i).getSelectedId().equals(selectedId)){

                            // pending to processing refreshes the upload date. setType writes back
                            // the same type that was just matched.
                            Log.d("NVS::DataBaseManager   insertInUploadFile    Case",
                                    localPendingUpload.getPendingUploads().get(i).getState() + "    to  processing");

                            localPendingUpload.getPendingUploads().get(i).setDate_upload(Utils.getCurrentDate());

                            localPendingUpload.getPendingUploads().get(i).setState("processing");
                            localPendingUpload.getPendingUploads().get(i).setType(type);
                            break;
                        }
                        else if(type.equals(localPendingUpload.getPendingUploads().get(i).getType())
                                && localPendingUpload.getPendingUploads().get(i).getSelectedId().equals(selectedId)){

                            // Any other transition for the same type and id is applied as given,
                            // for example processing to pending or success to success. The upload
                            // date is refreshed and the success date is left as it was.
                            localPendingUpload.getPendingUploads().get(i).setState(state);
                            localPendingUpload.getPendingUploads().get(i).setDate_upload(Utils.getCurrentDate());

                            // As in case 3, a failure message is stored only when one is supplied.
                            if(state.equals(NameTableDataBase.Failed)){

                                Log.d("NVS::DataBaseManager   insertInUploadFile    Case",
                                        localPendingUpload.getPendingUploads().get(i).getState() + "    to  " +  NameTableDataBase.Failed);
                                Log.d("NVS::DataBaseManager", "failed2");
                                if(msgFailed != null) {
                                    localPendingUpload.getPendingUploads().get(i).setMsgFailed(msgFailed);
                                    Log.d("NVS::DataBaseManager", msgFailed + "-2");
                                }

                            }
                            break;
                        }
                    }
                }

                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   insertInUploadFile save localPendingUpload in database after update task", "info");

                // Runs after either branch, so both a new list and an edited one are written back
                // whole, replacing pending_file. An exception earlier in this block skips the
                // save.
                save(context, NameTableDataBase.getUrlUploadFolder(context),
                        "pending_file", new Gson().toJson(localPendingUpload));
            }catch (Exception e){
                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   insertInUploadFile   " + e.getMessage() +"_3", "Exception");
            }


        } catch (Exception e){
            // This outer handler only sees failures outside the three inner blocks and logs them
            // with suffix _0.
            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   insertInUploadFile   " + e.getMessage() +"_0", "Exception");
        }

    }


    /**
     * Removes the entries that match type and selectedId from the pending list and rewrites
     * pending_file. It is called directly and also from insertInUploadFile while the class lock is
     * already held, which Java's reentrant monitors allow.
     */
    public static synchronized void deleteUploadFile(final Context context, String type, String selectedId) {

        try{

            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   deleteUploadFile    where selected id is    " + selectedId + "    and type is " + type, "info");

            Log.d("NVS::DataBaseManager",
                    "   deleteUploadFile    where selected id is    " + selectedId + "    and type is " + type);

            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   deleteUploadFile     select from dataBase :   pending upload jobs  ", "info");
            String jsonShowList = select(context, NameTableDataBase.getUrlUploadFile(context));

            clsPendingUploadList localPendingUpload = new Gson().fromJson(jsonShowList, clsPendingUploadList.class);

            // The probe has only selectedId and type set and is compared through
            // clsPendingJob.equals, so a match depends on which fields that method compares.
            clsPendingJob pendingUpload = new clsPendingJob();

            pendingUpload.setSelectedId( selectedId);
            pendingUpload.setType(type);

            Log.d("NVS::DataBaseManager", type+"");

            // With no list file, nothing is written, so deleting never creates pending_file.
            if(localPendingUpload != null) {
                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   deleteUploadFile   size of  pending upload List is " + localPendingUpload.getPendingUploads().size(), "info");
                Log.d("NVS::DataBaseManager", localPendingUpload.getPendingUploads().size() + "sizeeeeeeee");
                Log.d("NVS::DataBaseManager", localPendingUpload.getPendingUploads().size() + "");
                if (localPendingUpload.getPendingUploads() != null) {
                    // contains is checked first so the removal loop runs only when at least one
                    // entry matches.
                    if (localPendingUpload.getPendingUploads().contains(pendingUpload)) {
                        LogConst.logMsg(context, "NVS::DataBaseManager  ",
                                "   deleteUploadFile" + pendingUpload.getSelectedId() + "   find in pendingUploadList", "info");

                        //                at the end delete the pending upload Item from android local pending upload
                        for (int j = 0; j < localPendingUpload.getPendingUploads().size(); j++) {
                            if (localPendingUpload.getPendingUploads().get(j).equals(pendingUpload)) {
                                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                                        "   deleteUploadFile" + pendingUpload.getSelectedId() + "   remove from pendingUploadList", "info");

                                localPendingUpload.getPendingUploads().remove(j);

                            }
                        }
                    }
                }

                Log.d("NVS::DataBaseManager", localPendingUpload.getPendingUploads().size() + "sizeeeeeeee");

                LogConst.logMsg(context, "NVS::DataBaseManager  ",
                        "   deleteUploadFile  pendingUploadList save in database", "info");
                // The list is saved even when nothing was removed, so the file is re-serialized by
                // Gson on every call that finds a list.
                save(context, NameTableDataBase.getUrlUploadFolder(context),
                        "pending_file", new Gson().toJson(localPendingUpload));
            }

        }catch (Exception e){
            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   deleteUploadFile Exception   " + e.getMessage(), "Exception");
        }

    }

    /**
     * Writes finalBitmap as a JPEG at quality 60 to the absolute path filename. The job's public
     * folder is created first, but filename is used as given and is not joined to that folder.
     */
    public static void saveFingerPrintImage(Context context, String filename, String selectedId, Bitmap finalBitmap) {

        try {
            File filepath1 = new File(NameTableDataBase.getFilePublicFolderUserJob(context, selectedId));
            if (!filepath1.exists()) {
                filepath1.mkdirs();
            }


            File myPath1 = new File(filename);

            if (!myPath1.exists())
                myPath1.createNewFile();
            Log.d("retrieveDataImageView    saveFingerPrintImage", myPath1.getAbsolutePath());
            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   saveFingerPrintImage      Absolute Path  is  " + myPath1.getAbsolutePath(), "info");

            FileOutputStream out = null;
            // FileOutputStream truncates, so a previous image at the same path is replaced.
            out = new FileOutputStream(myPath1);
            try {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                // The finally block closes the stream even if compress throws. Only IOException is
                // caught, so a null finalBitmap sends a NullPointerException out to the caller
                // after the close.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogConst.logMsg(context, "NVS::DataBaseManager  ",
                    "   saveFingerPrintImageException     " + e.getMessage(), "Exception");
        }
    }


    public static void SaveExternalMemory(Context context, String response, String nameFile, String nameFolder) {
        // Each entry becomes one line holding the date, Config.VERSION, the stored request id and
        // the message, separated by four spaces and ending in a newline.
        response = Utils.getCurrentDate()+"    " + Config.VERSION + "    "+ MySharedPreference.getRequestId(context)+ "    " + response+"\n";
        FileOutputStream stream = null;
        try {
            // The folder sits under the accessible folder from NameTableDataBase and is created
            // when missing.
            File filepath1 = new File(NameTableDataBase.getUrlAccessibleFolder(), nameFolder);

            if (!filepath1.exists()) {
                filepath1.mkdirs();
            }

            File myFile = new File(filepath1, nameFile);

            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            // The true flag opens in append mode, so each call adds one line; for example, two
            // calls leave two lines in the file.
            stream = new FileOutputStream(myFile, true);
            // getBytes uses the platform default charset.
            stream.write(response.getBytes());
            stream.close();
        } catch (IOException e) {
            // Failures are only printed to the stack trace and do not go through LogConst.
            e.printStackTrace();
        }

    }

    /**
     * Captures the gesture view's drawing cache as a JPEG at quality 60 at the absolute path
     * filename, after making sure the job's public folder exists.
     */
    public static void saveSignature(final Context context, String filename, String selectedId, final GestureOverlayView proScreen) {

        try {
            File filepath1 = new File(NameTableDataBase.getFilePublicFolderUserJob(context, selectedId));
            if (!filepath1.exists()) {
                filepath1.mkdirs();
            }

            File myPath1 = new File(filename);
            Log.d("retrieveDataImageView    saveSignature", myPath1.getAbsolutePath());
            // Deleting and then recreating the file makes it start empty before the new signature
            // is written.
            if (myPath1.exists()) {
                myPath1.delete();
            }
            boolean ir = myPath1.createNewFile();
            FileOutputStream mFileOutStream = new FileOutputStream(myPath1);
            try {
                ByteArrayOutputStream mByteArrayBitmapStream = new ByteArrayOutputStream();

                // getDrawingCache(true) can return null when no cache is available. The resulting
                // exception is caught below and logged under the signature screen's tag.
                Bitmap bitmap = proScreen.getDrawingCache(true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, mFileOutStream);

                mFileOutStream.write(mByteArrayBitmapStream.toByteArray());
            } finally {
                mFileOutStream.close();
            }

        } catch (Exception e){
            LogConst.logMsg(context, "NVS::SignatureActivity    ",
                    "onCreate  okButton     OnClickListener     Exception      " + e.getMessage(), "Exception");
            Log.d("NVS::SignatureActivity", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Keeps only the current job's public folder. Every other child of the user's public folder is
     * dropped, then the current folder is created if it is missing.
     */
    public static void deleteCache(Context context, String selectedId) {

        File cacheFile = new File(NameTableDataBase.getFilePublicFolderUserJob(context, selectedId));

        Log.d("NVS::DataBaseManager", "   deleteCache cacheFile   " + cacheFile.getAbsolutePath());

        File mydir = new File(NameTableDataBase.getFilePublicFolderUser(context));

        Log.d("NVS::DataBaseManager", "   deleteCache listFolder   " + mydir.getAbsolutePath());
        // listFiles is null when the user folder is missing, which skips the cleanup.
        if (mydir.listFiles() != null) {
            Log.d("NVS::DataBaseManager", "   deleteCache listFolder   " + mydir.listFiles().length);
            File[] folders = mydir.listFiles();
            for (int listFolder = 0; listFolder < folders.length; listFolder++) {
                Log.d("NVS::DataBaseManager", "   deleteCache listFolder number of    " + listFolder + "   " + folders[listFolder].getAbsolutePath());

                // Children are compared by absolute path. For example, with children A and B where
                // B's path equals cacheFile's, only A is dropped.
                if (!folders[listFolder].getAbsolutePath().equals(cacheFile.getAbsolutePath())) {
                    Log.d("NVS::DataBaseManager", "   deleteCache listFolder number of    " + listFolder + "   " + folders[listFolder]);

                    // The child is dropped by name through getUrlPublicFolderUserJob, whose path
                    // dropTableFromDataBase resolves against the files directory.
                    DataBaseManager.dropTableFromDataBase(context,
                            NameTableDataBase.getUrlPublicFolderUserJob(
                                    context, folders[listFolder].getName()));

                }
            }
        }

        // The job folder is created after the pruning, so it exists when this method returns even
        // on the first run.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs(); // create folder
        }
    }

    /**
     * Prunes the other jobs' public folders, then copies this job's form-id file to its public
     * location.
     */
    public static void savePublicFormId(Context context, String selectedId) {
        try {


            // deleteCache runs first; besides pruning the other folders, it creates this job's
            // public folder when that folder is missing.
            deleteCache(context, selectedId);

            File inPut = new File(NameTableDataBase.getFileFormID(context, selectedId));

            File outPut = new File(NameTableDataBase.getFilePublicFolderUserFormId(context, selectedId));


            // The target file is created empty when absent, and the copy then fills it.
            if (!outPut.exists()) {
                outPut.createNewFile();

            }

            NVSUtility.copy(inPut, outPut);

        } catch (IOException e) {
            e.printStackTrace();
            LogConst.logMsg(context, "NVS::DataBaseManager    savePublicFormId    Exception", e.getMessage(), "Exception");
        }
    }

    /**
     * type "jobs" selects the finished-jobs folder; any other value selects the log folder.
     * Entries beyond the configured count are deleted by their position in the sorted name list.
     */
    public static void deleteAccessiblyFile(Context context, String type) {
        try{
            File log = null;
            if(type.equals("jobs")){
                log = new File(NameTableDataBase.getFolderFinishJobsFolder());
            }else {
                log = new File(NameTableDataBase.getFolderLogFolder());
            }

            LogConst.logMsg(context, "NVS::DataBaseManager    deleteAccessiblyFile  "+type+ " path is",
                    log.getAbsoluteFile().toString(), "info");

            Log.d("Recently Date Deleted    log is  ", log.getAbsolutePath());

            // listFiles is null when the folder is missing. The length access then throws, the
            // exception is caught below, and nothing is deleted.
            File[] listOfLog = log.listFiles();
            LogConst.logMsg(context, "NVS::DataBaseManager    deleteAccessiblyFile  "+type+ " listOfLog " +
                    "  length is", listOfLog.length+"", "info");

            Log.d("Recently Date Deleted    length  ", listOfLog.length+"   ");

            // Utils.sortList returns the entry names, and their order decides which entries are
            // removed first.
            List<String> listOfLogDate = Utils.sortList(listOfLog);



            // Deletion happens only when there are more names than
            // Config.TIME_TO_DELETE_ACCESSIBLY_FILE. With 10 names and a count of 7, positions 0
            // to 2 are deleted and 7 entries remain.
            if(Config.TIME_TO_DELETE_ACCESSIBLY_FILE < listOfLogDate.size()) {
                Log.d("Recently Date Deleted    listOfLog.length - Config.TIME_TO_DELETE_ACCESSIBLY_FILE  ",
                        (listOfLog.length - Config.TIME_TO_DELETE_ACCESSIBLY_FILE)+ "   ");
                for (int position = 0; position < listOfLogDate.size() - Config.TIME_TO_DELETE_ACCESSIBLY_FILE;
                     position++) {

                    // The full path is rebuilt from type and the name by NameTableDataBase, and
                    // recursiveDelete handles both files and folders.
                    LogConst.logMsg(context, "NVS::DataBaseManager    deleteAccessiblyFile  "+type+ " find file is",
                            NameTableDataBase.getFileSpecificFileInAccessibleFolder(type, listOfLogDate.get(position)), "info");

                    Log.d("Recently Date Deleted    deleteAccessiblyFile is  ", type+ " find file is"
                            +NameTableDataBase.getFileSpecificFileInAccessibleFolder(type, listOfLogDate.get(position)));

                    //delete old file beyond the kept count
                    DataBaseManager.recursiveDelete(context,
                            new File(NameTableDataBase.getFileSpecificFileInAccessibleFolder(type, listOfLogDate.get(position))));


                }
            }
        }catch (Exception e){
            LogConst.logMsg(context, "NVS::DataBaseManager    deleteAccessiblyFile  "+type+ "  Exception",
                    e.getMessage(), "Exception");
        }


    }

    /**
     * Returns the link for the entry named exactly name in the folder that type selects, using the
     * same rule as deleteAccessiblyFile. The result is null when there is no such entry or an
     * error occurs.
     */
    public static String findAccessiblyFile(Context context, String type, String name) {
        String link = null;
        try{
            File log = null;
            if(type.equals("jobs")){
                log = new File(NameTableDataBase.getFolderFinishJobsFolder());
            }else {
                log = new File(NameTableDataBase.getFolderLogFolder());
            }

            LogConst.logMsg(context, "NVS::DataBaseManager    findAccessiblyFile  "+type+ " path is",
                    log.getAbsoluteFile().toString(), "info");

            Log.d("Recently Date Deleted    log is  ", log.getAbsolutePath());

            File[] listOfLog = log.listFiles();
            LogConst.logMsg(context, "NVS::DataBaseManager    findAccessiblyFile  "+type+ " listOfLog " +
                    "  length is", listOfLog.length+"", "info");

            Log.d("Recently Date Deleted    length  ", listOfLog.length+"   ");

            Utils.sortList(listOfLog);

            for (int position = 0; position < listOfLog.length; position++) {
                LogConst.logMsg(context, "NVS::DataBaseManager    findAccessiblyFile  "+type+ " find file is",
                        NameTableDataBase.getFileSpecificFileInAccessibleFolder(type, listOfLog[position].getName()), "info");

                // Names inside one folder are unique, so at most one entry matches.
                if (name.equals(listOfLog[position].getName())) {
                    // The returned link comes from the ...Log variant of the path builder, while
                    // the log line above uses the plain variant.
                    link = NameTableDataBase.getFileSpecificFileInAccessibleFolderLog(type, listOfLog[position].getName());
                }
            }
        }catch (Exception e){
            LogConst.logMsg(context, "NVS::DataBaseManager    findAccessiblyFile  "+type+ "  Exception",
                    e.getMessage(), "Exception");
        }

    return link;
    }

    /**
     * Does not delete a file. It overwrites the stored messages record in the user folder with an
     * empty list, rslt set to 1 and the current refresh time, so the record stays valid JSON.
     */
    public static void deleteMessages(Context context) {
        clsMessageList messages = new clsMessageList();
        messages.setRslt(1);
        messages.setData(new LinkedList<>());
        messages.setLastRefresh(Utils.getCurrentDateFormat2());
        // save replaces the whole "messages" record, so any earlier message data is gone after
        // this call.
        save(context,
                NameTableDataBase.getUrlUserFolder(context),
                "messages", new Gson().toJson(messages));


    }


}
