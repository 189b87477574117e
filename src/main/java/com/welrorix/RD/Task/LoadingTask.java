/*
 * Synchronizes the signed-in user's jobs between the server and local storage on a background
 * thread, then turns the outcome into a dialog, a logout, an app exit or a listener call.
 * doInBackground may log in again with the stored credentials, checking the stored app version,
 * and then calls getAllJobsCurrentUser. That method loads several lookup services, fetches the job
 * list, zips and deletes local jobs the server no longer has, downloads images for new and changed
 * jobs and reconciles pending status files. The outcome is kept as a coded string in the static
 * result field, shared by every instance, and type picks the branch onPostExecute takes. Each
 * finished job is published as a progress step, and the foreground views are updated only when
 * isWorkBackground is false.
 */
package com.welrorix.RD.Task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsImageList;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Progress values are 1-based job counts written as decimal strings, and the returned String is
 * the outcome code that onPostExecute reads.
 */
public class LoadingTask extends AsyncTask<String, String, String> {


    /**
     * Used for preferences, database and API calls, and cast to Activity where the code finishes
     * the screen, so in those paths it must be an Activity.
     */
    Context context;
    TextView counter;
    TextView max;
    /**
     * Static, so every LoadingTask shares it, and onPreExecute resets it to 0 for a foreground
     * run.
     */
    static int count;
    /**
     * Static and reused for two counts: getAllJobsCurrentUser stores the number of local jobs, and
     * onProgressUpdate overwrites it with the number of server jobs. onTaskFinished receives
     * whichever value was stored last.
     */
    static int size;
    /**
     * Static outcome code that is set by many callbacks: "-1" for failure, "-2_" or "-3_" plus a
     * message for service errors, "-4_" plus a message for a login warning, "0", "1" or "2" for
     * job sync states, or a plain login message.
     */
    static String result;
    private final ProgressBar progressBar;
    private final AsyncTaskFinishedListener finishedListener;
    String username;
    /**
     * Reset for each server job and set when an existing job's image download fails while that job
     * still has local capture files. It stops progress updates and keeps result at "-1".
     */
    boolean isFailedDownloadImageAfterUpload;
    /**
     * 0 sends onPostExecute through the result-code branches; 1 is set only when login reports
     * status code 1 and leads to the logout dialog. getAllJobsCurrentUser resets it to 0.
     */
    private int type;
    /**
     * When true, no view is touched: no progress, counter or max text changes, and
     * onProgressUpdate ignores its values.
     */
    boolean isWorkBackground;

    /**
     * Set by the jobs callback and read by onProgressUpdate for the total count, so progress can
     * only be published after it is assigned.
     */
    clsJobsList jobListServer;
    /**
     * The pieces of the most recent image URL split on dots; index 1 is used as the file
     * extension.
     */
    private String[] extensionImage;


    /**
     * Only stores its arguments. Counter, max and progressBar are touched only when
     * isWorkBackground is false, so a background run does not depend on them.
     */
    public LoadingTask(Context context, ProgressBar progressBar, TextView counter, TextView max,
                       String username, AsyncTaskFinishedListener finishedListener, boolean isWorkBackground) {
        this.progressBar = progressBar;
        this.finishedListener = finishedListener;
        this.context = context;
        this.counter = counter;
        this.username = username;
        this.max = max;
        this.isWorkBackground = isWorkBackground;
        LogConst.logMsg(context, "NVS::LoadingTask  ", "constrictor", "info");
    }


