/*
 * Shows the pending uploads stored in the database as a three-column grid, and lets the user
 * upload the log of a chosen day. The list is read as JSON, parsed with Gson, sorted by upload
 * date and handed to PendingAdapter. The same read, parse and sort steps run again when a
 * "refresh_upload" local broadcast arrives and after the delete button removes finished uploads.
 * When the device is online, the log button opens a date picker, zips the log file found for that
 * date and passes the archive to a RefreshDialog, which reports back through onTaskFinished. The
 * static fileDate tells onTaskFinished whether a result belongs to a log upload or to a job
 * refresh.
 */
package com.welrorix.RD.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrorix.RD.Adapters.PendingAdapter;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.Compress;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.RefreshDialog;
import com.welrorix.RD.Tools.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Implements AsyncTaskFinishedListener so that RefreshDialog can hand its upload result back to
 * this activity.
 */
public class PendingActivity extends AppCompatActivity implements AsyncTaskFinishedListener {

    /**
     * The parsed and sorted list of pending uploads; it is replaced on every broadcast refresh and
     * counted in the header message.
     */
    private clsPendingUploadList pendingUploadList;
    /**
     * Created only when the first read finds at least one pending upload. The refresh receiver and
     * the delete handler both write its list and notify it.
     */
    public PendingAdapter adapter;

    private GridLayoutManager glm;

