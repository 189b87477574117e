/*
 * Shows a non-cancellable progress dialog while one background task runs, and relays the task's
 * completion. The instance is itself a Dialog, but showDialog builds and shows a separate Dialog
 * held in the dialog field. The constructor used decides the task. With selectedId and fileDate
 * both null, a LoadingTask refreshes data. A non-null fileDate from the file constructor starts an
 * UploadLogAsyncTask. Otherwise the selected job is read from storage and uploaded with
 * UploadJobAsyncTask. The loading and log tasks call back into onTaskFinished. For log uploads,
 * that method counts completions in the static counter and forwards the result to the caller's
 * listener once max uploads have finished.
 */
package com.welrorix.RD.Tools;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.MessageEvent;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.R;
import com.welrorix.RD.Task.LoadingTask;
import com.welrorix.RD.Task.UploadJobAsyncTask;
import com.welrorix.RD.Task.UploadLogAsyncTask;

import org.greenrobot.eventbus.EventBus;

public class RefreshDialog extends Dialog implements AsyncTaskFinishedListener {
    Dialog dialog;
    String filePath;
    String fileGuide;
    String fileCRC;
    String fileDate;
    Context context;
    View view;
    String selectedId;
    private BroadcastReceiver mMessageReceiverSuccess;
    private BroadcastReceiver mMessageReceiverFailed;
    AsyncTaskFinishedListener finishedListener;
    String selectedName;
    private RelativeLayout refreshLinearLayout;
    /**
     * Static, so every RefreshDialog shares isUpload and the counter i. showDialog resets both, so
     * a second dialog started while another runs changes the first one's count.
     */
    static boolean isUpload;
    int max;
    static int i;


    /**
     * Job constructor: a null selectedId means refresh all data, and a non-null one means upload
     * that job. filePath, fileDate and max stay unset.
     */
    public RefreshDialog(Context context, String selectedId,String selectedName,
                         View view, AsyncTaskFinishedListener finishedListener) {
        super(context);
        this.selectedId = selectedId;
        this.context = context;
        this.view = view;
        this.selectedName = selectedName;
        this.finishedListener = finishedListener;
        LogConst.logMsg(context, LogConst.REFRESH_DIALOG + "  " + LogConst.CONSTRICTOR, "", LogConst.INFO);

    }

    /**
     * Log-file constructor: max is the number of upload completions to wait for before dismissing.
     * selectedId stays null, so onTaskFinished also posts the "finish" event.
     */
    public RefreshDialog(Context context,int max, String filePath, String fileGuide, String fileCRC,
                         String fileDate, View view, AsyncTaskFinishedListener finishedListener) {
        super(context);
        this.filePath = filePath;
        this.context = context;
        this.view = view;
        this.fileGuide = fileGuide;
        this.fileCRC = fileCRC;
        this.fileDate = fileDate;

        this.max = max;

        this.finishedListener = finishedListener;
        LogConst.logMsg(context, LogConst.REFRESH_DIALOG + "  " + LogConst.CONSTRICTOR, "", LogConst.INFO);

    }


