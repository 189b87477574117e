/*
 * Asks the server for a job's current status, then on the UI thread routes the user to a
 * status-change dialog, the subscription form or an alert. doInBackground either calls
 * Api.checkJobStatusService, whose three-argument callback fills the message field, or, when
 * offline, sets the offline error text. onPostExecute dismisses the loading dialog and dispatches
 * on that text. typeJobs decides which of the two positive routes is taken.
 */
package com.welrorix.RD.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LoadingDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

public class CheckJobTask extends AsyncTask<String, String, String> {


    /**
     * message holds the value doInBackground returns: "-1", "-2", a server error text, the offline
     * text, or null when nothing set it.
     */
    private String message;
    Context context;
    String jobID, selectedName;
    int typeJobs;
    /**
     * This field is static, so the type last reported by any instance's callback is kept across
     * all instances.
     */
    private static int typeMessage = 0;
    LoadingDialog loadingDialog;
    AsyncTaskFinishedListener finishedListener;

    public CheckJobTask(Context context, String jobID, String selectedName, int typeJobs, LoadingDialog loadingDialog, AsyncTaskFinishedListener finishedListener) {
        LogConst.logMsg(context, "NVS::checkJobTask  constrictor", "    ", "info");
        this.context = context;
        this.jobID = jobID;
        this.selectedName = selectedName;
        this.typeJobs = typeJobs;
        this.loadingDialog = loadingDialog;
        this.finishedListener = finishedListener;
    }

    @Override
    protected String doInBackground(String... params) {
        Log.d("CheckJobTask typeJobs", "" + typeJobs);
        if (Utils.isOnline(context)) {
            LogConst.logMsg(context, "NVS::checkJobTask  doInBackGround", "IsOnline", "info");
            Api.checkJobStatusService(context, "160", jobID, new LoopjCallback() {
                @Override
                public void onFinish(clsMessageList result, boolean isSuccess) {

                }

                @Override
                public void onFinish(String msg, boolean isSuccess) {

                }

                @Override
                public void onFinish(String msg, boolean isSuccess, int type) {
                    // The listener is told -10 on every callback, whatever the outcome, before the
                    // message is chosen.
                    finishedListener.onTaskFinished(-10);
                    typeMessage = type;
                    LogConst.logMsg(context, "NVS::checkJobTask  doInBackGround", "success    " + type, "info");
                    // A type of -1 counts as success too. typeJobs 0 maps to "-1" and typeJobs 1
                    // to "-2". Any other typeJobs leaves message null, so onPostExecute shows
                    // nothing.
                    if (type == -1 || isSuccess) {
                        if (typeJobs == 0) {
                            message = "-1";
                        } else if (typeJobs == 1) {
                            message = "-2";
                        }
                    } else {
                        message = msg;
                        LogConst.logMsg(context, "NVS::checkJobTask  doInBackGround", "OnFailed    " + msg, "info");
                    }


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
        } else {
            LogConst.logMsg(context, "NVS::checkJobTask  doInBackGround", "isOffline", "info");
            // When offline the server is never called, and this exact resource text later selects
            // the "attention" dialog.
            message = context.getResources().getString(R.string.message_filed_api);

        }

        // Returns whatever message holds when the call returns, and null leads to no dialog at
        // all.
        return message;

    }


    @Override
    protected void onPostExecute(String result) {
        // The loading dialog is closed first on every outcome, including a null result.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (result != null) {
            // Matching is by substring and runs in this order. Any text containing "-1" opens the
            // change-status dialog even if it also contains "-2", and a server message containing
            // either marker is routed like a success.
            if (result.contains("-1")) {
                LogConst.logMsg(context, "NVS::checkJobTask  onPostExecute", "NVS::ChangeStatusDialog", "info");
                Utils.changeStatusDialog(context, jobID, selectedName, finishedListener);
            } else if (result.contains("-2")) {
                LogConst.logMsg(context, "NVS::checkJobTask  onPostExecute", "NVS::subscriptionFormActivity", "info");
                // With typeJobs 1, a positive check opens the subscription form for the job
                // instead of the status-change dialog.
                DeviceManager.GoToSubscriptionFormActivity(context, jobID, selectedName);

            } else if (result.equals(context.getResources().getString(R.string.message_filed_api))) {
                final AttentionDialog dialog = new AttentionDialog(context);
                dialog.showDialog(result, context.getString(R.string.attention), context.getString(R.string.ok), null);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                final AttentionDialog dialog = new AttentionDialog(context);
                dialog.showDialog(result, context.getString(R.string.error), context.getString(R.string.ok), null);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

}
