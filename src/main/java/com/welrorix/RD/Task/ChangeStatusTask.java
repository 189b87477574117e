/*
 * Sends a job status change or a file upload confirmation to the server on a background thread,
 * then records the outcome on the UI thread, notifies the user and sends local refresh broadcasts.
 * doInBackground calls Api.setChangeStatusJobService with the stored job id, name and optional
 * file details. Its callback writes the outcome into the static msgNumber as "1" or "-2_<message>"
 * and tells the finished listener 1 or 0. onPostExecute branches on that string. It also branches
 * on isWorkBackground, which picks system notifications or the dialog, the Activity and
 * broadcasts. A set fileCrc marks an upload rather than a status change. Stored status JSON is
 * read back through two helpers that never return null.
 */
package com.welrorix.RD.Task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

public class ChangeStatusTask extends AsyncTask<String, Integer, String> {
    /**
     * This field is static, so every instance shares it. Each run resets it to "-1" before the
     * call, and a later task can overwrite a value an earlier one set.
     */
    static String msgNumber;
    Context context;
    /**
     * fileGuid and fileCrc are only set by the longer constructor. A non-null fileCrc is what
     * marks a run as a file upload rather than a plain status change.
     */
    String selectedId, selectedName, fileGuid, fileCrc;
    boolean isWorkBackground, isPending;
    View coordinatorLayout;
    Dialog dialog;
    /**
     * The number of file chunks is sent to the server and, on foreground uploads, handed back to
     * the listener in onPostExecute.
     */
    int fileChunkCount;
    AsyncTaskFinishedListener finishedListener;


    /**
     * This constructor is for file uploads. It carries the file guid, chunk count and CRC, plus an
     * optional dialog that onPostExecute dismisses.
     */
    public ChangeStatusTask(Context context, String selectedId, String selectedName, boolean isWorkBackground, View coordinatorLayout, String guid, int fileChunkCount, String fileCrc, AsyncTaskFinishedListener finishedListener, boolean isPending, Dialog dialog) {
        LogConst.logMsg(context, "NVS::ChangeStatusTask", "constrictor", "info");
        this.context = context;
        this.selectedId = selectedId;
        this.selectedName = selectedName;
        this.isWorkBackground = isWorkBackground;
        this.coordinatorLayout = coordinatorLayout;
        this.fileChunkCount = fileChunkCount;
        this.fileCrc = fileCrc;
        this.fileGuid = guid;
        this.isPending = isPending;
        this.finishedListener = finishedListener;
        this.dialog = dialog;

    }

    /**
     * This constructor is for a plain status change. fileGuid, fileCrc and dialog stay null and
     * fileChunkCount stays 0, so onPostExecute always takes the change-status branches.
     */
    public ChangeStatusTask(Context context, String selectedId, String selectedName, boolean isWorkBackground, View coordinatorLayout, AsyncTaskFinishedListener finishedListener, boolean isPending) {
        LogConst.logMsg(context, "NVS::ChangeStatusTask", "constrictor", "info");
        this.context = context;
        this.selectedId = selectedId;
        this.selectedName = selectedName;
        this.isWorkBackground = isWorkBackground;
        this.coordinatorLayout = coordinatorLayout;
        this.isPending = isPending;
        this.finishedListener = finishedListener;
    }

