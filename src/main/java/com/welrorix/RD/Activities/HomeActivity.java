/*
 * Runs the home screen of a job list: a two-tab pager of jobs, a detail pane filled by
 * getContentLayout when a job is picked, toolbar buttons for sort, refresh and pending uploads,
 * and a menu for language, message log, log upload, settings and logout. getContentLayout stores
 * selectedId and selectedName, which the start-delivery and change-status buttons and the
 * change-status receiver read later. Online, those buttons run CheckJobTask; offline, they go
 * straight to local dialogs or screens. The static isJobRefreshOffline flag is set and cleared by
 * local broadcasts and lifecycle callbacks, and onPostResume turns it into an EventBus
 * "refresh_jobs_offline" event. The static fileDate links a chosen log upload to the toast that
 * onTaskFinished shows. Sort choices are saved in preferences and posted on EventBus as
 * "type_direction" strings.
 */
package com.welrorix.RD.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrorix.RD.Adapters.ViewPagerAdapter;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Fragments.JobFragment;
import com.welrorix.RD.Model.MessageEvent;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.R;
import com.welrorix.RD.Task.CheckJobTask;
import com.welrorix.RD.Task.LoadingTask;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.ChangeStatusDialog;
import com.welrorix.RD.Tools.Compress;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LanguageDialog;
import com.welrorix.RD.Tools.LoadingDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.RefreshDialog;
import com.welrorix.RD.Tools.SlidingTabLayout;
import com.welrorix.RD.Tools.SortDialog;
import com.welrorix.RD.Tools.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the AsyncTaskFinishedListener handed to CheckJobTask, RefreshDialog, LoadingTask and
 * Utils.changeStatusDialog. Its onTaskFinished reports only the outcome of a log upload.
 */
public class HomeActivity extends AppCompatActivity implements JobFragment.OnFragmentInteractionListener, AsyncTaskFinishedListener {

    ViewPagerAdapter adapter;
    /**
     * Tab labels, built in onCreate before initTab hands them to the ViewPagerAdapter; their order
     * matches the two pages.
     */
    CharSequence Titles[];
    /**
     * Must agree with the length of Titles, which always holds two entries.
     */
    int NumberOfTabs = 2;
    ViewPager pager;
    SlidingTabLayout tabs;
    Toolbar toolbar;
    private Button sort;
    private Button refreshTextView;
    /**
     * Public, like message and lastRefreshTextView, and assigned in initToolbar; refreshToolBar
     * writes the pending-job count into its label.
     */
    public Button pendingButton;
    TextView nameTextView;
    public TextView message;
    TextView addressTextView;
    TextView callerNoteTextView;
    TextView returnedStatusTextView;
    TextView packNoTextView;
    TextView masterDateTextView;
    TextView packageTextView;
    TextView devicesTextView;
    TextView subNoTextView;
    TextView dateTextView;
    TextView civilIdTextView;
    public TextView lastRefreshTextView;
    private LinearLayout isSharedPlanLineatLayout;
    Button startDeliveryButton;
    Button changeStatusButton;
    private LoadingDialog loadingDialog;
    boolean isLogOut;
     /**
      * Replaced with a new dialog each time a "jobs_after_change_status" broadcast arrives.
      */
     RefreshDialog refreshDialog;
     private CoordinatorLayout coordinatorLayout;
    /**
     * Name of the job last shown by getContentLayout; passed on to CheckJobTask, the offline
     * screens and the refresh dialog.
     */
    private String selectedName;
    /**
     * Id of the job last shown by getContentLayout. While it is null, the start-delivery and
     * change-status buttons ignore clicks.
     */
    String selectedId;
    /**
     * Scratch slot reused by all three receiver-building methods; each one copies its receiver
     * into its own field below, and those fields are what onDestroy unregisters.
     */
    private BroadcastReceiver mMessageReceiver;
    private BroadcastReceiver changeStatusReceiver;
    private BroadcastReceiver offlineReceiver;
    private BroadcastReceiver returnReasonReceiver;
    /**
     * Static copy of the "size" extra, passed back to GoToMainActivity when the language changes.
     */
    static int size;
   /**
    * Static, so the value set by a broadcast lives on the class rather than one instance. Cleared
    * in onCreate, onPause and by the return-reason broadcast; set by the "jobs_refresh_offline"
    * broadcast.
    */
   public static boolean isJobRefreshOffline;
   /**
    * Date of the log chosen for upload, as yyyyMMdd. It stays non-null from the date pick until
    * onTaskFinished reports a result for option 0 or 1.
    */
   private static String fileDate;
   /**
    * Path returned by findAccessiblyFile for fileDate, or null when no log file was found for that
    * date.
    */
   private static String pathOfFile;


