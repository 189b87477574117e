/*
 * A started service that, when the device is online, loads the current user's job records from the
 * local database and dispatches each one that has waited long enough. Pending or failed "upload"
 * jobs go to UploadJobAsyncTask, and other pending or failed jobs go to ChangeStatusTask. Jobs
 * left in "processing" are written back as pending. Afterwards, if a username and password are
 * stored, it clears the "jobs" and "log" files whenever the stored deletion date changes, and
 * starts ReceivedMessageTask once the message interval has passed. Wait times are copied from
 * shared preferences into static Config fields before the job loop reads them.
 */
package com.welrorix.RD.Tools;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsPendingJob;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.Task.ChangeStatusTask;
import com.welrorix.RD.Task.ReceivedMessageTask;
import com.welrorix.RD.Task.UploadJobAsyncTask;

/**
 *
 * This is Class Service to get Pending Job that it Status is pending or Failed
 * if time to wait before status change  is pass the count then execute
 *
 */
public class UploadService extends Service implements AsyncTaskFinishedListener {

    /**
     * Static, so every instance of the service shares it; it is reset to zero on each start
     * command.
     */
    static int countNumberPending;

    /**
     * Snapshot of the job rows taken at the start of each command; the loop reads it by index, so
     * rows written during the loop are not seen until the next start.
     */
    clsPendingUploadList pendingUploads;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: a bindService call reaches this and throws
        // UnsupportedOperationException, so the service is used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Runs on the main thread and returns after only queuing the network work, because each task
     * is started on AsyncTask.THREAD_POOL_EXECUTOR and may run in parallel with the others.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // When offline, everything below is skipped, including the daily cleanup and the
            // message poll, but START_STICKY is still returned.
            if (Utils.isOnline(getApplicationContext())) {
                pendingUploads = GetFromDataBase.GetPendingJobsForUser(getApplicationContext());
                countNumberPending = 0;
                LogConst.logMsg(getApplicationContext(),"NVS::UploadService","onStartCommand","info");
                Log.d("NVS::UploadService","onStartCommand");
                // The preference values are copied into Config before the loop, so the comparisons
                // below and any code reading these Config fields see the latest settings.
                Config.TIME_TO_WAIT_B4_STATUS_CHANGE = MySharedPreference.getTimeToWaitB4StatusChange(getApplicationContext());
                LogConst.logMsg(getApplicationContext(), "NVS::UploadService","TIME_TO_WAIT_B4_STATUS_CHANGE     "+Config.TIME_TO_WAIT_B4_STATUS_CHANGE,"info");
                // FAILED_TIME is the normal wait plus WAIT_TIME_FAILED; for example, with a
                // preference of 10 minutes and WAIT_TIME_FAILED of 5, a processing job is reset
                // after 15 minutes.
                Config.FAILED_TIME = MySharedPreference.getTimeToWaitB4StatusChange(getApplicationContext()) + Config.WAIT_TIME_FAILED;
                LogConst.logMsg(getApplicationContext(), "NVS::UploadService","FAILED_TIME     "+Config.FAILED_TIME,"info");

                Log.d("NVS::UploadService","onStartCommand TIME_TO_WAIT_B4_STATUS_CHANGE   "+Config.TIME_TO_WAIT_B4_STATUS_CHANGE + "     WAIT_TIME_FAILED "+Config.WAIT_TIME_FAILED+"      FAILED_TIME   "+Config.FAILED_TIME);
                // An exception thrown for any job ends the loop, skips the cleanup and message
                // poll below, and is logged with the "_1" suffix.
                try {
                    for (int i = 0; i < pendingUploads.getPendingUploads().size(); i++) {
                        Log.d("start_serviceeeeee", pendingUploads.getPendingUploads().get(i).getState());
                        Log.d("start_serviceeeeee", Utils.getMinusTowDateByMinutes(getApplicationContext(), Utils.getCurrentDate(), pendingUploads.getPendingUploads().get(i).getDate_upload()) + "");
                        Log.d("start_serviceeeeee", (Utils.getMinusTowDateByMinutes(getApplicationContext(), Utils.getCurrentDate(), pendingUploads.getPendingUploads().get(i).getDate_upload()) >= Config.TIME_TO_WAIT_B4_STATUS_CHANGE) + "");
                        Log.d("start_serviceeeeee", Config.TIME_TO_WAIT_B4_STATUS_CHANGE + "");
                        // Connectivity and stored credentials are checked again for each job, so
                        // if the connection drops mid-loop the remaining jobs are skipped on this
                        // run.
                        if (Utils.isOnline(getApplicationContext()) && MySharedPreference.getCurrentUsername(getApplicationContext()) != null && MySharedPreference.getCurrentPassword(getApplicationContext()) != null) {

                            // "pending" is a literal while the failed state comes from
                            // NameTableDataBase.Failed; a null state makes equals throw, which the
                            // inner catch handles.
                            if (pendingUploads.getPendingUploads().get(i).getState().equals("pending")
                                    || pendingUploads.getPendingUploads().get(i).getState().equals(NameTableDataBase.Failed)) {
                                LogConst.logMsg(getApplicationContext(),"NVS::UploadService","onStartCommand operation pending" + "    or     " + NameTableDataBase.Failed+"   jobID   "+pendingUploads.getPendingUploads().get(i).getSelectedId()+"      minutes to process= "+Utils.getMinusTowDateByMinutes(getApplicationContext(),Utils.getCurrentDate(),pendingUploads.getPendingUploads().get(i).getDate_upload())
                                        +"    getCurrentDate=      "+Utils.getCurrentDate()+"   getUploadDate =  "+pendingUploads.getPendingUploads().get(i).getDate_upload()
                                        +"       compare         "+(Utils.getMinusTowDateByMinutes(getApplicationContext(),Utils.getCurrentDate(),pendingUploads.getPendingUploads().get(i).getDate_upload()) >= Config.TIME_TO_WAIT_B4_STATUS_CHANGE),"info");
                                // Elapsed minutes run from the job's upload date to now. For
                                // example, a job dated 12:00 checked at 12:07 against a wait of 10
                                // is left for a later start command.
                                if (Utils.getMinusTowDateByMinutes(getApplicationContext(), Utils.getCurrentDate(), pendingUploads.getPendingUploads().get(i).getDate_upload()) >= Config.TIME_TO_WAIT_B4_STATUS_CHANGE) {
                                    LogConst.logMsg(getApplicationContext(),"NVS::UploadService","onStartCommand operation pending" + "    or     " + NameTableDataBase.Failed+"   jobID   "+pendingUploads.getPendingUploads().get(i).getSelectedId(),"info");
                                    // Only the type "upload" goes to UploadJobAsyncTask; any other
                                    // type, such as "change_status", goes to ChangeStatusTask.
                                    if(pendingUploads.getPendingUploads().get(i).getType().equals("upload")) {
                                        Log.d("start_serviceeeeee in", pendingUploads.getPendingUploads().get(i).getType());
                                        // A new task is created for each job and this service is
                                        // passed as the listener; nothing here waits for it or
                                        // tracks it.
                                        new UploadJobAsyncTask(getApplicationContext(), pendingUploads.getPendingUploads().get(i).getSelectedId(), this,  true, null,
                                                pendingUploads.getPendingUploads().get(i).getJobUsername(), true,pendingUploads.getPendingUploads().get(i).getAmDocId(),pendingUploads.getPendingUploads().get(i).getBaTransId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                    else
                                    {
                                        new ChangeStatusTask(getApplicationContext(), pendingUploads.getPendingUploads().get(i).getSelectedId(), pendingUploads.getPendingUploads().get(i).getJobUsername(), true, null, this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                            } else if (pendingUploads.getPendingUploads().get(i).getState().equals("processing")) {

                                // A job still "processing" after FAILED_TIME minutes is taken as abandoned
                                // by its worker, so it is queued again as pending.
                                LogConst.logMsg(getApplicationContext(),"NVS::UploadService","onStartCommand operation processing   jobID   "+pendingUploads.getPendingUploads().get(i).getSelectedId()+"      minutes to process= "+Utils.getMinusTowDateByMinutes(getApplicationContext(),Utils.getCurrentDate(),pendingUploads.getPendingUploads().get(i).getDate_upload()),"info");


                                // A processing job uses the longer FAILED_TIME threshold rather
                                // than TIME_TO_WAIT_B4_STATUS_CHANGE, so a job with a worker still
                                // running is not reset as soon as it becomes due.
                                if (Utils.getMinusTowDateByMinutes(getApplicationContext(), Utils.getCurrentDate(), pendingUploads.getPendingUploads().get(i).getDate_upload()) >= Config.FAILED_TIME) {
                                    Log.d("start_serviceeeeee in", pendingUploads.getPendingUploads().get(i).getType());
                                    LogConst.logMsg(getApplicationContext(),"NVS::UploadService","onStartCommand operation processing   jobID   "+pendingUploads.getPendingUploads().get(i).getSelectedId() ,"info");
                                    if(pendingUploads.getPendingUploads().get(i).getType().equals("upload")) {

                                        // Upload jobs are rewritten as "pending" with type
                                        // "upload" and a null status id.
                                        DataBaseManager.insertInUploadFile(getApplicationContext(), pendingUploads.getPendingUploads().get(i).getSelectedId(), pendingUploads.getPendingUploads().get(i).getJobUsername(), null,
                                                "pending","upload",null);
                                    }
                                    else
                                    {
                                        // Any other type is rewritten as "change_status" and keeps
                                        // the job's status id, so the status change can be sent
                                        // again later.
                                        DataBaseManager.insertInUploadFile(getApplicationContext(), pendingUploads.getPendingUploads().get(i).getSelectedId(), pendingUploads.getPendingUploads().get(i).getJobUsername(), null,
                                                "pending","change_status",pendingUploads.getPendingUploads().get(i).getStatusId());
                                    }
                                }




                            }


                        }

                    }

                    // The cleanup and the message poll depend only on stored credentials, not on
                    // whether any jobs were found; they still sit inside the inner try.
                    if (MySharedPreference.getCurrentUsername(getApplicationContext()) != null && MySharedPreference.getCurrentPassword(getApplicationContext()) != null) {
                        LogConst.logMsg(getApplicationContext(),"NVS::UploadService","Recently Date Deleted "+MySharedPreference.getRecentlyDateDeleted(getApplicationContext()),"info");
                        Log.d("Recently Date Deleted    MySharedPreference.getRecentlyDateDeleted",MySharedPreference.getRecentlyDateDeleted(getApplicationContext()));
                        Log.d("Recently Date Deleted    getRecentlyDateDeleted(getApplicationContext()).compareTo(Utils.getCurrentDate())",(MySharedPreference.getRecentlyDateDeleted(getApplicationContext()).compareTo(Utils.getCurrentDate())+""));
                        LogConst.logMsg(getApplicationContext(),"NVS::UploadService","Recently Current Date "+Utils.getCurrentDate(),"info");
                        LogConst.logMsg(getApplicationContext(),"NVS::UploadService","Recently Date Deleted    Recently Date Deleted compareTo   Current Date     "+MySharedPreference.getRecentlyDateDeleted(getApplicationContext()).compareTo(Utils.getCurrentDate()),"info");
                        // The delete runs when the stored date differs from getCurrentDateFormat2,
                        // which is not the getCurrentDate format used in the log lines above; a
                        // null stored date throws and is caught below.
                        if (!MySharedPreference.getRecentlyDateDeleted(getApplicationContext()).equals((Utils.getCurrentDateFormat2()))) {
                            DataBaseManager.deleteAccessiblyFile(getApplicationContext(), "jobs");
                            DataBaseManager.deleteAccessiblyFile(getApplicationContext(), "log");
                            // The date is saved only after both deletes, so an exception during a
                            // delete leaves the old date and the delete runs again on the next
                            // start.
                            MySharedPreference.setRecentlyDateDeleted(getApplicationContext(), Utils.getCurrentDateFormat2());
                        }
                        LogConst.logMsg(getApplicationContext(),"NVS::UploadService","Recently Received  Message  "+MySharedPreference.getRecentlyReceivedMessage(getApplicationContext()),"info");
                        Log.d("getRecentlyReceivedMessage       getApplicationContext()",""+MySharedPreference.getRecentlyReceivedMessage(getApplicationContext()));
                        // Seconds since the epoch; the stored receive time is in the same unit
                        // because it is saved from this value below.
                        long currentDate = System.currentTimeMillis() / 1000;
                        // The next poll is due at the last receive time plus MINUTES_GET_MESSAGE
                        // times ONE_MINUTE_IN_SECOND.
                        long dateAfterAddOneMinute=MySharedPreference.getRecentlyReceivedMessage(getApplicationContext()) + (Config.MINUTES_GET_MESSAGE * Config.ONE_MINUTE_IN_SECOND);
                        Log.d("getRecentlyReceivedMessage      add dateAfterAddMinute ",""+String.valueOf(dateAfterAddOneMinute));
                        Log.d("getRecentlyReceivedMessage      add currentDate ",""+currentDate);
                        Log.d("    String.valueOf(dateAfterAddMinute).equals(currentDate)",((String.valueOf(dateAfterAddOneMinute).compareTo(String.valueOf(currentDate)))<0)+"");
                        LogConst.logMsg(getApplicationContext(),"NVS::UploadService","Recently Received  Message  current  Date  "+currentDate,"info");
                        LogConst.logMsg(getApplicationContext(),"NVS::UploadService","Recently Received  Message  date after add one minute  "+String.valueOf(dateAfterAddOneMinute),"info");
                        LogConst.logMsg(getApplicationContext(),"NVS::UploadService","Recently Received  Message  current  Date compare to date after add one minute  "+String.valueOf(dateAfterAddOneMinute).compareTo(String.valueOf(currentDate)),"info");
                        // The due time and now are compared as decimal text; a negative result
                        // starts the task, so a due time equal to now waits for the next start.
                        if ((String.valueOf(dateAfterAddOneMinute).compareTo(String.valueOf(currentDate)))<0){
                            Log.d("getRecentlyReceivedMessage","in if");
                            new ReceivedMessageTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // The time is saved when the task is started, not when it finishes, so
                            // a failed receive still waits a full interval before the next try.
                            MySharedPreference.setRecentlyReceivedMessage(getApplicationContext(), currentDate);
                        }
                    }


                }catch (Exception ex) {
                    // getMessage may be null; appending "" turns it into the text "null" so the
                    // log call gets a string.
                    Log.d("getRecentlyReceivedMessage",ex.getMessage()+"");
                    LogConst.logMsg(getApplicationContext(),"NVS::UploadService","onStartCommand   "+ex.getMessage()+"  _1","Exception");
                }
            }
        } catch (Exception e) {
            // Catches failures outside the inner try, such as in the online check, and tags them
            // with "_2".
            e.printStackTrace();
            LogConst.logMsg(getApplicationContext(),"NVS::UploadService","onStartCommand   "+e.getMessage()+"  _2","Exception");

        }

        // START_STICKY asks the system to recreate the service after it is killed, and a recreated
        // service may get a null intent; the intent is not read here, so a null intent follows the
        // same path.
        return super.START_STICKY;
    }


    /**
     * Completion of the upload and status tasks leads to no action in this service.
     */
    @Override
    public void onTaskFinished(int taskId) {

    }
}
