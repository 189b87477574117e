/*
 * Shows a progress screen while LoadingTask runs for the user passed in, then opens the main
 * screen with the task's result. LoadingTask updates the progress bar and counter views it
 * receives and calls back onTaskFinished. That callback navigates onward, resets the debug mode
 * and the session flags, and closes the splash.
 */
package com.welrorix.RD.Activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.R;
import com.welrorix.RD.Task.LoadingTask;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.util.Locale;

public class SplashScreenActivity extends Activity implements AsyncTaskFinishedListener {

    String username, password;

    ProgressBar progressBar;
    private TextView counterTextView;
    private TextView versionTextView;
    TextView maxTextView;
    private TextView welcomeUsernameTextView;
    private LoadingTask loadingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        LogConst.logMsg(this, "NVS::SplashScreenActivity    ", "onCreate  initializedData", "info");
        // Requires intent extras; the username from them is passed to LoadingTask.
        username = getIntent().getExtras().getString("username");
        password = getIntent().getExtras().getString("password");

        setContentView(R.layout.activity_splach_sreen);
        Utils.changeLayoutDirection(this);
        progressBar = (ProgressBar) findViewById(R.id.splach_progressBar);
        counterTextView = (TextView) findViewById(R.id.counter_textView);
        versionTextView = (TextView) findViewById(R.id.version_textView);
        maxTextView = (TextView) findViewById(R.id.max_textView);
        welcomeUsernameTextView = (TextView) findViewById(R.id.user_name_textView);

        // Selection state in preferences is reset before loading starts.
        MySharedPreference.resetSelected(SplashScreenActivity.this);
        versionTextView.setText(Config.VERSION);
        welcomeUsernameTextView.setText(MySharedPreference.getCurrentUsername(SplashScreenActivity.this));

        Log.d("NVS::logOut", "8");
        // The task receives the progress views so that it can update them while loading, and this
        // activity as its finish listener.
        loadingTask = new LoadingTask(SplashScreenActivity.this, progressBar, counterTextView, maxTextView, username, this, false);
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onTaskFinished(int result) {
        Log.d("NVS::logOut", "12");
        LogConst.logMsg(this, "NVS::SplashScreenActivity    ", "onTaskFinished  ", "info");

        // The task's result is forwarded to the main screen.
        DeviceManager.GoToMainActivity(SplashScreenActivity.this, result);

        // Reloads the debug level from preferences into AppController, selects the first tab,
        // marks a refresh as due and clears the offline-refresh flag before the splash closes.
        AppController.getInstance().setDebugMode(MySharedPreference.getDebugMode(this));
        MySharedPreference.setSelectedTab(0, SplashScreenActivity.this);
        AppController.getInstance().setIsRefresh(true);
        HomeActivity.isJobRefreshOffline = false;
        SplashScreenActivity.this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(this, "NVS::SplashScreenActivity    ", "onConfigurationChanged", "info");
        if (MySharedPreference.isArabic(this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so loading is not cut
        // short.
        moveTaskToBack(true);
    }


    @Override
    public void onDestroy() {
        Log.d("NVS::logOut", "13");
        Log.d("NVS::SplashScreenActivity", "onDestroy()");
        super.onDestroy();
    }

}