    /**
     * Overwrites the locale and layout direction of the incoming configuration with the language
     * stored in preferences before passing it to super, so the activity keeps that language rather
     * than the one carried by the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(this,"NVS::HomeActivity  onConfigurationChanged","   ","info");
        if (MySharedPreference.isArabic(this)==true) {
            newConfig.setLayoutDirection(new Locale("ar"));
            newConfig.setLocale(new Locale("ar"));
        }else {
            newConfig.setLayoutDirection(new Locale("en"));
            newConfig.setLocale(new Locale("en"));
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the handler for every thread in the process, and a new one replaces it each time
        // onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(HomeActivity.this));
        LogConst.logMsg(this,"NVS::HomeActivity  onCreate","   ","info");
        Log.d("NVS::HomeActivity","onCreate");

        setContentView(R.layout.activity_home);
        Utils.changeLayoutDirection(this);
        LogConst.logMsg(this,"NVS::HomeActivity  onCreate","InitializedTab","info");
        Log.d("NVS::logOut", "13");
        Titles = new CharSequence[]{getString(R.string.active), getString(R.string.other)};
        // getExtras() is dereferenced directly, so the launching intent must carry a bundle; if
        // the "size" key is missing, Bundle.getInt returns 0.
        size = getIntent().getExtras().getInt("size");
        // Order matters: initTab needs Titles, and initToolbar calls refreshToolBar, which needs
        // the views it looks up just before.
        initTab();
        init();
        initToolbar();
        // The change-status and return-reason receivers are registered once here; the
        // offline-refresh receiver is registered in onPostResume instead.
        dialogBroadcastReceiver();
        dialogBroadcastReceiverReturnReasonOffline();
        // Starts each new instance with no pending offline refresh, even though the flag is
        // static.
        isJobRefreshOffline = false;

        Log.d("NVS::HomeActivity", "onCreate");
    }


    /**
     * Binds the toolbar views and their click handlers, writes the welcome line, and fills the
     * last-refresh and pending labels.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sort = (Button) findViewById(R.id.sort_Button);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog();
            }
        });
        message = (TextView) findViewById(R.id.msg_textView);
        lastRefreshTextView = (TextView) findViewById(R.id.last_refresh_textView);
        refreshTextView = (Button) findViewById(R.id.refresh_Button);
        pendingButton=(Button)findViewById(R.id.pending_button);

        refreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh is offered only when AppController reports it is not busy; otherwise a
                // "wait" notice is shown instead.
                if (!AppController.getInstance().IsBusy()) {
                    final AttentionDialog dialog = new AttentionDialog(HomeActivity.this);
                    dialog.showDialog(getResources().getString(R.string.message_refresh), getResources().getString(R.string.attention), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                    dialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            RefreshDialog refreshDialog = new RefreshDialog(HomeActivity.this,null,null,null,HomeActivity.this);
                            refreshDialog.showDialog();
                            dialog.dismiss();
                        }
                    });

                    dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    // Skips the notice while the activity is finishing, because a dialog shown on
                    // a finishing activity can fail to attach its window.
                    if (!isFinishing()) {
                        final AttentionDialog attentionDialog = new AttentionDialog(HomeActivity.this);
                        attentionDialog.showDialog(getString(R.string.sync), getString(R.string.wait), getString(R.string.ok), null);
                        attentionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                attentionDialog.dismiss();
                            }
                        });

                    }
                }

            }
        });
 
        // Html.fromHtml collapses plain spaces, so &#160; non-breaking spaces keep the words
        // apart.
        String msg = "<font color=\"#212121\">" + getString(R.string.welcome) + "</font>" + "&#160;" + "<font color=\"#e0048b\">" + MySharedPreference.getCurrentDisplayName(this) + "</font>" + "&#160;" +
                "<font color=\"#212121\">" + getString(R.string.you_have) + "</font>" + "&#160;" + "<font color=\"#e0048b\">" + 0 + "</font>" + "&#160;" + "<font color=\"#212121\">" + getString(R.string.jobs) + "</font>"+ "<font color=\"#212121\">" + getString(R.string.and) + " </font>"+ "&#160;" ;
        message.setText(Html.fromHtml(msg));
        // Must come after lastRefreshTextView and pendingButton are looked up above, since it
        // writes to both.
        refreshToolBar();

        pendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingReport();
            }
        });

    }

    /**
     * Rebuilds the last-refresh label from preferences and the pending label from the database
     * counts for the "pending", "processing" and failed states. onResume calls it again, so the
     * labels catch up after returning from other screens.
     */
    private void refreshToolBar(){
        lastRefreshTextView.setText(getString(R.string.last_refresh) + " " + MySharedPreference.getLastRefresh(this));
        String pendingButtonText=GetFromDataBase.GetPendingJobsSizeByStateForUser(this, "pending")+GetFromDataBase.GetPendingJobsSizeByStateForUser(this,"processing")+GetFromDataBase.GetPendingJobsSizeByStateForUser(this,NameTableDataBase.Failed)+"  "+ getString(R.string.pending_job);
        pendingButton.setText(pendingButtonText);

    }

