/*
 * Collects an old and a new password and, on the button press, passes them trimmed to
 * ChangePasswordTask on the shared thread pool. The task also gets the button and a loading
 * dialog, so it can restore the screen when it ends. The activity is the task's finish listener,
 * and that callback only logs the status; the Up arrow closes the screen.
 */
package com.welrorix.RD.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.R;
import com.welrorix.RD.Task.ChangePasswordTask;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.LoadingDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

/**
 * Sends the old and the new password to the server through ChangePasswordTask, which shows the
 * outcome and enables the button again.
 */
public class ChangePasswordActivity extends AppCompatActivity implements AsyncTaskFinishedListener {

    EditText oldPasswordEditText, newPasswordEditText;
    Button changePasswordButton;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler each time this screen is created, so uncaught
        // exceptions on any thread without its own handler go to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_change_password);

        Utils.changeLayoutDirection(this);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar returns a bar here only because setSupportActionBar was just called
        // with the toolbar.
        getSupportActionBar().setTitle(R.string.change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // In Arabic the layout is right-to-left, so the back arrow points right.
        if (MySharedPreference.isArabic(this)) {
            myToolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
        }

        oldPasswordEditText = (EditText) findViewById(R.id.old_password_editText);
        newPasswordEditText = (EditText) findViewById(R.id.new_password_editText);
        changePasswordButton = (Button) findViewById(R.id.change_password_button);

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(ChangePasswordActivity.this, LogConst.CHANGE_PASSWORD_ACTIVITY + "  onCreate", "changePasswordButton    setOnClickListener", "info");
                // The task enables the button again once its result is acknowledged.
                changePasswordButton.setEnabled(false);
                changePasswordButton.setClickable(false);
                // A new dialog is made on each press and the field points to the latest one;
                // dismissing it is left to the task it is handed to.
                loadingDialog = new LoadingDialog(ChangePasswordActivity.this);
                loadingDialog.showDialog();

                // Both texts are trimmed, so spaces around them never reach the server.
                // THREAD_POOL_EXECUTOR lets the task run alongside other tasks instead of queuing
                // behind them on the serial executor.
                new ChangePasswordTask(ChangePasswordActivity.this, oldPasswordEditText.getText().toString().trim(),
                        newPasswordEditText.getText().toString().trim(), changePasswordButton, loadingDialog,
                        ChangePasswordActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes this screen, returning to whichever screen started it, instead of
            // navigating to a declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskFinished(int taskStatus) {
        // The screen stays open, so a refused change can be tried again.
        LogConst.logMsg(this, LogConst.CHANGE_PASSWORD_ACTIVITY + "  onTaskFinished", "" + taskStatus, "info");
    }
}