    public void showDialog() {
        i=0;
        dialog = new Dialog(context);
        isUpload = false;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Log.d("RefreshDialog", "showDialog");
        LogConst.logMsg(context, LogConst.REFRESH_DIALOG + "  showDialog", LogConst.INITIALIZED_DATA, LogConst.INFO);
        refreshLinearLayout = (RelativeLayout) dialog.findViewById(R.id.refresh_LinearLayout);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final TextView counter_textView = (TextView) dialog.findViewById(R.id.counter_textView);
        final TextView max_textView = (TextView) dialog.findViewById(R.id.max_textView);
        TextView loading_textView=(TextView)dialog.findViewById(R.id.loading_textView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Width is a fixed 500 pixels, not density-independent units, and the height wraps the
        // content.
        lp.width = 500;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        mMessageReceiverSuccess = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogConst.logMsg(context, LogConst.REFRESH_DIALOG + "  showDialog", "BroadcastReceiver toast_success ", LogConst.INFO);
                Toast.makeText(context, context.getString(R.string.upload_file_successfully), Toast.LENGTH_SHORT).show();
            }
        };
        // The upload tasks can report results through local broadcasts named "toast_success" and
        // "toast_failed", which show toasts. Both receivers are registered here and unregistered
        // in the dismiss listener, so every path that registers them must end by dismissing this
        // dialog.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiverSuccess,
                new IntentFilter("toast_success"));

        mMessageReceiverFailed = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogConst.logMsg(context, LogConst.REFRESH_DIALOG + "  showDialog", "BroadcastReceiver toast_failed ", LogConst.INFO);
                Toast.makeText(context, R.string.failure_upload_msg, Toast.LENGTH_SHORT).show();
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiverFailed,
                new IntentFilter("toast_failed"));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiverSuccess);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiverFailed);
            }
        });


        String user;
        // The stored username is preferred; if none is saved, the username held by AppController
        // is used.
        if (MySharedPreference.getUsername(context) != null) {
            user = MySharedPreference.getUsername(context);
            MySharedPreference.getPassword(context);
        } else {
            user = AppController.getInstance().getUsername();
            AppController.getInstance().getPassword();
        }
        // The refresh passes this dialog as its listener, so onTaskFinished dismisses the dialog
        // and posts "finish".
        if (selectedId == null && fileDate==null) {
            LogConst.logMsg(context, LogConst.REFRESH_DIALOG + "  showDialog", "   LoadingTask ", LogConst.INFO);
            isUpload = false;
            LoadingTask loadingTask = new LoadingTask(context, progressBar, counter_textView,
                    max_textView, user, this, false);
            loadingTask.execute("");
            Log.d("RefreshDialog", "LoadingTask");
        } else if(fileDate!=null) {
            isUpload = true;
            Log.d("RefreshDialog", "UploadLogAsyncTask");
            UploadLogAsyncTask UploadLogAsyncTask = new UploadLogAsyncTask(context, progressBar, counter_textView,
                     max_textView,this, false,view,filePath,fileGuide,fileCRC,fileDate);
           UploadLogAsyncTask.execute("");
        } else {
            LogConst.logMsg(context, LogConst.REFRESH_DIALOG + "  showDialog", "   UploadJobAsyncTask ", LogConst.INFO);
            Log.d("RefreshDialog", "UploadJobAsyncTask");
            isUpload = true;
            // The job's JSON is read from the job folder at <job folder>/<selectedId> and parsed
            // into clsJobs for its document and transaction ids. Missing or unparseable data makes
            // clsJobs null, and the next call would then throw.
            String urlFile = NameTableDataBase.getUrlJobFolder(context, selectedId)
                    + "/" + selectedId;
            String mJsonString = DataBaseManager.select(context, urlFile);
            clsJobs clsJobs = (new Gson()).fromJson(mJsonString,
                    clsJobs.class);

            Log.d("RefreshDialog", mJsonString);
            // The job upload receives the caller's listener rather than this dialog, together with
            // the dialog itself and its loading text. Closing the dialog is therefore left to the
            // task, and onTaskFinished here is not called for this path.
            UploadJobAsyncTask uploadJobAsyncTask = new UploadJobAsyncTask(context, selectedId,
                    progressBar, counter_textView, max_textView, finishedListener, false, view, selectedName, clsJobs.getAmDocId(),clsJobs.getBaTransId() ,dialog,loading_textView );
            uploadJobAsyncTask.execute("");

        }
        dialog.show();

    }

    @Override
    public void onTaskFinished(int success) {
        Log.d("NVS::RefreshDialog     apiUploadLog        ","    1 ");
        // Loading finishes in one call and is dismissed at once; uploads are left open for the
        // counting below.
        if (!isUpload)
            dialog.dismiss();
        // selectedId is null both for a refresh and for every log upload, so the "finish" event is
        // posted on each completion call in either case.
        if (selectedId == null) {
            Log.d("NVS::RefreshDialog","RefreshDialog");
            EventBus.getDefault().post(new MessageEvent("finish"));
        }
        if(filePath!=null){
            i=i+1;
            Log.d("NVS::RefreshDialog     apiUploadLog        ","    2 "+max);
            // The result is forwarded only on the call that brings the shared counter to exactly
            // max. For example, with max 3 the third completion dismisses the dialog and passes
            // that call's success value on, and the first two are only counted.
            if(max==i){
                Log.d("NVS::RefreshDialog     apiUploadLog        ","    2 ");
                dialog.dismiss();
                Log.d("NVS::RefreshDialog     apiUploadLog        ","    3 "+success);
                finishedListener.onTaskFinished(success);
            }

        }

    }


}