    /**
     * Connects the adapter, pager and sliding tab strip. The pager gets its adapter before the tab
     * strip is bound to it.
     */
    private void initTab() {
        LogConst.logMsg(this,"NVS::HomeActivity  onCreate","initTab   InitializedViewPagerAdapter","info");

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, NumberOfTabs);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabView(R.layout.tab, R.id.tab_name_textView);
        // Every tab position uses the same accent colour for its indicator.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.accent);
            }
        });
        tabs.setViewPager(pager);

    }

    /**
     * Looks up the detail-pane views and wires the two job buttons. Both buttons act only on the
     * job stored by getContentLayout.
     */
    private void init() {
        LogConst.logMsg(this,"NVS::HomeActivity  onCreate","initializedData","info");
         coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        nameTextView = (TextView) findViewById(R.id.name_textView);
        addressTextView = (TextView) findViewById(R.id.address_textView);
        callerNoteTextView = (TextView) findViewById(R.id.caller_note_textView);
        returnedStatusTextView = (TextView) findViewById(R.id.returned_status_textView);
        packNoTextView = (TextView) findViewById(R.id.pack_no_textView);
        masterDateTextView = (TextView) findViewById(R.id.master_date_textView);
        packageTextView = (TextView) findViewById(R.id.package_textView);
        devicesTextView = (TextView) findViewById(R.id.devices_textView);
        subNoTextView = (TextView) findViewById(R.id.sub_no_textView);
        dateTextView = (TextView) findViewById(R.id.date_textView);
        civilIdTextView = (TextView) findViewById(R.id.civil_id_textView);
        isSharedPlanLineatLayout = (LinearLayout) findViewById(R.id.is_shared_plan_linearLayout);
        startDeliveryButton = (Button) findViewById(R.id.start_delivery_button);
        changeStatusButton = (Button) findViewById(R.id.change_status_button);
        // Initial dialog; each online click below replaces it with a fresh one, so each
        // CheckJobTask gets its own dialog.
        this.loadingDialog = new LoadingDialog(this);
        changeStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  onCreate","changeStatusButton   setOnClickListener","info");
                // Nothing happens until a job has been shown through getContentLayout.
                if (selectedId != null) {
                    if (Utils.isOnline(HomeActivity.this)) {
                        LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  onCreate","changeStatusButton   setOnClickListener  IsOnline","info");
                        // Click handlers already run on the UI thread, so runOnUiThread executes
                        // this runnable at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog=new LoadingDialog(HomeActivity.this);
                                // The change-status path passes 0 as the fourth argument, where
                                // start delivery passes 1. The task runs on the shared thread
                                // pool, so it does not queue behind other AsyncTasks on the serial
                                // executor.
                                new CheckJobTask(HomeActivity.this, selectedId, selectedName, 0, loadingDialog,HomeActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // Shown after the task has been queued; the same dialog instance
                                // is handed to the task.
                                loadingDialog.showDialog();
                            }
                        });

                    }else{
                        LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  onCreate","changeStatusButton   setOnClickListener  isOffline","info");
                        // Offline, the change-status dialog opens directly, with no CheckJobTask.
                        Utils.changeStatusDialog(HomeActivity.this, selectedId, selectedName,HomeActivity.this);
                    }

                }
            }
        });
        startDeliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedId != null) {
                    if (Utils.isOnline(HomeActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog=new LoadingDialog(HomeActivity.this);
                                new CheckJobTask(HomeActivity.this, selectedId, selectedName, 1, loadingDialog,HomeActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                loadingDialog.showDialog();

                            }
                        });

                        LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  onCreate","startDeliveryButton   setOnClickListener  IsOnline","info");
                    } else {
                        LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  onCreate","startDeliveryButton   setOnClickListener  isOffline","info");
                        // Offline, start delivery skips CheckJobTask and opens the subscription
                        // form for the stored job.
                        DeviceManager.GoToSubscriptionFormActivity(HomeActivity.this, selectedId, selectedName);
                    }
                }
            }
        });

    }

    /**
     * Public hook that turns off the change-status button both as enabled and as clickable;
     * nothing in this activity turns it back on.
     */
    public void disClickableChangeStatusButton(){
        LogConst.logMsg(this,"NVS::HomeActivity  onCreate","disClickableChangeStatusButton   setOnClickListener","info");
        changeStatusButton.setEnabled(false);
        changeStatusButton.setClickable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_action, menu);
        LogConst.logMsg(this,"NVS::HomeActivity  onCreateOptionsMenu","","info");
        return true;
    }

    /**
     * Registers the receiver for "jobs_after_change_status". That receiver either shows a refresh
     * dialog or, without a coordinator layout, runs a LoadingTask directly.
     */
    private void dialogBroadcastReceiver(){
        LogConst.logMsg(this,"NVS::HomeActivity  dialogBroadcastReceiver","","info");
        // Inside the anonymous receiver, "this" is the receiver, so the activity is captured here
        // to serve as the task's listener.
        final HomeActivity asyncTaskFinishedListener=this;
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // coordinatorLayout is set in init(), which onCreate runs before this
                // registration. The LoadingTask branch runs only if that lookup returned null.
                if(coordinatorLayout!=null) {
                    LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  dialogBroadcastReceiver","     coordinatorLayout not null","info");
                    Log.d("NVS::HomeActivity", "refreshDialog");
                    LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  dialogBroadcastReceiver","     refreshDialog","info");
                    // The dialog takes selectedName as it stands when the broadcast arrives, not
                    // when the receiver was registered.
                    refreshDialog = new RefreshDialog(HomeActivity.this, null, selectedName, coordinatorLayout,HomeActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The broadcast can arrive while the activity is finishing; the dialog
                            // is then skipped.
                            if (!isFinishing()) {
                                refreshDialog.showDialog();
                            }
                        }
                    });
                }else{
                    LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  dialogBroadcastReceiver","     loadingTask","info");
                    LoadingTask loadingTask=new LoadingTask(HomeActivity.this,null,null,null,selectedName,(AsyncTaskFinishedListener) asyncTaskFinishedListener,false);
                    loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("jobs_after_change_status"));
        // Keeps this receiver apart from mMessageReceiver, which the next registration method
        // overwrites.
        changeStatusReceiver=mMessageReceiver;
    }

    /**
     * Called from every onPostResume, so each resume replaces the receiver for
     * "jobs_refresh_offline" with a new one. mMessageReceiver keeps only the latest one.
     */
    private void dialogBroadcastReceiverOffline(){
        // Without this step, each resume would add another registration and every broadcast would
        // reach all of them.
        if (offlineReceiver!=null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(offlineReceiver);
        }

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("NVS::HomeActivity","yes");
                LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  dialogBroadcastReceiverOffline","","info");
                // The receiver stays registered through onPause, so a broadcast that arrives while
                // the screen is in the background leaves the flag set for the next onPostResume to
                // act on.
                isJobRefreshOffline=true;
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("jobs_refresh_offline"));
        offlineReceiver=mMessageReceiver;
    }

    /**
     * Registers the receiver for "refresh_jobs_offline_change_status". Unlike the offline
     * receiver, it posts the refresh event at once instead of waiting for a resume.
     */
    private void dialogBroadcastReceiverReturnReasonOffline(){

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("NVS::HomeActivity","yes");
                Log.d("NVS::HomeActivitydialogBroadcastReceiverReturnReasonOffline","yes");
                // Cleared first, because the refresh is posted right here; a later onPostResume
                // then does not post it again.
                isJobRefreshOffline=false;
                LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity  dialogBroadcastReceiverReturnReasonOffline","","info");
                EventBus.getDefault().post(new MessageEvent("refresh_jobs_offline"));
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("refresh_jobs_offline_change_status"));
        returnReasonReceiver=mMessageReceiver;
    }



    /**
     * Every handled item returns true; ids not listed fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        Log.d("NVS::HomeActivity",id+"     onOptionsItemSelected");
        LogConst.logMsg(this,"NVS::HomeActivity    onOptionsItemSelected",""+id,"info");
        switch (id) {
            case R.id.choose_language:
                final LanguageDialog dialog = new LanguageDialog(this);
                dialog.showDialog();

                // Either radio choice saves the language and closes the dialog. The restart steps
                // that follow then run after the listener fires, whichever branch was taken.
                dialog.group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        if (dialog.english.isChecked()) {
                            MySharedPreference.setLanguage("English", HomeActivity.this);
                            dialog.dismiss();

                        } else if (dialog.arabic.isChecked()) {
                            MySharedPreference.setLanguage("العربية", HomeActivity.this);
                            dialog.dismiss();
                        }
                        // The activity then restarts the app, resets the saved tab to the first
                        // one, reopens the main screen with the stored size and finishes itself.
                        AppController.getInstance().changeLanguage();
                        DeviceManager.RestartApp(getApplicationContext());
                        MySharedPreference.setSelectedTab(0, HomeActivity.this);
                        DeviceManager.GoToMainActivity(HomeActivity.this, size);
                        finish();
                    }
                });
                return true;
            case R.id.message_log:
                // Reads the stored message list as JSON; Gson returns null for null or empty
                // input, which the null check below covers.
                String list = DataBaseManager.select(HomeActivity.this, NameTableDataBase.getUrlMessageFolder(HomeActivity.this));
                clsMessageList messageList = new Gson().fromJson(list, clsMessageList.class);
                // Both branches open the message log screen; the list is parsed and sorted only
                // when it holds entries.
                if (messageList != null && messageList.getData().size() > 0) {
                    messageList.setData(clsMessageList.sortDateUpload(messageList.getData()));
                    DeviceManager.GoTOMessageLogActivity(HomeActivity.this);


                } else {
                    DeviceManager.GoTOMessageLogActivity(HomeActivity.this);
                }
                return true;
            case R.id.upload_report:
                pendingReport();
                return true;
            case R.id.upload_log:

                // Log upload needs a connection; offline, an attention dialog is shown instead.
                if (Utils.isOnline(this)) {

                    // The picker opens on today's year, month and day; Calendar.MONTH is
                    // zero-based, as the picker expects.
                    final Calendar calendar=Calendar.getInstance();
                     final DatePickerDialog datePicker=DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's month is zero-based, so 1 is added before padding. For
                            // example, monthOfYear 2 and dayOfMonth 7 become "03" and "07", and
                            // fileDate ends in "0307". The fixed English locale keeps the digits
                            // Latin even when the app runs in Arabic.
                            String     month=String.format(new Locale("en","EN"),"%02d",monthOfYear+1);
                            String  day= String.format(new Locale("en","EN"),"%02d",dayOfMonth);
                             // Stored in the static field so onTaskFinished can name the date in
                             // its toast and then clear it.
                             fileDate=year+month+day;
                            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd",new Locale("en","EN"));
                            Log.d("PendingActivity  setOnClickListener",""+fileDate);
                            pathOfFile=DataBaseManager.findAccessiblyFile(HomeActivity.this,"log",fileDate);
                            // When no log file exists for the chosen date, only a toast is shown;
                            // fileDate stays set in this case.
                            if(pathOfFile==null){
                                Toast.makeText(HomeActivity.this,R.string.error_find_log,Toast.LENGTH_SHORT).show();
                            }else {
                                ArrayList<String> filesUrl = new ArrayList<String>();
                                filesUrl.add(pathOfFile);
                                // Zips the single log file into the archive path built from "log"
                                // and the date. compressFile below is built from the same
                                // arguments, so it names that archive.
                                Compress compress = new Compress(HomeActivity.this, filesUrl, NameTableDataBase.getFileCompressZip("log", fileDate));
                                compress.zip();
                                String compressFile = NameTableDataBase.getFileCompressZip("log", fileDate);
                                Log.d("PendingActivity  setOnClickListener    getFileSpecificFileInAccessibleFolder   ", NameTableDataBase.getFileSpecificFileInAccessibleFolder("log", fileDate));
                                Log.d("PendingActivity  setOnClickListener    filesUrl   ", filesUrl.get(0));
                                Log.d("PendingActivity  setOnClickListener    compressFile   ", compressFile);
                                // A random id, the archive's MD5 and the chunk count go to the
                                // RefreshDialog together with the date and path, so it can carry
                                // out the upload.
                                String uuid=UUID.randomUUID().toString();
                                String hash = Utils.Md5(HomeActivity.this, compressFile);
                                int chunksCount = (int) Math.ceil(compressFile.length() / 400000.0);
                                new RefreshDialog(HomeActivity.this, chunksCount,compressFile,uuid,hash,fileDate,coordinatorLayout, HomeActivity.this).showDialog();
                            }

                        }
                    },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                    datePicker.setAccentColor(getResources().getColor(R.color.accent));
                    // The picker closes itself when the activity pauses.
                    datePicker.dismissOnPause(true);
                    datePicker.show(getFragmentManager(), "datepicker");
                } else {
                    // Offline branch: a one-button attention dialog that only dismisses itself.
                    final AttentionDialog attentionDialog = new AttentionDialog(HomeActivity.this);
                    attentionDialog.showDialog(getResources().getString(R.string.message_filed_api), getResources().getString(R.string.attention), getResources().getString(R.string.ok), null);
                    attentionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            attentionDialog.dismiss();
                        }
                    });
                }

                return true;
            case R.id.settings:
                DeviceManager.GoToSettingsActivity(this);
                return true;
            case R.id.about:
                DeviceManager.GoToAboutActivity(this);

                return true;
            case R.id.sort:
                sortDialog();
                return true;
            // Logout clears the login flag and the in-memory password, then opens the login
            // screen. FLAG_ACTIVITY_CLEAR_TOP drops any instance of it above in the back stack,
            // and this activity finishes itself.
            case R.id.logout:
                MySharedPreference.setIsLogin(false, this);
                AppController.getInstance().setPassword(null);
                Intent intent = new Intent(this, LogInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            case R.id.change_password:
                DeviceManager.GoToChangePassword(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a job whose text fields are all empty strings, for blanking the detail pane. Civil
     * id, shared-plan values and id are not set here.
     */
    public clsJobs getUnSelected(){
        LogConst.logMsg(this,"NVS::HomeActivity     getUnSelected","   ","info");
        clsJobs unSelectedJobs = new clsJobs();
        unSelectedJobs.setName("");
        unSelectedJobs.setAddress("");
        unSelectedJobs.setDeliveryTime("");
        unSelectedJobs.setCallerNote("");
        unSelectedJobs.setReturnedStatus("");
        unSelectedJobs.setPackage("");
        unSelectedJobs.setPackNo("");
        unSelectedJobs.setMasterDate("");
        unSelectedJobs.setDevices("");
        unSelectedJobs.setSubNo("");
        return unSelectedJobs;
    }

    /**
     * Fills every detail view from the given job and then records its id and name as the current
     * selection that the buttons act on.
     */
    public void getContentLayout(clsJobs clsJobs) {
        nameTextView.setText(clsJobs.getName());
        addressTextView.setText(clsJobs.getAddress());
        dateTextView.setText(clsJobs.getDeliveryTime());
        callerNoteTextView.setText(clsJobs.getCallerNote());
       Log.d("NVS::HomeActivity", "   HOME_ACTIVITY   isStoppedAfterDelivery      " + clsJobs.isStoppedAfterDelivery());
        Log.d("NVS::HomeActivity", "   HOME_ACTIVITY   isArabic      " + MySharedPreference.isArabic(this));
        // A job stopped after delivery always shows a fixed label in the current language,
        // ignoring its returned-status fields.
        if (clsJobs.isStoppedAfterDelivery()) {
            if (MySharedPreference.isArabic(HomeActivity.this) == true) {
                returnedStatusTextView.setText("تم الإلغاء بعد التسليم");
            } else {
                returnedStatusTextView.setText("Stopped after delivery");
            }

        } else {

            // Otherwise the Arabic or English returned-status field is chosen by the stored
            // language.
            if (MySharedPreference.isArabic(HomeActivity.this) == true) {
                returnedStatusTextView.setText(clsJobs.getReturnedStatusAR());
            } else {
                returnedStatusTextView.setText(clsJobs.getReturnedStatus());
            }

        }
        Log.d("NVS::HomeActivity", "      returnedStatusTextView.getText()      " + returnedStatusTextView.getText());
        packNoTextView.setText(clsJobs.getPackNo());
        packageTextView.setText(clsJobs.getPackage());
        masterDateTextView.setText(clsJobs.getMasterDate());
        devicesTextView.setText(clsJobs.getDevices());
        subNoTextView.setText(clsJobs.getSubNo());
        civilIdTextView.setText(clsJobs.getCivilId());
        // The shared-plan row changes only when the English value is non-null. A match on yes, in
        // either language, shows it, and a match on no hides it; any other value leaves the
        // visibility as it was. The Arabic value is compared constant-first, so it may be null.
        if (clsJobs.getIsSharedPlan()!=null){
        if ("نعم".equals(clsJobs.getIsSharedPlanAr()) || clsJobs.getIsSharedPlan().equals("Yes"))
            isSharedPlanLineatLayout.setVisibility(View.VISIBLE);
        else if ("لا".equals(clsJobs.getIsSharedPlanAr()) || clsJobs.getIsSharedPlan().equals("No"))
            isSharedPlanLineatLayout.setVisibility(View.GONE);}

        // Set last, after all views are filled; from here on the buttons act on this job.
        selectedId = clsJobs.getId();
        selectedName = clsJobs.getName();
    }






    /**
     * Refreshes the toolbar labels on every return to this screen, before the card validation
     * runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshToolBar();
        Log.d("NVS::HomeActivity", "onResume");
        Log.d("NVS::HomeActivity", "isJobRefreshOffline "+isJobRefreshOffline);

        GetFromDataBase.initValidationCard(this);
    }


    /**
     * A result is acted on only while fileDate is set, meaning a log upload was started from the
     * date picker. Option 0 shows the success toast and option 1 the failure toast; any other
     * option leaves fileDate as it is.
     */
    @Override
    public void onTaskFinished(int option) {

        // Closes the static loading dialog of ChangeStatusDialog if one exists, whatever the
        // option.
        if (ChangeStatusDialog.loadingDialog!=null){
            ChangeStatusDialog.loadingDialog.dismiss();
        }
        if(fileDate!=null){
            Log.d("NVS::PendingActivity     apiUploadLog        ","    2 ");


            Log.d("NVS::PendingActivity     apiUploadLog      loggggggggggggggggggggggg  ","    3     "+option);
            if(option==0){
                // The toast and the reset go through runOnUiThread so they run on the UI thread
                // whatever thread calls this method. fileDate is cleared only when the runnable
                // runs, after the message has read it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorMessage=getString(R.string.the_log_of)+"   "+fileDate+"    "+getString(R.string.success_upload_msg);
                        Toast.makeText(HomeActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                        fileDate=null;
                    }
                });

            }
            else if(option==1){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this,R.string.error_upload_log,Toast.LENGTH_SHORT).show();
                        fileDate=null;
                    }
                });
            }

        }

    }

        /**
         * Saves the sort type and direction in preferences and posts them on EventBus as
         * "type_direction". For example, area followed by descending posts "3_2".
         */
        private void sortDialog(){
            LogConst.logMsg(this,"NVS::HomeActivity     sortDialog","   ","info");
            final SortDialog sortDialog = new SortDialog(this);
            sortDialog.showDialog();
            sortDialog.group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (sortDialog.time.isChecked()) {
                        // Choosing time stores type 1 and resets the direction to ascending (1).
                        MySharedPreference.setTypeSort(1, HomeActivity.this);
                        MySharedPreference.setDirectionSort(1, HomeActivity.this);
                        Log.d("NVS::HomeActivity", "" + MySharedPreference.getTypeSort(HomeActivity.this) + "_" + MySharedPreference.getDirectionSort(HomeActivity.this));
                        EventBus.getDefault().post(new MessageEvent("" + MySharedPreference.getTypeSort(HomeActivity.this) + "_" + MySharedPreference.getDirectionSort(HomeActivity.this)));
                        sortDialog.dismiss();
                        LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity    sortDialog","time setOnCheckedChangeListener","info");

                    } else if (sortDialog.area.isChecked()) {
                        LogConst.logMsg(HomeActivity.this,"NVS::HomeActivity    sortDialog","area setOnCheckedChangeListener","info");
                        // Choosing area stores type 3, again with ascending direction.
                        MySharedPreference.setTypeSort(3, HomeActivity.this);
                        MySharedPreference.setDirectionSort(1, HomeActivity.this);
                        Log.d("NVS::HomeActivity", "" + MySharedPreference.getTypeSort(HomeActivity.this) + "_" + MySharedPreference.getDirectionSort(HomeActivity.this));
                        EventBus.getDefault().post(new MessageEvent("" + MySharedPreference.getTypeSort(HomeActivity.this) + "_" + MySharedPreference.getDirectionSort(HomeActivity.this)));
                        sortDialog.dismiss();

                    }
                }
            });

            sortDialog.asc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("NVS::HomeActivity", "asc");
                        // Direction buttons act only after a sort type has been saved, that is,
                        // when the stored type is non-zero; otherwise the dialog stays open.
                        if (MySharedPreference.getTypeSort(HomeActivity.this) != 0) {
                            Log.d("NVS::HomeActivity", "in");
                            MySharedPreference.setDirectionSort(1, HomeActivity.this);
                            EventBus.getDefault().post(new MessageEvent("" + MySharedPreference.getTypeSort(HomeActivity.this) + "_" + MySharedPreference.getDirectionSort(HomeActivity.this)));
                            sortDialog.dismiss();
                        }

                }
            });
            sortDialog.des.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("NVS::HomeActivity", "des");
                        if (MySharedPreference.getTypeSort(HomeActivity.this) != 0) {
                            Log.d("NVS::HomeActivity", "in");
                            // Descending is stored as 2.
                            MySharedPreference.setDirectionSort(2, HomeActivity.this);
                            EventBus.getDefault().post(new MessageEvent("" + MySharedPreference.getTypeSort(HomeActivity.this) + "_" + MySharedPreference.getDirectionSort(HomeActivity.this)));
                            sortDialog.dismiss();
                        }
                }
            });

        }

        /**
         * Opens the pending-upload screen only when the stored upload list has entries; otherwise
         * only a toast is shown.
         */
        private void pendingReport(){
            Utils.alarmManager(this);
            String listJson = DataBaseManager.select(this, NameTableDataBase.getUrlUploadFile(this));
            // Gson yields null for an empty or missing list; that case is replaced by an empty
            // list, so the size check below never sees null.
            clsPendingUploadList pendingUploads = new Gson().fromJson(listJson, clsPendingUploadList.class);
            if (pendingUploads != null) {
                pendingUploads.setPendingUploads(clsPendingUploadList.sortDateUpload(pendingUploads.getPendingUploads()));
            } else {
                pendingUploads = new clsPendingUploadList();
                pendingUploads.setPendingUploads(new LinkedList<>());
            }
            if (pendingUploads.getPendingUploads().size() > 0) {


                DeviceManager.GoToPendingActivity(HomeActivity.this);
            } else {
                Toast.makeText(HomeActivity.this, getString(R.string.no_data_message), Toast.LENGTH_SHORT).show();

            }



        }



    @Override
    public void onPostResume() {
        super.onPostResume();
        Log.d("NVS::HomeActivity","onPostResume");
        // The receiver is registered here rather than in onCreate, so a new one replaces the
        // previous one on every resume.
        dialogBroadcastReceiverOffline();

        Log.d("NVS::HomeActivity", "isJobRefreshOffline "+isJobRefreshOffline);
        // Posts the refresh at most once per resume: onPause clears the flag, so the event repeats
        // only if another broadcast sets it again.
        if(isJobRefreshOffline){
            EventBus.getDefault().post(new MessageEvent("refresh_jobs_offline"));

            LogConst.logMsg(this,"NVS::HomeActivity    onPostResume","refresh_jobs_offline","info");

        }
    }

    /**
     * Clears the static offline flag and AppController's refresh flag before the superclass
     * pauses.
     */
    @Override
    public void onPause() {
        Log.d("NVS::HomeActivity","onPause");
        Log.d("NVS::HomeActivity", "isJoRefreshOffline "+isJobRefreshOffline);
        isJobRefreshOffline=false;
        AppController.getInstance().setIsRefresh(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("NVS::HomeActivity","onDestroy()");
        Log.d("NVS::HomeActivity", "isJobRefreshOffline "+isJobRefreshOffline);
        // These two receivers are always registered in onCreate, so they are unregistered without
        // a null check.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeStatusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(returnReasonReceiver);
        // offlineReceiver stays null if the activity is destroyed before its first onPostResume.
        if (offlineReceiver!=null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(offlineReceiver);
        }
        super.onDestroy();

    }

    @Override  /*hardware back button*/
    public void onBackPressed() {
        // The superclass call comes first, so the activity is already finishing when the next
        // screen starts.
        super.onBackPressed();
        Log.d("NVS::HomeActivity", "onBackPressed");
        // Without a stored login, the stored password and login flag are cleared, and the login
        // screen opens.
        if (MySharedPreference.getLogIn(this)==false){
            Log.d("NVS::logOut", "15");
            MySharedPreference.setPassword(null,this);
            MySharedPreference.setIsLogin(false,this);
            AppController.getInstance().setPassword(null);
            Intent intent = new Intent(this, LogInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {


                // With a stored login, the splash screen opens with the saved username and
                // password as extras, and CLEAR_TOP drops any instance of it above in the back
                // stack.
                Intent intent = new Intent(this, SplashScreenActivity.class);
                intent.putExtra("username", MySharedPreference.getCurrentUsername(this));
                intent.putExtra("password", MySharedPreference.getCurrentPassword(this));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

        }

    }

    /**
     * Required by JobFragment.OnFragmentInteractionListener; it does nothing here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
