package com.welrorix.RD.Task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Uploads a job's compressed zip in chunks of at most MAX_SIZE bytes. On full success it starts
 * ChangeStatusTask; if any chunk fails, it records the failure in the upload-file table and
 * notifies.
 */
public class UploadJobAsyncTask extends AsyncTask<String, Integer, Integer> {
    public static final int MAX_SIZE = 400000;
    // the listener passed to this task
    private final AsyncTaskFinishedListener finishedListener;
    // is all success chunck task
    final List<Boolean> isAllSuccessChunck = new LinkedList<>();
    TextView loadingTextView;
    Context context;
    String selectedId;
    String selectedName;
    int TotalCount;
    ProgressBar progressBar;
    TextView counterTextView;
    private TextView maxTextView;
    // counter is the value the will fill the text Or progress bar
    // size the value of total size
    private int size;
    private Integer counter;
    // 1 when the upload succeeded, 0 otherwise
    static int msgError;
    View view;
    // amDocId
    String amDocId;
    // baTransId
    String baTransId;

    // boolean value for check the updload is in background or not
    boolean isWorkBackground;

    String changeStatusId;
    String changeStatusName;

    // dialog shown while uploading
    Dialog dialog;
    // boolean value for pending job
    boolean isPending;

    /**
     * Foreground constructor. When isWorkBackground is false, the progress bar, counter and max
     * views, dialog and loadingTextView are used by onPreExecute, onProgressUpdate and
     * onPostExecute, so they must be non-null.
     */
    public UploadJobAsyncTask(Context context, String selectedId, ProgressBar progressBar, TextView counterTextView, TextView maxTextView, AsyncTaskFinishedListener listener, boolean isWorkBackground, View view, String SelectedName, String amDocId,
                              String baTransId, Dialog dialog, TextView loadingTextView) {
        this.context = context;
        this.selectedId = selectedId;
        this.progressBar = progressBar;
        this.counterTextView = counterTextView;
        this.maxTextView = maxTextView;
        this.finishedListener = listener;
        this.isWorkBackground = isWorkBackground;
        this.view = view;
        this.selectedName = SelectedName;
        this.amDocId = amDocId;
        this.baTransId = baTransId;
        this.dialog = dialog;
        this.loadingTextView = loadingTextView;
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "constrictor", "info");
    }

    /**
     * Leaves the progress views null, so isWorkBackground must be true. With changeStatusId or
     * changeStatusName set, doInBackground skips the upload and returns 0.
     */
    public UploadJobAsyncTask(Context context, String selectedId, AsyncTaskFinishedListener listener, boolean isWorkBackground, View view, String SelectedName, String changeStatusId, String changeStatusName) {
        this.context = context;
        this.selectedId = selectedId;
        this.finishedListener = listener;
        this.isWorkBackground = isWorkBackground;
        this.view = view;
        this.selectedName = SelectedName;
        this.changeStatusId = changeStatusId;
        this.changeStatusName = changeStatusName;
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "constrictor", "info");
    }
    /**
     * Also leaves the progress views null, so isWorkBackground must be true.
     */
    public UploadJobAsyncTask(Context context, String selectedId, AsyncTaskFinishedListener listener, boolean isWorkBackground, View view, String SelectedName, boolean isPending, String amDocId, String baTransId) {
        this.context = context;
        this.selectedId = selectedId;
        this.finishedListener = listener;
        this.isWorkBackground = isWorkBackground;
        this.view = view;
        this.selectedName = SelectedName;
        this.isPending = isPending;
        this.amDocId = amDocId;
        this.baTransId = baTransId;
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "constrictor", "info");
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "onPostExecute     isWorkBackground    " + isWorkBackground, "info");

        if (!isWorkBackground) {
            size = 0;
            counter = 0;
            progressBar.setMax(size);
            progressBar.setProgress(counter);

            counterTextView.setText(counter + "");
            // When the device language matches R.string.arabic, the total is written before the
            // slash.
            if (Locale.getDefault().getDisplayLanguage().equals(context.getString(R.string.arabic)))
                maxTextView.setText(size + " " + "/");
            else
                maxTextView.setText("/ " + size);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "doInBackGround", "info");
        File file = new File(NameTableDataBase.getFileCompressZip(context, selectedId));
        // Number of chunks, rounded up: 1,000,000 bytes / 400,000 = 2.5, giving 3 chunks. An empty
        // or missing file gives 0.
        TotalCount = (int) Math.ceil(file.length() / (double) MAX_SIZE);
        if (!isWorkBackground) {
            setProgressMax(TotalCount);
        }
        // Reset before the upload so a previous run's success does not carry over into
        // onPostExecute.
        msgError = 0;
        Log.d("RefreshDialog", "doInBackground" + changeStatusId);
        Log.d("RefreshDialog", "doInBackground" + changeStatusName);
        // The upload runs only when no status change was passed in.
        if (changeStatusId == null && changeStatusName == null ) {
            Api.getUploadService(context, null, "", selectedId, "130", MAX_SIZE, selectedId, selectedName, TotalCount, UploadJobAsyncTask.this, isWorkBackground, view, amDocId, baTransId, new LoopjCallback() {
                @Override
                public void onFinish(clsJobsList clsLogInResult, boolean result) {

                }

                @Override
                public void onFinish(String response, boolean result) {


                }
                @Override
                public void onFinish(clsMessageList clsLogInResult, boolean result) {

                }

                @Override
                public void onFinish(String response, boolean result, int chunkIndex) {

                }

                @Override
                public void onFinish(int totalCount, boolean result) {

                }

                @Override
                public void onFinish(int chunkIndex, boolean result, String status, int statusCode, String message) {
                    Log.d("RefreshDialog","onFinish");
                    LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "doInBackGround    getUploadService    onFinish  result  " + result, "info");
                    isAllSuccessChunck.add(result);
                    // The final chunk reports an index equal to TotalCount. Only then is the
                    // outcome decided; earlier chunks just record their result.
                    if (chunkIndex == TotalCount) {
                        if (isAllSuccessChunck.contains(false)) {
                            // notify the listener that the upload failed
                            if (finishedListener != null) {
                                finishedListener.onTaskFinished(0);
                            }
                            // if the upload is fail and is work in background equal to false and dialog not null we will close the dialog
                            if (!isWorkBackground && dialog != null) {
                                LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "doInBackGround    getUploadService    onFinish  Failed  Upload file", "info");
                                //close dialog
                                if (dialog != null)
                                    dialog.dismiss();
                            } else {
                                LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "doInBackGround    getUploadService    onFinish  Failed  Upload file", "info");
                                // send notification
                                Utils.sendNotification(context, context.getString(R.string.upload_file), context.getString(R.string.failure_upload_msg) + " " + selectedName);

                            }

                            // then we will insert in upload file
                            DataBaseManager.insertInUploadFile(context,selectedId,selectedName,message,NameTableDataBase.Failed,"upload",null);

                            //then send local broadcast to check if the activity is open, it will detect this action and refresh the view
                            Intent intent = new Intent("refresh_upload");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            // notify the listener that the upload succeeded
                            if (finishedListener != null) {
                                finishedListener.onTaskFinished(1);
                            }
                            // change the status of the job
                            new ChangeStatusTask(context, selectedId, selectedName, isWorkBackground, view, status, statusCode, message, finishedListener, isPending, dialog).execute("");
                            // change the value to 1 to detect the progress is finish
                            msgError = 1;
                            LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "doInBackGround    getUploadService    onFinish succeeded Upload file", "info");


                        }
                    }
                }
            });
        }
        // onPostExecute decides from the static msgError, not from this returned value.
        return msgError;
    }

    /**
     * Called by the upload service with the chunk number; publishProgress delivers it to
     * onProgressUpdate on the UI thread.
     */
    public void doProgress(int value) {
        publishProgress(value);
    }

    /**
     * Sets the bar's maximum to the chunk count before uploading starts.
     */
    private void setProgressMax(int maxChunks) {
        progressBar.setMax(maxChunks);

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress[0]);
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "onProgressUpdate", "info");
        if (!isWorkBackground) {
            // The bar and the text show the same step out of TotalCount + 1: the upload service
            // publishes chunk n as n + 1, so 3 chunks end at "4 / 4".
            counter = progress[0];
            size = TotalCount + 1;
            progressBar.setMax(size);
            progressBar.setProgress(counter);
            maxTextView.setText("/ " + size);
            counterTextView.setText(counter + "");
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "onPostExecute", "info");
        // if not work in back ound we will set the view to visible and refresh the view
        if (!isWorkBackground) {
            // if msg == 1 means that upload request is sucess
            // we will change the text to processing...
            if (msgError == 1) {
                loadingTextView.setText(context.getString(R.string.processing));
                loadingTextView.setGravity(Gravity.CENTER);
                maxTextView.setVisibility(View.GONE);
                counterTextView.setVisibility(View.GONE);
            } else {
                if (dialog != null)
                    dialog.dismiss();

                //then send local broadcast to check if the activity is open, it will detect this action and refresh the view
                Intent intent = new Intent("refresh_upload");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }
}
