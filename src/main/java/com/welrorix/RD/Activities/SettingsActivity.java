/*
 * Edits the server address, the http or https choice and the logging level, and stores them in
 * shared preferences when Save passes validation. The Saripaar Validator checks the annotated
 * fields on each validate() call and answers through onValidationSucceeded or onValidationFailed.
 * After saving, the user is sent to login: directly if no request id is stored, otherwise after
 * the stored password and login flag are cleared and the task is restarted at LogInActivity.
 */
package com.welrorix.RD.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.util.List;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements Validator.ValidationListener {


    /**
     * Validation rejects an empty or whitespace-only address and shows setting_error_message_1 on
     * the field.
     */
    @NotEmpty(trim = true, messageResId = R.string.setting_error_message_1)
    EditText domainIp;
    CheckBox secureConnection;
    LinearLayout formCheckBoxSettingsLinear;
    Button save;
    Validator validator;
    private TextView titleTextView;
    private TextView message;
    private ImageView iconImageView;
    CheckBox debugModeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_settings);
        LogConst.logMsg(this, "NVS::SettingsActivity    onCreate", "initializedData", "info");
        Utils.changeLayoutDirection(this);
        initToolbar();

        domainIp = (EditText) findViewById(R.id.domain_ip_editText);
        secureConnection = (CheckBox) findViewById(R.id.secure_connection);
        formCheckBoxSettingsLinear = (LinearLayout) findViewById(R.id.form_check_box_settings_linear);
        save = (Button) findViewById(R.id.save_button);
        debugModeCheckBox = (CheckBox) findViewById(R.id.debug_mode_checkBox);

        // Prefills the address only when one has been stored.
        if (MySharedPreference.getIpDomain(this) != null) {
            domainIp.setText(MySharedPreference.getIpDomain(this));
        }
        // An unset connection preference counts as https, so the box starts checked on first use.
        if (MySharedPreference.getConnection(this) == null || MySharedPreference.getConnection(this).equals("https")) {
            secureConnection.setChecked(true);
        }
        // In the same way, an unset debug mode counts as "info" and starts checked.
        if (MySharedPreference.getDebugMode(this) == null || MySharedPreference.getDebugMode(this).equals("info")) {
            debugModeCheckBox.setChecked(true);
        }

        // The Validator scans this activity's annotated fields and reports results to this
        // activity's listener methods.
        validator = new Validator(this);
        validator.setValidationListener(this);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SettingsActivity.this, "NVS::SettingsActivity    onCreate", "  save setOnClickListener", "info");
                validator.validate();
            }
        });
    }


    private void initToolbar() {
        LogConst.logMsg(this, "NVS::SettingsActivity    onCreate", "initToolBar", "info");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The built-in title is hidden; name_toolbar_textView shows the title instead, and the
        // message and icon views are hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTextView = (TextView) findViewById(R.id.name_toolbar_textView);
        message = (TextView) findViewById(R.id.msg_textView);
        iconImageView = (ImageView) findViewById(R.id.icon_imageView);
        titleTextView.setText(getString(R.string.settings));
        message.setVisibility(View.GONE);
        iconImageView.setVisibility(View.GONE);

        if (MySharedPreference.isArabic(this)) {
            toolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when a username is known, from preferences or from
        // AppController, so logout is offered only to a signed-in user.
        if (MySharedPreference.getUsername(this) != null || AppController.getInstance().getUsername() != null) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        LogConst.logMsg(this, "NVS::SettingsActivity    onCreateOptionsMenu", "  ", "info");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        LogConst.logMsg(this, "NVS::SettingsActivity    onOptionsItemSelected", item.getItemId() + "    ", "info");

        switch (item.getItemId()) {
            case android.R.id.home:
                if (domainIp.getText().toString() != null) {
                    finish();
                }
                return true;
            case R.id.action_logout:
                MySharedPreference.logout(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValidationSucceeded() {
        LogConst.logMsg(this, "NVS::SettingsActivity    onValidationSucceeded", "    ", "info");
        // Stored trimmed, matching the trim used by the NotEmpty check.
        MySharedPreference.setIpDomain(domainIp.getText().toString().trim(), this);
        if (secureConnection.isChecked()) {
            LogConst.logMsg(this, "NVS::SettingsActivity    onValidationSucceeded", "  connection is https", "info");
            MySharedPreference.setConnection("https", this);
        } else {
            LogConst.logMsg(this, "NVS::SettingsActivity    onValidationSucceeded", "  connection is http", "info");
            MySharedPreference.setConnection("http", this);
        }

        // Checked stores "info" and unchecked stores "Exception". AppController is updated too, so
        // the running process uses the new level without rereading preferences.
        if (debugModeCheckBox.isChecked()) {
            MySharedPreference.setDebugMode("info", this);
            AppController.getInstance().setDebugMode("info");
        } else {
            MySharedPreference.setDebugMode("Exception", this);
            AppController.getInstance().setDebugMode("Exception");
        }

        // With no stored request id, this is treated as first setup and the user goes straight to
        // login.
        if (MySharedPreference.getRequestId(this) == null) {
            DeviceManager.GoToLoginActivity(SettingsActivity.this);
        } else {
            // With a request id, the session is ended: the password is cleared in preferences and
            // in AppController, and the login flag is reset.
            MySharedPreference.setPassword(null, this);
            MySharedPreference.setIsLogin(false, this);
            AppController.getInstance().setPassword(null);
            Intent mIntent = new Intent(SettingsActivity.this, LogInActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK together with NEW_TASK clears the existing task, so Back cannot return to
            // screens from the old session.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
            finish();
        }
        SettingsActivity.this.finish();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        LogConst.logMsg(this, "NVS::SettingsActivity    onValidationFailed", "     ", "info");
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            ((EditText) view).setError(message);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // As on the other screens, the stored language forces the layout direction before super
        // applies the new configuration.
        LogConst.logMsg(this, "NVS::SettingsActivity    ", "onConfigurationChanged", "info");
        if (MySharedPreference.isArabic(this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));
        }
        super.onConfigurationChanged(newConfig);
    }
}
