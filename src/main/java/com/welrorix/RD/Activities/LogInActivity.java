/*
 * Runs the login screen and decides where the app goes at startup. onCreate installs the crash
 * handler, applies the saved language and stores the device id. It then either goes straight to
 * the splash screen with the saved credentials, opens settings when no server address is saved, or
 * builds the login form. A login click locks the form and runs the Saripaar validator, whose
 * callbacks either flag empty fields and unlock the form or start LogInTask with this activity as
 * listener. onTaskFinished with id 1 saves the credentials, handles a version change, creates the
 * user database on first login and opens the splash screen.
 */
package com.welrorix.RD.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.R;
import com.welrorix.RD.Task.LoadingTask;
import com.welrorix.RD.Task.LogInTask;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LanguageDialog;
import com.welrorix.RD.Tools.LoadingDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class LogInActivity extends AppCompatActivity implements Validator.ValidationListener, AsyncTaskFinishedListener {

    //Verification
    @NotEmpty(messageResId = R.string.login_userName_error)
    EditText usernameEditText;
    /**
     * Saripaar reads the NotEmpty annotations on this field and on usernameEditText when
     * validate() runs. Either field left empty produces a ValidationError carrying that field's
     * message resource.
     */
    @NotEmpty(messageResId = R.string.login_password_error)
    EditText passwordEditText;
    private TextView deviceIDTextView;
    private TextView versionTextView;
    Button logIn, showPassword;
    CheckBox autoLogin;
    /**
     * Only created in the login-form branch of onCreate, so it stays null when the activity
     * forwards to the splash or settings screen.
     */
    Validator validator;
    /**
     * Replaced with a new dialog on every login click. setLoadingView shows it and
     * resetLoadingView dismisses it, so neither can run before the first click.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default handler for uncaught exceptions on any thread, replacing
        // whichever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        AppController.getInstance().changeLanguage();

        // Must run before getDeviceID is read for deviceIDTextView further down.
        MySharedPreference.setDeviceId(this);

        //just for test
        Log.d("NVS::logOut", "1");
        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","","info");

        //first we need to know if there is internet or not
        if (Utils.isOnline(LogInActivity.this)){
            //set requestId=null
            MySharedPreference.setRequestId(null,LogInActivity.this);

        }

        //if the user is not logged in
        if (!MySharedPreference.getLogIn(this)){
            // Reached when no saved login flag exists, meaning auto-login was not chosen on the
            // last successful login.
            LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","without autoLogIn","info");
            //if ipDomain is not null
            if (MySharedPreference.getIpDomain(this)!=null){
                LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","IpDomain is not null","info");

                Log.d("NVS::logOut", "2");
                //open the log in layout
                setContentView(R.layout.activity_log_in);

                // Called after setContentView so the inflated views exist when the direction is
                // applied.
                Utils.changeLayoutDirection(LogInActivity.this);
                ///initToolBar

                LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","initToolBar","info");
                Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                // getSupportActionBar is non-null here because setSupportActionBar was just given
                // the toolbar.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                //
                ///       initializedData
                LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","initializedData","info");

                //initType every thing
                usernameEditText = (EditText) findViewById(R.id.username_editText);
                passwordEditText = (EditText) findViewById(R.id.password_editText);
                deviceIDTextView = (TextView) findViewById(R.id.deviceId_TextView);
                versionTextView = (TextView) findViewById(R.id.version_TextView);
                deviceIDTextView.setText(MySharedPreference.getDeviceID(this));
                versionTextView.setText(Config.VERSION);
                logIn = (Button) findViewById(R.id.login_button);
                showPassword = (Button) findViewById(R.id.show_password_button);
                autoLogin = (CheckBox) findViewById(R.id.auto_login_checkBox);

                //check arabic language
                if (MySharedPreference.isArabic(this)){
                    // Right-aligns input text when the saved language is Arabic, in addition to
                    // the layout-direction change above.
                    usernameEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    passwordEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                }

                //fill the saved username in the edit text
                if (MySharedPreference.getUsername(this) != null) {
                    // Prefills only the last saved username. The password field is always left
                    // empty.
                    usernameEditText.setText(MySharedPreference.getUsername(this));
                }

                //Validator
                validator = new Validator(this);
                validator.setValidationListener(this);

                logIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","logInButton    setOnClickListener","info");

                        // The dialog must exist before setLoadingView, which calls showDialog on
                        // it.
                        loadingDialog = new LoadingDialog(LogInActivity.this);
                        setLoadingView();
                        // Validation calls back onValidationFailed or onValidationSucceeded. On
                        // success the form stays locked, and the locked views and the dialog are
                        // handed to LogInTask.
                        validator.validate();

                    }

                });

                // Press and hold to reveal the password. ACTION_DOWN switches the field to plain
                // text and ACTION_UP restores the password variation.
                showPassword.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event){
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                                break;

                            case MotionEvent.ACTION_UP:
                                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                break;
                        }
                        // Returning true consumes every touch event, so this listener handles the
                        // whole gesture for the button.
                        return true;
                    }
                });

            }
            //if ipDomain is null
            else {
                LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","IpDomain is null","info");

                // No server address is saved, so the user is sent to settings. Finishing means
                // back navigation does not return to this screen.
                DeviceManager.GoToSettingsActivity(LogInActivity.this);
                finish();
            }

        }

        //if the user is logged in
        else {
            LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","autoLogIn","info");

            // Auto-login path: uses the username and password saved in preferences and skips the
            // form entirely.
            DeviceManager.GoToSplashScreen(this, MySharedPreference.getUsername(this), MySharedPreference.getPassword(this));

            finish();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreateOptionsMenu","","info");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onOptionsItemSelected",item.getItemId()+" ","info");

        int id = item.getItemId();

        switch (id) {
            case R.id.choose_language:
                final LanguageDialog dialog = new LanguageDialog(LogInActivity.this);
                dialog.showDialog();
                // Any change of selection saves the chosen language and then restarts this
                // activity, even if neither button ends up checked.
                dialog.group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (dialog.english.isChecked()) {
                            MySharedPreference.setLanguage("English", LogInActivity.this);

                            dialog.dismiss();
                        } else if (dialog.arabic.isChecked()) {
                            MySharedPreference.setLanguage("العربية",LogInActivity.this);
                            dialog.dismiss();

                        }
                        // Applies the new language to the app before the restart below.
                        AppController.getInstance().changeLanguage();

                        // Restarts the activity with its own intent, so onCreate runs again and
                        // picks up the new language and layout direction.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }

                });

                return true;

            case R.id.settings:
                // Opens settings without finishing, so back returns to the login screen.
                DeviceManager.GoToSettingsActivity(LogInActivity.this);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValidationSucceeded() {
        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onValidationSucceeded"," LogInTask","info");

        Log.d("NVS::logOut", "3");
        // Both values are trimmed. onTaskFinished trims the field text the same way, so the saved
        // credentials match the ones sent.
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();


        LogInTask logInTask = new LogInTask(LogInActivity.this, username, password, logIn, autoLogin, usernameEditText, passwordEditText, loadingDialog, autoLogin.isChecked(), this);
        // Runs on the thread pool rather than the default serial executor, so the task is not
        // queued behind other AsyncTasks.
        logInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onValidationFailed"," ","info");
        /* Display error messages ;) */
        for (ValidationError error : errors)
        {
            // Each error's view is cast to EditText, which holds because the two annotated fields
            // are the only validated views.
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            EditText editText = (EditText) view;
            // Shows the message on the field itself. The form is unlocked below so the user can
            // correct the input.
            editText.setError(message);
        }

        // reset everything
        resetLoadingView();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onConfigurationChanged"," ","info");
        // change the dialog direction
        if (MySharedPreference.isArabic(LogInActivity.this))
            newConfig.setLayoutDirection(new Locale("ar"));
        else
            newConfig.setLayoutDirection(new Locale("en"));
        super.onConfigurationChanged(newConfig);

    }

    //set loaded view for log in button
    private void setLoadingView() {
        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","logInButton    setOnClickListener      setLoadingView","info");

        // Greys out the login button and disables the checkbox and the button while the loading
        // dialog shows.
        logIn.setBackgroundColor(getResources().getColor(R.color.very_dark_gray));
        autoLogin.setEnabled(false);
        loadingDialog.showDialog();
        // Each EditText's KeyListener is parked in its tag before being cleared. This makes the
        // field read-only, and the order matters: reading the listener after nulling it would save
        // null.
        usernameEditText.setTag(usernameEditText.getKeyListener());
        usernameEditText.setKeyListener(null);
        passwordEditText.setTag(passwordEditText.getKeyListener());
        passwordEditText.setKeyListener(null);
        logIn.setEnabled(false);
    }

    // reset log in button
    private void resetLoadingView() {
        LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    onCreate","    resetLoadingView","info");
        // Undoes setLoadingView. It expects the tags to hold the parked KeyListeners, otherwise
        // the fields would get a null listener and stay read-only.
        logIn.setBackgroundColor(getResources().getColor(R.color.primary_dark));
        autoLogin.setEnabled(true);
        logIn.setEnabled(true);
        usernameEditText.setKeyListener((KeyListener) usernameEditText.getTag());
        passwordEditText.setKeyListener((KeyListener) passwordEditText.getTag());
        loadingDialog.dismiss();
    }

    @Override
    public void onTaskFinished(int id) {
        // Only task id 1 is handled; any other id falls through and does nothing.
        switch (id) {
            case 1:
                LogConst.logMsg(LogInActivity.this,"NVS::LogInActivity    doInBackGround","IsOnline    ApiLogInService     onFinish     LogInInitializedData","info");

                // The user list is read before createDataBase below, so the contains check sees
                // the state from before this login.
                List<String> usersFolderTable = DataBaseManager.getNameInFolder(this,NameTableDataBase.getUrlUsersFolder());
                // Starts the session with an empty pending-upload queue.
                AppController.getInstance().getPendingUploadList().setPendingUploads(new LinkedList<>());

                //if autoLogIn is checked
                if (autoLogin.isChecked()) {
                    LogConst.logMsg(LogInActivity.this,"NVS::LogInTask    doInBackGround","IsOnline    ApiLogInService     onFinish     autoLogIn","info");

                    //initializing username and passwordEditText
                    MySharedPreference.setUsername(usernameEditText.getText().toString().trim(), this);
                    MySharedPreference.setPassword(passwordEditText.getText().toString().trim(), this);
                    MySharedPreference.setIsLogin(true, this);

                }
                //Just Log in (without autoLogIn)
                else {
                    LogConst.logMsg(LogInActivity.this,"NVS::LogInTask    doInBackGround","IsOnline    ApiLogInService     onFinish     logIn","info");

                    //Just for test
                    Log.d("NVS::logOut", "6");

                    //initializing usernameEditText and AppController
                    MySharedPreference.setUsername(usernameEditText.getText().toString().trim(), this);
                    // Without auto-login, only the username is stored. The credentials are kept in
                    // AppController for this process, and the flag false makes the next launch
                    // show the form.
                    AppController.getInstance().setUsername(usernameEditText.getText().toString().trim());
                    AppController.getInstance().setPassword(passwordEditText.getText().toString().trim());
                    MySharedPreference.setIsLogin(false, this);

                }

                // Runs when no version is stored or the stored one differs from Config.VERSION.
                // Storing the version at the end means this block runs once per version change.
                if (MySharedPreference.getVersion(this) == null || !MySharedPreference.getVersion(this).equals(Config.VERSION)) {


                    // The user-folder table is dropped when no version was stored, or when
                    // compareVersion returns a negative value for the stored version against
                    // Config.ALLOWED_VERSION.
                    if (MySharedPreference.getVersion(this) == null || LoadingTask.compareVersion(MySharedPreference.getVersion(this), Config.ALLOWED_VERSION) < 0) {
                        DataBaseManager.dropTableFromDataBase(this, NameTableDataBase.getUrlUserFolder(this));


                    }

                    Log.d("NVS::LogInActivity", "    inGetVersion");
                    MySharedPreference.setVersion(Config.VERSION, this);
                }

                //if this is the first log in for this user then create a database, else nothing
                if (!usersFolderTable.contains(usernameEditText.getText().toString().trim())) {
                    LogConst.logMsg(LogInActivity.this,"NVS::LogInTask    doInBackGround","IsOnline    ApiLogInService     onFinish     first logIn  create database for this user","info");

                    // A database is created only when the trimmed username is not yet in the
                    // users-folder list, so a repeat login keeps the existing data.
                    DataBaseManager.createDataBase(this);
                }

                // The splash screen gets the same trimmed credentials, and finishing removes the
                // login screen from the back stack.
                DeviceManager.GoToSplashScreen(this, usernameEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());

                finish();
                break;
        }
    }
}