    private Toolbar toolbar;
    private TextView message;
    /**
     * Assigned only in initToolbar, so it is set only when the grid was built.
     */
    public TextView lastRefreshTextView;
    Button deleteTaskButton;
    private CoordinatorLayout coordinatorLayout;
    private Button sendLogButton;
    private BroadcastReceiver mMessageReceiver;
    /**
     * Date key of the log being uploaded, in the form yyyyMMdd. It is non-null only between a date
     * being picked and onTaskFinished showing that upload's result. Because it is static, it is
     * shared by every instance of this activity.
     */
    private static String fileDate;
    private static String pathOfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for every thread of the process with one
        // bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_pending);
        Utils.changeLayoutDirection(this);
        LogConst.logMsg(this, "NVS::PendingActivity    onCreate", "initializedData", "info");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        sendLogButton = (Button) findViewById(R.id.sent_log_Button);
        sendLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no date picker appears; an attention dialog explains the failure
                // instead.
                if (Utils.isOnline(PendingActivity.this)) {
                    Calendar now = Calendar.getInstance();

                    DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear counts from zero, so 1 is added; both parts are padded
                            // to two digits in an English locale. For example, month 0 and day 7
                            // become "01" and "07", which follow the four-digit year in fileDate.
                            final String date1 = String.format(new Locale("en", "EN"), "%02d", monthOfYear + 1);
                            final String date2 = String.format(new Locale("en", "EN"), "%02d", dayOfMonth);
                            fileDate = String.valueOf(year) + date1 + date2;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", new Locale("en", "EN"));
                            Log.d("PendingActivity  setOnClickListener", "" + fileDate);

                            // A null path means no log file exists for that date; a toast is shown
                            // and nothing is zipped or uploaded.
                            pathOfFile = DataBaseManager.findAccessiblyFile(PendingActivity.this, "log", fileDate);
                            if (pathOfFile == null) {
                                Toast.makeText(PendingActivity.this, R.string.error_find_log, Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayList<String> filesUrl = new ArrayList<>();
                                filesUrl.add(pathOfFile);
                                // The archive is written to the path from getFileCompressZip. The
                                // same call with the same arguments gives compressFile below, so
                                // both name the same archive.
                                Compress compress = new Compress(PendingActivity.this, filesUrl, NameTableDataBase.getFileCompressZip("log", fileDate));
                                compress.zip();

                                String compressFile = NameTableDataBase.getFileCompressZip("log", fileDate);
                                Log.d("PendingActivity  setOnClickListener    getFileSpecificFileInAccessibleFolder   ", NameTableDataBase.getFileSpecificFileInAccessibleFolder("log", fileDate));
                                Log.d("PendingActivity  setOnClickListener    filesUrl   ", filesUrl.get(0));
                                Log.d("PendingActivity  setOnClickListener    compressFile   ", compressFile);

                                // A fresh random uuid is made for each upload. jobId is derived by
                                // Utils.Md5 from the archive path string.
                                final String uuid = UUID.randomUUID().toString();
                                final String jobId = Utils.Md5(PendingActivity.this, compressFile);
                                final int chunksCount = (int) Math.ceil(compressFile.length() / 400000.0);

                                // This activity is passed as the listener, so the dialog's result
                                // comes back through onTaskFinished with fileDate still set.
                                RefreshDialog refreshDialog = new RefreshDialog(PendingActivity.this, chunksCount, compressFile, uuid, jobId, fileDate, coordinatorLayout,PendingActivity.this);
                                refreshDialog.showDialog();
                            }
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    dpd.setAccentColor(getResources().getColor(R.color.accent));
                    // Closes the picker when the activity pauses, so no date can be chosen after
                    // the user has left the screen.
                    dpd.dismissOnPause(true);
                    dpd.show(getFragmentManager(), "datepicker");
                } else {
                    final AttentionDialog dialogAttention = new AttentionDialog(PendingActivity.this);
                    dialogAttention.showDialog(getResources().getString(R.string.message_filed_api), getResources().getString(R.string.attention), getResources().getString(R.string.ok), null);
                    dialogAttention.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogAttention.dismiss();
                        }
                    });
                }
            }
        });
        // The receiver is registered before the first read; onDestroy unregisters it.
        receiverBroadcastRefresh();

        //get List of pending upload from database
        String json = DataBaseManager.select(this, NameTableDataBase.getUrlUploadFile(this));
        // The stored JSON is mapped onto clsPendingUploadList; sorting is applied right after, as
        // at the other two reads.
        pendingUploadList = new Gson().fromJson(json, clsPendingUploadList.class);
        // Sorting happens here, in the delete handler and in the refresh receiver.
        pendingUploadList.setPendingUploads(clsPendingUploadList.sortDateUpload(pendingUploadList.getPendingUploads()));
        Log.d("NVS::PendingActivity", "" + pendingUploadList.getPendingUploads().size());
        // The toolbar, grid and adapter are set up only for a non-empty list. With zero uploads,
        // initToolbar never runs and adapter, message and lastRefreshTextView keep their null
        // values.
        if (pendingUploadList.getPendingUploads().size() > 0) {
            initToolbar();
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pending_file_RecyclerView);
            // Three items per row.
            glm = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(glm);
            // Tells the RecyclerView that changes to its items do not change its own size, so it
            // can skip some layout passes.
            recyclerView.setHasFixedSize(true);
            adapter = new PendingAdapter(pendingUploadList, this, this, null);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Builds a receiver that rereads, sorts and redisplays the pending list each time a
     * "refresh_upload" broadcast arrives.
     */
    private void receiverBroadcastRefresh() {
        LogConst.logMsg(this, "NVS::PendingActivity    onCreate", "     receiverBroadcastRefresh", "info");
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogConst.logMsg(PendingActivity.this, "NVS::PendingActivity    onCreate", "     receiverBroadcastRefresh    select pendingUploadList from database", "info");
                String json = DataBaseManager.select(PendingActivity.this, NameTableDataBase.getUrlUploadFile(PendingActivity.this));
                pendingUploadList = new Gson().fromJson(json, clsPendingUploadList.class);
                pendingUploadList.setPendingUploads(clsPendingUploadList.sortDateUpload(pendingUploadList.getPendingUploads()));
                // The adapter receives the new list object, then redraws every item.
                adapter.pendingUploadList = pendingUploadList;
                adapter.notifyDataSetChanged();
                // The label shows the current time, unlike getLastRefresh, which shows the time
                // kept in preferences.
                lastRefreshTextView.setText(getString(R.string.last_refresh) + " " + Utils.getCurrentDateFormat());

            }
        };
        // LocalBroadcastManager delivers only broadcasts sent inside this process, filtered here
        // to the "refresh_upload" action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("refresh_upload"));
    }

    /**
     * Sets the toolbar as action bar, finds the header views and wires the delete button, then
     * fills the header once.
     */
    private void initToolbar() {
        LogConst.logMsg(this, "NVS::PendingActivity    onCreate", "initToolBar", "info");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        message = (TextView) findViewById(R.id.msg_textView);
        lastRefreshTextView = (TextView) findViewById(R.id.last_refresh_textView);
        deleteTaskButton = (Button) findViewById(R.id.delete_task_textView);
        deleteTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(PendingActivity.this, "NVS::PendingActivity    onCreate", "initToolBar  deleteTaskButton    OnClickListener", "info");
                // Removes the finished uploads from the database first, so the reread below lists
                // only the ones still pending.
                GetFromDataBase.deleteUploadSuccess(PendingActivity.this);
                String json = DataBaseManager.select(PendingActivity.this, NameTableDataBase.getUrlUploadFile(PendingActivity.this));
                // This local variable shadows the field; only its sorted entries are copied into
                // the adapter's list through setPendingUploads.
                clsPendingUploadList pendingUploadList = new Gson().fromJson(json, clsPendingUploadList.class);

                adapter.pendingUploadList.setPendingUploads(clsPendingUploadList.sortDateUpload(pendingUploadList.getPendingUploads()));
                adapter.notifyDataSetChanged();
                // Rewrites the last-refresh label and the welcome message after the delete.
                getLastRefresh();
            }
        });

        // For Arabic the back arrow points right, matching the right-to-left layout.
        if (MySharedPreference.isArabic(this)) {
            toolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
        }

        getLastRefresh();

    }

    /**
     * Fills the last-refresh label from preferences and builds a colored HTML greeting with the
     * username and the number of pending jobs. The count comes from the pendingUploadList field.
     */
    private void getLastRefresh() {
        LogConst.logMsg(this, "NVS::PendingActivity    onCreate", "initToolBar  getLastRefresh", "info");
        lastRefreshTextView.setText(getString(R.string.last_refresh) + " " + MySharedPreference.getLastRefresh(this));

        String user_name = MySharedPreference.getCurrentUsername(this);
        // &#160; is a non-breaking space, which keeps each colored part apart in the rendered
        // HTML.
        String messagePendingUpload = "<font color=\"#212121\">" + getString(R.string.welcome) + "</font>&#160;<font color=\"#e0048b\">" + user_name + "</font>&#160;<font color=\"#212121\">" + getString(R.string.you_have) + "</font>&#160;<font color=\"#e0048b\">" + pendingUploadList.getPendingUploads().size() + "</font>&#160;<font color=\"#212121\">" + getString(R.string.jobs) + "</font>";
        // Html.fromHtml turns the font tags into colored spans for the TextView.
        message.setText(Html.fromHtml(messagePendingUpload));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogConst.logMsg(this, "NVS::PendingActivity    onCreateOptionsMenu", " ", "info");
        getMenuInflater().inflate(R.menu.menu_pending, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        LogConst.logMsg(this, "NVS::PendingActivity    onOptionsItemSelected", id + "", "info");
        switch (id) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.settings:
                DeviceManager.GoToSettingsActivity(PendingActivity.this);
                return true;
            case R.id.logout:
                // Logout is left entirely to MySharedPreference.logout; this screen is not
                // finished here.
                MySharedPreference.logout(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout direction is set from the stored language before super applies the new
        // configuration, so right-to-left or left-to-right survives configuration changes.
        LogConst.logMsg(this, "NVS::PendingActivity    onConfigurationChanged", "", "info");
        if (MySharedPreference.isArabic(this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in receiverBroadcastRefresh, so no broadcast reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Called by the task that RefreshDialog runs; the toasts are posted with runOnUiThread because
     * the call may come from another thread. Result 0 means success and 1 means failure; for a log
     * upload, any other value does nothing.
     */
    @Override
    public void onTaskFinished(final int result) {
        Log.d("NVS::HomeActivity  dialogBroadcastReceiverReturnReasonOffline", "PendingActivity isJobRefreshOffline    " + HomeActivity.isJobRefreshOffline);
        Log.d("NVS::HomeActivity", "onCreate");
        Log.d("NVS::HomeActivity  dialogBroadcastReceiverReturnReasonOffline", "PendingActivity isJobRefreshOffline    " + HomeActivity.isJobRefreshOffline);
        Log.d("NVS::PendingActivity     apiUploadLog        ", "    fileDate " + fileDate);
        // A non-null fileDate means the result belongs to the log upload started from the date
        // picker.
        if (fileDate != null) {
            Log.d("NVS::PendingActivity     apiUploadLog        ", "    2 ");
            Log.d("NVS::PendingActivity     apiUploadLog        ", "    3 " + result);
            if (result == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String finalMsg = getString(R.string.the_log_of) + "   " + fileDate + "    " + getString(R.string.success_upload_msg);
                        Toast.makeText(PendingActivity.this, finalMsg, Toast.LENGTH_SHORT).show();
                        // Cleared inside the posted runnable, after the message that shows the
                        // date has been built.
                        fileDate = null;
                    }
                });
            } else if (result == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PendingActivity.this, R.string.error_upload_log, Toast.LENGTH_SHORT).show();
                        fileDate = null;
                    }
                });
            }
        } else {
            // With no log upload in progress, a failure only marks HomeActivity's offline-refresh
            // flag for that screen to act on.
            if (result == 1) {
                HomeActivity.isJobRefreshOffline = true;
            }
        }
    }
}