    @Override
    protected String doInBackground(String... params) {
        // The shared result is reset first so a value left by an earlier task is not read as this
        // one's outcome. If the callback has not set it by the time the call returns, "-1" is
        // returned and onPostExecute shows and broadcasts nothing.
        msgNumber = "-1";
        LogConst.logMsg(context, "NVS::ChangeStatusTask", "doInBackGround", "info");
        // The callback implements every onFinish overload of LoopjCallback, but only the (String,
        // boolean) one acts here.
        Api.setChangeStatusJobService(selectedId, selectedName, context, "190", isWorkBackground, fileGuid, fileChunkCount, fileCrc, new LoopjCallback() {
            @Override
            public void onFinish(clsMessageList result, boolean isSuccess) {

            }

            @Override
            public void onFinish(String msg, boolean isSuccess) {
                LogConst.logMsg(context, "NVS::ChangeStatusTask", "doInBackGround   " + isSuccess, "info");
                // Success sets "1". Failure puts the server message after "-2_", so msg "timeout"
                // gives "-2_timeout", which onPostExecute splits back apart. The listener is told
                // 1 or 0 from here.
                if (isSuccess) {
                    msgNumber = "1";
                    finishedListener.onTaskFinished(1);
                } else {
                    Log.d("NVS::ChangeStatusTask", msg + "-2");
                    msgNumber = "-2" + "_" + msg;
                    finishedListener.onTaskFinished(0);
                }
            }

            @Override
            public void onFinish(String msg, boolean isSuccess, int file_count) {

            }

            @Override
            public void onFinish(clsJobsList jobs, boolean isSuccess) {

            }

            @Override
            public void onFinish(int result, boolean isSuccess) {

            }

            @Override
            public void onFinish(int result, boolean isSuccess, String message, int count, String jobId) {

            }
        });

        return msgNumber;
    }