    /**
     * The args are not read; the work depends on connectivity, the stored login flag and the
     * refresh flag.
     */
    @Override
    protected String doInBackground(String... args) {
        // Starting at "-1" means any path that no callback updates ends as a failure dialog.
        result = "-1";
        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround", "info");
        Log.d("NVS::LoadingTask", "0");
        if (Utils.isOnline(context)) {
            Log.d("NVS::LoadingTask", "1 a");
            // When the user is not logged in, or a refresh was requested, the login call is
            // skipped and sync starts at once with the existing session data.
            if (!MySharedPreference.getLogIn(context) || AppController.getInstance().isRefresh()) {
                Log.d("NVS::LoadingTask", "1 a 2");
                Log.d("NVS::logOut", "9");
                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  IsOnline", "info");
                getAllJobsCurrentUser();
            } else {
                Log.d("NVS::LoadingTask", "1 a 1");
                // Logs in again with the saved username and password, and the job sync runs from
                // inside this callback only on success or on a warning.
                Api.logInService(context, "105", MySharedPreference.getCurrentUsername(context),
                        MySharedPreference.getCurrentPassword(context), new LoopjCallback() {

                    @Override
                    public void onFinish(String message, boolean isOnline, int statusCode) {
                        Log.d("NVS::LoadingTask", "1 a 1  logInService    " + isOnline + "  " + statusCode);
                        // status code 2 is shown as a warning, 1 forces a logout
                        if (isOnline || statusCode == 2) {
                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  IsOnline", "info");
                            if (statusCode == 2) {
                                result = "-4_" + message;
                            } else {
                                result = message;
                            }
                            Log.d("NVS::LoadingTask", MySharedPreference.getVersion(context).compareTo(Config.ALLOWED_VERSION) + "   Comparee");
                            // The migration below runs only when the stored version is null or
                            // differs from Config.VERSION. After it, the stored version is set to
                            // Config.VERSION, so it runs once per version change.
                            if (MySharedPreference.getVersion(context) == null || !MySharedPreference.getVersion(context).equals(Config.VERSION)) {
                                Log.d("NVS::LoadingTask", "1 a 1  logInService    version    !MySharedPreference.getVersion(context).equals(Config.VERSION) ");

                                // Versions are compared part by part as numbers. Versions before
                                // the given one have their job folders moved to zip and the user
                                // table dropped.
                                if (!(compareVersion(MySharedPreference.getVersion(context), Config.ALLOWED_VERSION) >= 0)) {
                                    Log.d("NVS::LoadingTask", "1 a 1  logInService    version    MySharedPreference.getVersion(context).compareTo(Config.ALLOWED_VERSION)<0 ");

                                    // Lists the job folder names stored locally, and each folder
                                    // is then zipped before the user table is dropped.
                                    List<String> listJobName = DataBaseManager.getNameInFolder(context, NameTableDataBase.getUrlJobsFolder(context));
                                    Log.d("NVS::LoadingTask", "getVersion    compare jobId is   " + listJobName.size());
                                    Log.d("NVS::LoadingTask", "1 a 1  logInService    version moveZipFolder  dropTableFromDataBase ");

                                    for (int i = 0; i < listJobName.size(); i++) {
                                        Utils.moveZipFolder(context, listJobName.get(i));
                                    }
                                    DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlUserFolder(context));

                                }
                                Log.d("NVS::LogInActivity", "    inGetVersion");
                                // Recorded whether or not the migration ran, so the next launch
                                // with the same version skips this block.
                                MySharedPreference.setVersion(Config.VERSION, context);
                            }


                            // Sync runs only after the version check, so a migrated install starts
                            // from an empty user table.
                            getAllJobsCurrentUser();
                        } else {
                            Log.d("NVS::LoadingTask", "1 a 2  logInService    " + isOnline + "  " + statusCode);
                            // The message is kept as the result, and it is shown as a dialog only
                            // when status code 1 sets type to 1. Otherwise it goes through the
                            // result-code branches of onPostExecute.
                            result = message;
                            if (statusCode == 1) {
                                type = 1;
                            }
                        }

                    }

                    @Override
                    public void onFinish(String message, boolean isOnline) {
                    }

                    @Override
                    public void onFinish(clsJobsList listJobs, boolean isOnline) {

                    }

                    @Override
                    public void onFinish(int size, boolean isOnline) {

                    }

                    @Override
                    public void onFinish(clsMessageList listMessage, boolean isOnline) {

                    }

                    @Override
                    public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {
                    }


                });
            }
        } else {
            Log.d("NVS::LoadingTask", "1 b ");
            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  isOffline", "info");
            // Offline with a saved login, the sync still runs. Offline without one, the user is
            // sent to the login screen and the current Activity is finished.
            if (MySharedPreference.getLogIn(context)) {
                Log.d("NVS::LoadingTask", "1 b 1");
                getAllJobsCurrentUser();
            } else {
                Log.d("NVS::LoadingTask", "1 b 2");
                DeviceManager.GoToLoginActivity(context);
                ((Activity) context).finish();
            }
        }
        // Returns whatever the callbacks have stored in the static result by the time this line
        // runs.
        return result;
    }

    /**
     * Sets the bar's maximum to the server job count, so each published step (i + 1) fills one
     * job's share.
     */
    private void setProgressMax(int count) {
        progressBar.setMax(count);
    }

    /**
     * Compares two dotted versions part by part as numbers. A missing part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Loops to the longer length, so trailing parts of the shorter version are treated as 0
        // rather than ending the comparison early.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            // Parsing as long allows parts longer than int range, though a part of more than 19
            // digits still throws NumberFormatException.
            long m = p.isEmpty() ? 0 : Long.parseLong(p);
            long n = q.isEmpty() ? 0 : Long.parseLong(q);
            if (m != n) {
                // The first unequal part decides, so "1.2.9" is lower than "1.3" whatever follows.
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }


    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first value is passed on, because each publishProgress call below sends a
        // single count.
        super.onProgressUpdate(values[0]);
        if (!isWorkBackground) {
            // values[0] is the 1-based index of the job just finished, for example "3" after the
            // third server job.
            count = Integer.parseInt(values[0]);
            progressBar.setProgress(count);
            // Read on each update from the server list, so with 5 server jobs the views show "3"
            // and "/ 5". This also overwrites the shared size that onTaskFinished later receives.
            size = jobListServer.getData().size();
            counter.setText(count + "");
            max.setText("/ " + size);
        }
    }


    /**
     * Runs the lookup services first, then the job list service, and reconciles local storage with
     * the server list. The alarm is cancelled when the job list arrives and set again at the end.
     */
    private void getAllJobsCurrentUser() {

        // Reset here so that this sync path always leads onPostExecute to the result-code
        // branches, even after an earlier run set type to 1.
        type = 0;

        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser", "info");
        Api.getIdTypeCameraJobsService(context, "180", new LoopjCallback() {

            @Override
            public void onFinish(String message, boolean isOnline) {
                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getIdTypeCameraJobsService  onFinish" +
                        "    result  " + isOnline, "info");
                if (!isOnline) {
                    result = "-3_" + context.getResources().getString(R.string.id_type_msg_error)
                            + " " + message;
                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getIdTypeCameraJobsService  onFinish" +
                            "    errorMessage  " + result, "info");
                    Log.d("NVS::LoadingTask", "" + result);
                }
            }

            @Override
            public void onFinish(clsMessageList listMessage, boolean isOnline) {

            }

            @Override
            public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {

            }

            @Override
            public void onFinish(String message, boolean isOnline, int statusCode) {

            }

            @Override
            public void onFinish(clsJobsList listJobs, boolean isOnline) {

            }

            @Override
            public void onFinish(int size, boolean isOnline) {

            }


        });

        // Same failure rule as the service above, with the job status error message.
        Api.getStatusJobsService(context, "140", new LoopjCallback() {

            @Override
            public void onFinish(String message, boolean isOnline) {
                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getStatusJobsService  onFinish " +
                        " " + isOnline, "info");
                if (!isOnline) {
                    result = "-3_" + context.getResources().getString(R.string.status_job_msg_error) +
                            " " + message;
                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getStatusJobsService  onFinish" +
                            "    errorMessage  " + result, "info");
                    Log.d("NVS::LoadingTask", "" + result);
                }
            }

            @Override
            public void onFinish(clsMessageList listMessage, boolean isOnline) {

            }

            @Override
            public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {

            }

            @Override
            public void onFinish(String message, boolean isOnline, int statusCode) {

            }

            @Override
            public void onFinish(clsJobsList listJobs, boolean isOnline) {

            }

            @Override
            public void onFinish(int size, boolean isOnline) {

            }


        });

        // Same failure rule, with the return reason error message.
        Api.getReturnReasonService(context, "120", new LoopjCallback() {

            @Override
            public void onFinish(String message, boolean isOnline) {

                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getReturnReasonService  onFinish " +
                        " " + isOnline, "info");
                if (!isOnline) {
                    result = "-3_" + context.getResources().getString(R.string.return_reason_msg_error) +
                            " " + message;
                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getReturnReasonService  onFinish" +
                            "  errorMessage  " + result, "info");
                    Log.d("NVS::LoadingTask", "" + result);
                }
            }

            @Override
            public void onFinish(clsMessageList listMessage, boolean isOnline) {


            }

            @Override
            public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {

            }

            @Override
            public void onFinish(String message, boolean isOnline, int statusCode) {

            }

            @Override
            public void onFinish(clsJobsList listJobs, boolean isOnline) {

            }

            @Override
            public void onFinish(int size, boolean isOnline) {

            }


        });

        // Same failure rule, with the smart card validation error message.
        Api.getValidationSmartCardService(context, "150", new LoopjCallback() {

            @Override
            public void onFinish(String message, boolean isOnline) {
                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getReturnReasonService  onFinish" +
                        "  " + isOnline, "info");
                if (!isOnline) {
                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getReturnReasonService  onFinish" +
                            "  errorMessage  " + result, "info");
                    // Set after the log line above, so that log entry shows the previous result
                    // and not this error.
                    result = "-3_" + context.getResources().getString(R.string.validation_card_meg_error)
                            + " " + message;
                    Log.d("NVS::LoadingTask", "" + result);
                }
            }

            @Override
            public void onFinish(clsMessageList listMessage, boolean isOnline) {

            }

            @Override
            public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {

            }

            @Override
            public void onFinish(String message, boolean isOnline, int statusCode) {

            }

            @Override
            public void onFinish(clsJobsList listJobs, boolean isOnline) {

            }

            @Override
            public void onFinish(int size, boolean isOnline) {

            }


        });
        // A failure here sets "-2_" rather than "-3_", so the job fetch still runs. onPostExecute
        // shows an error dialog and then calls the listener instead of exiting.
        Api.getVersionService(context, "100", new LoopjCallback() {

            @Override
            public void onFinish(String message, boolean isOnline) {
                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getVersionService  onFinish" +
                        "   " + isOnline, "info");
                if (!isOnline) {
                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getVersionService  onFinish" +
                            "  errorMessage  " + result, "info");
                    result = "-2_" + context.getResources().getString(R.string.version_msg_error) +
                            " " + message;
                    Log.d("GetVersion", "onFinish");
                }
            }

            @Override
            public void onFinish(clsMessageList listMessage, boolean isOnline) {

            }

            @Override
            public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {

            }

            @Override
            public void onFinish(String message, boolean isOnline, int statusCode) {

            }

            @Override
            public void onFinish(clsJobsList listJobs, boolean isOnline) {

            }

            @Override
            public void onFinish(int size, boolean isOnline) {

            }


        });
        // Jobs are fetched only when no lookup service stored a "-3" code. Any other earlier
        // result, such as a login message, carries on and may be overwritten below.
        if (!result.contains("-3")) {
            // Snapshot of local job folder names taken before the fetch. The branches below
            // compare it with the server list to decide what to delete.
            final List<String> listJobLocal = DataBaseManager.getNameInFolder(context, NameTableDataBase.getUrlJobsFolder(context));
            Log.d("NVS::LoadingTask", listJobLocal.size() + "");


            Api.getJobsService(context, "110", new LoopjCallback() {


                @Override
                public void onFinish(clsJobsList jobListServer, boolean isOnline) {
                    // Published to the field so that onProgressUpdate can read the server job
                    // count.
                    LoadingTask.this.jobListServer = jobListServer;
                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                            "   " + isOnline, "info");

                    try {
                        Log.d("NVS::LoadingTask", "1 a   getJobsService    1 ");
                        // Cancelled before any storage changes, and set again by
                        // Utils.alarmManager at the end of getAllJobsCurrentUser.
                        Utils.cancelAlarmManager(context);
                        if (jobListServer != null && !isOnline) {
                            Log.d("NVS::LoadingTask", "1 a   getJobsService    1  jobListServer.getMsg()" + jobListServer.getMsg());

                            // Not online but with a response body: the server's own message
                            // becomes a "-2_" error.
                            result = "-2_" + jobListServer.getMsg();
                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                    "   errorMessage " + result, "info");
                        } else if (jobListServer != null && isOnline && jobListServer.getData().size() == 0) {
                            // The server has no jobs for this user, so every local job is zipped
                            // and then deleted, and the result "1" leads to the plain finish
                            // branch.
                            if (listJobLocal.size() != 0) {
                                for (int i = 0; i < listJobLocal.size(); i++) {
                                    Log.d("NVS::LoadingTask", "1 a   getJobsService    1   jobListServer.getData().size() == 0");
                                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                            " jobs remove from listJobLocal was deleted in listJobServer " + listJobLocal.get(i), "info");

                                    Utils.moveZipFolder(context, listJobLocal.get(i));
                                    DataBaseManager.deleteJobs(context, listJobLocal.get(i));
                                }
                            }
                            // Set even when there were no local jobs to remove.
                            result = "1";
                        } else if (jobListServer != null && isOnline) {
                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                    " get jobs successfully", "info");

                            final boolean[] isDownloadImage = new boolean[1];
                            // Holds the local job count until onProgressUpdate replaces it with
                            // the server count.
                            size = listJobLocal.size();

                            // Only a result code of 0 from the server counts as a usable list.
                            // Otherwise the else branch near the end picks "0" or "-1".
                            if (jobListServer != null && jobListServer.getRslt() == 0) {
                                Log.d("NVS::LoadingTask", jobListServer.getData().size() + "");
                                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                        " size of  list job server is " + jobListServer.getData().size(), "info");
                                Log.d("NVS::LoadingTask", listJobLocal.size() + "    listJobLocal");
                                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                        " success remove job from local job was deleted from server", "info");
                                // Each local job whose id the server list lacks is zipped and then
                                // removed from the database, so it no longer shows as a local job.
                                for (int i = 0; i < listJobLocal.size(); i++) {
                                    Log.d("NVS::LoadingTask", "  listJobLocal i    " + i);
                                    if (!clsJobsList.equalsID((jobListServer.getData()), listJobLocal.get(i))) {
                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                " success job id is  " + listJobLocal.get(i), "info");
                                        Log.d("NVS::LoadingTask", listJobLocal.get(i) + "  drop");
                                        Log.d("NVS::LoadingTask", "  SaveExternalMemory  " + "!clsJobsList.equalsID(jobListServer.getData(), listJobLocal.get(i)" + "  " + listJobLocal.get(i));

                                        Utils.moveZipFolder(context, listJobLocal.get(i));
                                        DataBaseManager.deleteJobs(context, listJobLocal.get(i));
                                    } else {

                                        Log.d("NVS::LoadingTask", "  SaveExternalMemory  " + "clsJobsList.equalsID(jobListServer.getData(), listJobLocal.get(i)" + "  " + listJobLocal.get(i));

                                    }
                                }


                                // Re-read after the deletions, so the contains check below sees
                                // only the jobs that are still stored.
                                List<String> listJob = DataBaseManager.getNameInFolder(context, NameTableDataBase.getUrlJobsFolder(context));

                                Log.d("NVS::LoadingTask", listJob.size() + "");
                                if (!isWorkBackground)
                                    setProgressMax(jobListServer.getData().size());
                                // One pass per server job. A break in any branch below ends the
                                // whole loop, so later jobs are neither stored nor counted in
                                // progress.
                                for (int i = 0; i < jobListServer.getData().size(); i++) {
                                    List<Boolean> isDownloads = new LinkedList<>();
                                    isFailedDownloadImageAfterUpload = false;
                                    // A job id not stored locally is treated as new: its image,
                                    // temp and public tables are created, and its images are
                                    // downloaded before the job is saved.
                                    if (!listJob.contains(jobListServer.getData().get(i).getId())) {
                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                " success new job ", "info");
                                        Log.d("NVS::LoadingTask", "if job");
                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                " success create all table in database for new job", "info");
                                        DataBaseManager.createTable(context, NameTableDataBase.getUrlJobImageFolder(context, jobListServer.getData().get(i).getId()));
                                        DataBaseManager.createTable(context, NameTableDataBase.getUrlJobTempFolder(context, jobListServer.getData().get(i).getId()));
                                        DataBaseManager.createTable(context, NameTableDataBase.getUrlPublicFolderUser(context));

                                        List<Boolean> downloadImage = new LinkedList<>();

                                        Log.d("NVS::LoadingTask", jobListServer.getData().get(i).getImageList().size() + "");
                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                " success download all image of contract", "info");
                                        // Images are renamed by their position. With j = 3 and an
                                        // image URL "photo.jpg", the split gives ["photo", "jpg"]
                                        // and the name becomes "03.jpg". A URL with no dot throws
                                        // here, and the outer catch sets "-1".
                                        for (int j = 0; j < jobListServer.getData().get(i).getImageList().size(); j++) {
                                            extensionImage = jobListServer.getData().get(i).getImageList().get(j).getImageUrl().split("\\.");
                                            // The English locale keeps the two digits Latin
                                            // whatever the device language, so the file names
                                            // match across locales.
                                            final String newUrl = String.format(new Locale("en", "EN"), "%02d", j) + "." + extensionImage[1];


                                            Api.downloadImage(context, jobListServer.getData().get(i).getImageList().get(j).getImageUrl(),
                                                    NameTableDataBase.getUrlJobImageFolder(context, jobListServer.getData().get(i).getId())
                                                    , newUrl, new LoopjCallback() {


                                                        @Override
                                                        public void onFinish(String message, boolean isOnline) {
                                                            isDownloadImage[0] = isOnline;
                                                            Log.d("LoadingTask isDownload", isOnline + "");

                                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                                    " success downloadImage result is    " + isOnline, "info");

                                                        }

                                                        @Override
                                                        public void onFinish(clsJobsList listJobs, boolean isOnline) {

                                                        }

                                                        @Override
                                                        public void onFinish(int size, boolean isOnline) {

                                                        }

                                                        @Override
                                                        public void onFinish(clsMessageList listMessage, boolean isOnline) {

                                                        }

                                                        @Override
                                                        public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {


                                                        }

                                                        @Override
                                                        public void onFinish(String message, boolean isOnline, int statusCode) {

                                                        }


                                                    });


                                            // The flag is read right after the download call
                                            // returns, so the value recorded is whatever the
                                            // callback has stored by then. It is shared across
                                            // every image and job in this response.
                                            downloadImage.add(isDownloadImage[0]);
                                            Log.d("NVS::LoadingTask", isDownloadImage[0] + "");
                                            if (isDownloadImage[0]) {
                                                // The job's image entry is pointed at the local file
                                                // name, so the JSON saved below refers to the
                                                // downloaded copy.
                                                jobListServer.getData().get(i).getImageList().get(j).setImageUrl(newUrl);
                                            } else {
                                                // Stops at the first failed image. The false already
                                                // added to the list makes the job be dropped below.
                                                break;
                                            }


                                        }
                                        if (!downloadImage.contains(false)) {
                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                    " success downloadImage save all images in database", "info");
                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround getAllJobsCurrentUser getJobsService onFinish" +
                                                    " success save job in database", "info");
                                            // The job is saved as Gson JSON under its own id, with
                                            // the image URLs rewritten to local names.
                                            DataBaseManager.save(context, NameTableDataBase.getUrlJobFolder(context, jobListServer.getData().get(i).getId()), jobListServer.getData().get(i).getId(), new Gson().toJson(jobListServer.getData().get(i)));


                                        } else {
                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                    " success downloadImage drop images because failed download one image or more ", "info");
                                            Log.d("NVS::LoadingTask", "isDropImage");
                                            // A new job with any failed image is dropped entirely.
                                            // The break then leaves the job loop, so no progress
                                            // is published for it and later jobs are skipped.
                                            DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlJobFolder(context, jobListServer.getData().get(i).getId()));
                                            Log.d("NVS::LoadingTask", listJob.size() + "");
                                            break;
                                        }

                                    } else {

                                        Log.d("kkkkkkkk", "job already existe");
                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                " success old job ", "info");
                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                " success old job select from database", "info");
                                        // An existing job's stored JSON is read from its folder
                                        // path plus "/" plus its id, which matches how save stores
                                        // it.
                                        String jsonJob = DataBaseManager.select(context, NameTableDataBase.getUrlJobFolder(context,
                                                jobListServer.getData().get(i).getId()) + "/" + jobListServer.getData().get(i).getId());
                                        clsJobs job = new Gson().fromJson(jsonJob, clsJobs.class);
                                        Log.d("NVS::LoadingTask   returnReason", jobListServer.getData().get(i).getReturnedStatusId() + "   " + job.getName());
                                        Log.d("NVS::LoadingTask   returnReason", job.getReturnedStatusId() + "");
                                        // A changed return status decides which pending upload
                                        // records are cleared, unless that record's earlier upload
                                        // is marked failed.
                                        if (!jobListServer.getData().get(i).getReturnedStatusId().equals(job.getReturnedStatusId())) {
                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                    " success old job ReturnedStatusId was changed", "info");
                                            Log.d("NVS::LoadingTask", jobListServer.getData().get(i).getReturnedStatusId());
                                            // 1: delivered
                                            if (jobListServer.getData().get(i).getReturnedStatusId().equals(Integer.toString(1))) {
                                                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                        " success old job ReturnedStatusId was changed new ReturnedStatusId is STATUS_DELIVERED", "info");
                                                Log.d("NVS::LoadingTask", "in STATUS_DELIVERED");
                                                // Moved to 1: the pending "change_status" file and
                                                // the return-status table are removed, unless that
                                                // upload previously failed.
                                                if (!GetFromDataBase.isFailed(context, jobListServer.getData().get(i).getId(), "change_status")) {

                                                    Log.d("NVS::LoadingTask", "  SaveExternalMemory   " + "" + "STATUS_DELIVERED " + jobListServer.getData().get(i).getId());
                                                    DataBaseManager.deleteUploadFile(context, "change_status", jobListServer.getData().get(i).getId());
                                                    DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlReturnStatus(context, jobListServer.getData().get(i).getId()));
                                                }
                                            // 2: cancelled, 3: returned, 0: new
                                            } else if (jobListServer.getData().get(i).getReturnedStatusId().equals(Integer.toString(2))
                                                    || jobListServer.getData().get(i).getReturnedStatusId().equals(Integer.toString(3))
                                                    || jobListServer.getData().get(i).getReturnedStatusId().equals(Integer.toString(0))) {
                                                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                        " success old job ReturnedStatusId was changed new ReturnedStatusId is STATUS_CANCELLED or STATUS_RETURNED", "info");
                                                Log.d("NVS::LoadingTask", "in STATUS_CANCELLED");
                                                // Moved to 2, 3 or 0: the pending "upload" file and
                                                // the change-status table are removed, unless that
                                                // upload previously failed.
                                                if (!GetFromDataBase.isFailed(context, jobListServer.getData().get(i).getId(), "upload")) {

                                                    Log.d("NVS::LoadingTask", "  SaveExternalMe bvnmory  " + "" + "STATUS_CANCELLED  " + jobListServer.getData().get(i).getId());
                                                    DataBaseManager.deleteUploadFile(context, "upload", jobListServer.getData().get(i).getId());
                                                    DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlChangeStatus(context, jobListServer.getData().get(i).getId()));
                                                }
                                            }
                                        } else {
                                            Log.d("NVS::LoadingTask", jobListServer.getData().get(i).getReturnReasonId().equals(Integer.toString(0)) + "");
                                            Log.d("NVS::LoadingTask", jobListServer.getData().get(i).getReturnReasonId() + "");

                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                    " success old job ReturnedStatusId is not change", "info");
                                            // With the status unchanged, the pending
                                            // "change_status" data is cleared only when both the
                                            // stored status and the server's return reason are 0,
                                            // and only if that upload did not fail.
                                            if (job.getReturnedStatusId().equals(Integer.toString(0))
                                                    && jobListServer.getData().get(i).getReturnReasonId().equals(Integer.toString(0))) {

                                                if (!GetFromDataBase.isFailed(context, jobListServer.getData().get(i).getId(), "change_status")) {
                                                    DataBaseManager.deleteUploadFile(context, "change_status", jobListServer.getData().get(i).getId());
                                                    DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlReturnStatus(context,
                                                            jobListServer.getData().get(i).getId()));

                                                }
                                            }

                                        }

                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                " success old job save job in database", "info");
                                        // Stored images whose CRC is no longer anywhere in the
                                        // server's image list are deleted from the job's image
                                        // folder.
                                        for (int j = 0; j < job.getImageList().size(); j++) {
                                            Log.d("NVS::LoadingTask", (!Utils.equalsImageCRC((jobListServer.getData().get(i).getImageList()), job.getImageList().get(j).getImageCRC())) +
                                                    "     dropppppppppppppppppppppppppppImage");

                                            if (!Utils.equalsImageCRC(jobListServer.getData().get(i).getImageList(), job.getImageList().get(j).getImageCRC()))
                                            {
                                                Log.d("urlImagggggggggggggggggggggge", job.getImageList().get(j).getImageUrl());
                                                DataBaseManager.dropImage(context, NameTableDataBase.getUrlJobImageFolder(context, job.getId()) + "/"
                                                        + job.getImageList().get(j).getImageUrl(), job.getId());
                                            }

                                        }

                                        // Only server images whose CRC is not already stored are
                                        // downloaded. The others are skipped and keep the URL the
                                        // server sent.
                                        for (int j = 0; j < jobListServer.getData().get(i).getImageList().size(); j++) {

                                            extensionImage = jobListServer.getData().get(i).getImageList().get(j).getImageUrl().split("\\.");
                                            // Named by the image's position in the server list,
                                            // for example position 1 gives "01" plus the
                                            // extension, which can differ from the name the image
                                            // had in the stored copy.
                                            final String newUrl = String.format(new Locale("en", "EN"), "%02d", j) + "." + extensionImage[1];

                                            Log.d("NVS::LoadingTask", Utils.equalsImageCRC(job.getImageList(), jobListServer.getData().get(i).getImageList().get(j).getImageCRC()) + "image Existssssssssssssssssss");
                                            if (Utils.equalsImageCRC(job.getImageList(), jobListServer.getData().get(i).getImageList().get(j).getImageCRC()))
                                                continue;
                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                    " success old job image isn't exists in database", "info");
                                            Api.downloadImage(context, jobListServer.getData().get(i).getImageList().get(j).getImageUrl(),
                                                    NameTableDataBase.getUrlJobImageFolder(context, jobListServer.getData().get(i).getId()),
                                                    newUrl, new LoopjCallback() {
                                                        @Override
                                                        public void onFinish(String message, boolean isOnline) {
                                                            isDownloadImage[0] = isOnline;
                                                            LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                                    " success old job downloadImage result of download image is  " + isOnline, "info");

                                                        }

                                                        @Override
                                                        public void onFinish(clsJobsList listJobs, boolean isOnline) {

                                                        }

                                                        @Override
                                                        public void onFinish(int size, boolean isOnline) {

                                                        }

                                                        @Override
                                                        public void onFinish(clsMessageList listMessage, boolean isOnline) {

                                                        }

                                                        @Override
                                                        public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {


                                                        }

                                                        @Override
                                                        public void onFinish(String message, boolean isOnline, int statusCode) {

                                                        }


                                                    });

                                            // Same shared flag as for new jobs; the recorded value
                                            // is what the download callback has stored when this
                                            // line runs.
                                            isDownloads.add(isDownloadImage[0]);

                                            if (isDownloadImage[0]) {
                                                jobListServer.getData().get(i).getImageList().get(j).setImageUrl(newUrl);
                                            } else {
                                                // The first failure ends this job's downloads, and
                                                // the else branch below handles the failed job.
                                                break;
                                            }

                                        }

                                        Log.d("NVS::LoadingTask", isDownloadImage[0] + "   isDownloadImage[0]");

                                        if (!isDownloads.contains(false)) {

                                            Log.d("NVS::LoadingTask", jobListServer.getData().get(i).getReturnedStatusId().equals(job.getReturnedStatusId()) + "");


                                            Log.d("jobImagggggggggggggggggggggge", new Gson().toJson(jobListServer.getData().get(i)));
                                            // The updated job is saved unless both its
                                            // "change_status" and "upload" records are marked
                                            // failed, so local data waiting on two failed uploads
                                            // is not overwritten.
                                            if (!(GetFromDataBase.isFailed(context, jobListServer.getData().get(i).getId(), "change_status") &&
                                                    GetFromDataBase.isFailed(context, jobListServer.getData().get(i).getId(), "upload"))) {
                                                DataBaseManager.save(context, NameTableDataBase.getUrlJobFolder(context, jobListServer.getData().get(i).getId()), jobListServer.getData().get(i).getId(),
                                                        new Gson().toJson(jobListServer.getData().get(i)));
                                            }

                                        } else {
                                            // These paths point to the job's local signature,
                                            // photos, camera info and form. If any exists, the job
                                            // holds work that must not be dropped.
                                            File signatureFile = new File(NameTableDataBase.getFileSignature(context, jobListServer.getData().get(i).getId()));
                                            File signatureFile5 = new File(NameTableDataBase.getFileSignature(context, jobListServer.getData().get(i).getId()));
                                            File photoAFile = new File(NameTableDataBase.getUrlPhotoA(context, jobListServer.getData().get(i).getId()));
                                            File photoBFile = new File(NameTableDataBase.getUrlPhotoB(context, jobListServer.getData().get(i).getId()));
                                            File infoCamFile = new File(NameTableDataBase.getUrlInfoCamera(context, jobListServer.getData().get(i).getId()));
                                            File formFile = new File(NameTableDataBase.getUrlFormId(context, jobListServer.getData().get(i).getId()));

                                            // With no local capture files, the job folder is
                                            // dropped and the loop ends, much as with a new job
                                            // whose images failed.
                                            if (!signatureFile.exists() && !signatureFile5.exists() && !photoBFile.exists() && !photoAFile.exists()
                                                    && !infoCamFile.exists() && !formFile.exists()) {

                                                Log.d("NVS::LoadingTask", "isDropImage");
                                                LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser   getJobsService  onFinish" +
                                                        " success downloadImage drop images because failed download one image or more ", "info");
                                                DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlJobFolder(context, jobListServer.getData().get(i).getId()));
                                                Log.d("NVS::LoadingTask", listJob.size() + "");
                                                break;
                                            }

                                            Log.d("NVS::LoadingTask", isFailedDownloadImageAfterUpload + "   isFailedDownloadImageAfterUpload_111111111111");
                                            // With local capture files present, the job is kept.
                                            // The flag and "-1" make onPostExecute show the
                                            // failure dialog, and the break ends the job loop.
                                            isFailedDownloadImageAfterUpload = true;
                                            result = "-1";
                                            Log.d("NVS::LoadingTask", isFailedDownloadImageAfterUpload + "   isFailedDownloadImageAfterUpload_2222222222");

                                            break;
                                        }
                                    }

                                    try {
                                        Log.d("NVS::LoadingTask", isFailedDownloadImageAfterUpload + "   isFailedDownloadImageAfterUpload");
                                        // Progress advances only for a job that finished without a
                                        // failed download. Here, i + 1 is its 1-based position.
                                        if (!isFailedDownloadImageAfterUpload)
                                            publishProgress((i + 1) + "");
                                        else
                                            result = "-1";
                                    } catch (Exception e) {

                                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser Exception" +
                                                "    " + e.getMessage(), "Exception");
                                        Log.d("NVS::LoadingTask", e.getMessage());
                                    }
                                }
                                if (!isFailedDownloadImageAfterUpload) {
                                    // Any result that contains the character 4, such as the "-4_"
                                    // login warning, is kept so onPostExecute shows it. Any other
                                    // result becomes "2" for a finished sync.
                                    if (!result.contains("4")) {
                                        result = "2";
                                    }
                                    Log.d("NVS::LoadingTask", "" + result);
                                }
                            } else {
                                // With a non-zero server result code and no local jobs, "0" leads
                                // to a dialog that clears the preferences and returns to login.
                                // With local jobs, "-1" shows the failure dialog and then
                                // continues.
                                if (listJobLocal.size() == 0) {
                                    Log.d("NVS::LoadingTask", "" + result);
                                    LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser" +
                                            " size of listJobLocal is   0", "info");
                                    result = "0";
                                } else {
                                    Log.d("NVS::LoadingTask", "" + result);
                                    result = "-1";
                                }

                            }
                        }

                    } catch (Exception e) {
                        LogConst.logMsg(context, "NVS::LoadingTask", "doInBackGround  getAllJobsCurrentUser" +
                                "    " + e.getMessage(), "Exception");
                        // Any exception in handling the job list, such as a URL without a dot or a
                        // missing stored job, ends as "-1".
                        result = "-1";
                    }


                }

                @Override
                public void onFinish(clsMessageList listMessage, boolean isOnline) {

                }

                @Override
                public void onFinish(String message, boolean isOnline) {

                }

                @Override
                public void onFinish(String message, boolean isOnline, int statusCode) {

                }

                @Override
                public void onFinish(int size, boolean isOnline) {

                }

                @Override
                public void onFinish(int overDose, boolean isCanceled, String status, int select, String username) {

                }
            });
        }

        Utils.alarmManager(context);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Foreground runs start from 0 of 0, and the real maximum is set once the server list is
        // known.
        if (!isWorkBackground) {
            size = 0;
            count = 0;
            progressBar.setMax(size);
            progressBar.setProgress(count);
            counter.setText(count + "");


            // For Arabic, the slash comes after the number, so the total reads in the right
            // direction.
            if (Locale.getDefault().getDisplayLanguage().equals(context.getString(R.string.arabic))) {
                max.setText(size + " /");
            } else {
                max.setText("/ " + size);
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("NVS::LoadingTask", "onPostExecute  result is" + result);
        LogConst.logMsg(context, "NVS::LoadingTask", "onPostExecute  result is" +
                result, "info");
        // Only type 0 reads the result codes. Type 1 shows the login message and may log out, and
        // in that case the listener is not called.
        if (type == 0) {
            Log.d("NVS::logOut", "10");
            // "0" means the server gave no usable list and no local jobs exist, so OK clears every
            // preference and goes to login.
            if (result.equals("0")) {
                final AttentionDialog logoutDialog = new AttentionDialog(context);
                logoutDialog.showDialog(context.getResources().getString(R.string.message_filed_api),
                        context.getResources().getString(R.string.attention), context.getResources().getString(R.string.ok),
                        null);
                logoutDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MySharedPreference.clearMySharedPreference(context);
                        DeviceManager.GoToLoginActivity(context);
                        ((Activity) context).finish();

                    }
                });

            } else if (result.equals("-1")) {
                final AttentionDialog dialog = new AttentionDialog(context);
                dialog.showDialog(context.getResources().getString(R.string.message_filed_api),
                        context.getResources().getString(R.string.attention),
                        context.getResources().getString(R.string.ok), null);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The listener receives the shared size, which is either the local or the
                        // server job count, depending on how far the sync got.
                        finishedListener.onTaskFinished(size);
                    }


                });


            } else if (result.contains("-2")) {
                final AttentionDialog dialog = new AttentionDialog(context);
                dialog.showDialog(result.split("_")[1], context.getResources().getString(R.string.error),
                        context.getResources().getString(R.string.ok), null);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finishedListener.onTaskFinished(size);
                    }
                });

            } else if (result.contains("-3")) {

                final AttentionDialog dialog = new AttentionDialog(context);
                dialog.showDialog(result.split("_")[1], context.getResources().getString(R.string.error),
                        context.getResources().getString(R.string.ok), null);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A lookup service failure ends the whole process once the dialog is
                        // confirmed, and the listener is not called.
                        System.exit(0);
                    }
                });
            } else if (result.contains("-4")) {

                final AttentionDialog dialog = new AttentionDialog(context);
                dialog.showDialog(result.split("_")[1], context.getResources().getString(R.string.warning),
                        context.getResources().getString(R.string.ok), null);
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finishedListener.onTaskFinished(size);
                    }
                });
            } else {
                Log.d("NVS::logOut", "11");
                // Reached for "1", "2" or a plain login message. The static flag tells
                // HomeActivity the jobs were refreshed before the listener runs.
                HomeActivity.isJobRefreshOffline = true;
                finishedListener.onTaskFinished(size);

            }
        } else if (type == 1) {

            final AttentionDialog dialog = new AttentionDialog(context);
            dialog.showDialog(result,
                    context.getString(R.string.attention), context.getString(R.string.ok), null);


            dialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Logs out and opens the login screen only if a session is still saved.
                    // Otherwise, the dialog just closes.
                    if (MySharedPreference.getLogIn(context)) {

                        MySharedPreference.logout(context);
                        DeviceManager.GoToLoginActivity(context);
                    }
                }
            });
        }
        super.onPostExecute(result);

    }

}