    @Override
    protected void onPostExecute(String msgNumber) {
        super.onPostExecute(msgNumber);
        LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute   " + msgNumber, "info");
        getChangeStatus(selectedId);
        // Only "1" counts as success, and any string containing "-2" is a failure. Anything else,
        // such as the initial "-1", falls through with no notification or broadcast.
        if (msgNumber.equals("1")) {
            LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute   " + msgNumber, "info");
            LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecuteis work in background" + isWorkBackground, "info");
            // Background runs have no screen to update, so the outcome is reported as a system
            // notification and recorded in the upload table.
            if (isWorkBackground) {
                Log.d("NVS::ChangeStatusTask", "is work in background" + isWorkBackground);
                if (fileCrc != null) {
                    Log.d("NVS::ChangeStatusTask", "" + fileCrc);
                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  upload   success", "info");
                    // An upload success is recorded with a null status id, whereas a status change
                    // records the status id from the stored return reason.
                    DataBaseManager.insertInUploadFile(context, selectedId, selectedName, null, "success", "upload", null);
                    Utils.sendNotification(context, context.getString(R.string.upload_file),
                            context.getString(R.string.the_file_of) + " " + selectedName + " " + context.getString(R.string.success_upload_msg));
                } else {
                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  change_status   success", "info");
                    // getReturnReason substitutes an all-null object when nothing is stored, so
                    // getStatusId() yields null here instead of throwing.
                    clsChangeStatus clsReason = getReturnReason(selectedId);
                    DataBaseManager.insertInUploadFile(context, selectedId, selectedName, null, "success", "change_status", clsReason.getStatusId());
                    Utils.sendNotification(context, context.getString(R.string.status),
                            context.getString(R.string.the_file_state_of) + " " + selectedName + " " + context.getString(R.string.success_change_status_msg));
                }
            } else {

                // On a foreground run, the progress dialog is closed if one was supplied, and only
                // the upload constructor supplies one.
                if (dialog != null) {

                    dialog.dismiss();
                }
                // A foreground upload needs both a listener and a CRC. It reports the chunk count,
                // then clears the listener so this instance cannot call it a second time.
                if (finishedListener != null && fileCrc != null) {
                    Log.d("NVS::ChangeStatusTask", "upload");
                    finishedListener.onTaskFinished(fileChunkCount);
                    finishedListener = null;
                    // The view's context is cast to Activity and finished, so the view passed in
                    // must belong to an Activity window.
                    if (coordinatorLayout != null) {
                        ((Activity) coordinatorLayout.getContext()).finish();
                        Intent intent = new Intent("toast_success");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  upload   success", "info");
                    DataBaseManager.insertInUploadFile(context, selectedId, selectedName, null, "success", "upload", null);
                } else {
                    clsChangeStatus clsReason = getReturnReason(selectedId);
                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  change_status   success", "info");
                    DataBaseManager.insertInUploadFile(context, selectedId, selectedName, null, "success", "change_status", clsReason.getStatusId());
                    Intent intent = new Intent("refresh_jobs_offline_change_status");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            // Every success path, in either mode and either branch, ends with this refresh
            // broadcast.
            Intent intent = new Intent("refresh_upload");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (msgNumber.contains("-2")) {
            // limit keeps an empty error text as a second element
            String ms = msgNumber.split("_", 2)[1];
            // For example, "-2_net_error" yields "net_error", because a limit of 2 splits only at
            // the first underscore.
            Log.d("NVS::ChangeStatusTask", ms + "-2");
            // Unlike the success path, the failure path dismisses any supplied dialog in both
            // background and foreground modes.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Failures are not written to the upload table. In background mode only a notification
            // and a log line record them.
            if (isWorkBackground) {
                Log.d("NVS::ChangeStatusTask", "" + isWorkBackground);
                if (fileCrc != null) {
                    Log.d("NVS::ChangeStatusTask", "" + fileCrc);
                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  upload   " + NameTableDataBase.Failed, "info");
                    Utils.sendNotification(context, context.getString(R.string.upload_file),
                            context.getString(R.string.failure_upload_msg) + " " + selectedName);
                } else {
                    getReturnReason(selectedId);
                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  change_status   " + NameTableDataBase.Failed, "info");
                    Utils.sendNotification(context, context.getString(R.string.status),
                            context.getString(R.string.failure_change_status_msg) + " " + selectedName);
                }
            } else {
                // This follows the same rule as the success branch: the listener gets the chunk
                // count once and is cleared, and the owning Activity is finished before
                // "toast_failed" is broadcast.
                if (finishedListener != null
                        && fileCrc != null) {
                    Log.d("NVS::ChangeStatusTask", ms + "-2");
                    finishedListener.onTaskFinished(fileChunkCount);
                    finishedListener = null;
                    if (coordinatorLayout != null) {
                        ((Activity) coordinatorLayout.getContext()).finish();
                        Intent intent = new Intent("toast_failed");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  upload   " + NameTableDataBase.Failed, "info");
                } else {
                    getReturnReason(selectedId);
                    Log.d("NVS::ChangeStatusTask", ms + "-2");
                    LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  insertInUploadFile  change_status   " + NameTableDataBase.Failed, "info");
                }

            }
            // As on success, every failure path ends with the refresh broadcast.
            Intent intent = new Intent("refresh_upload");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Reads the change-status JSON stored for the job and parses it with Gson. Gson yields null
     * for null or empty input, and that is replaced by an object with all four fields null, so
     * callers never get null.
     */
    private clsChangeStatus getChangeStatus(String selectedId) {

        LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  get change status from database", "info");
        String json = DataBaseManager.select(context, NameTableDataBase.getUrlChangeStatus(context, selectedId));
        clsChangeStatus myData = new Gson().fromJson(json, clsChangeStatus.class);

        if (myData == null) {
            myData = new clsChangeStatus(null, null, null, null);
        }

        return myData;
    }

    /**
     * Works like getChangeStatus but reads the return-reason record. Its status id is what the
     * success paths store with "change_status".
     */
    private clsChangeStatus getReturnReason(String selectedId) {
        LogConst.logMsg(context, "NVS::ChangeStatusTask", "onPostExecute  get return reason from database", "info");
        String json = DataBaseManager.select(context, NameTableDataBase.getUrlReturnStatus(context, selectedId));
        clsChangeStatus myData = new Gson().fromJson(json, clsChangeStatus.class);
        if (myData == null) {
            myData = new clsChangeStatus(null, null, null, null);
        }

        return myData;
    }
}
