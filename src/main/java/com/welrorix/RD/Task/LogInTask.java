/*
 * Logs a user in against the server on a background thread and reports the outcome through a
 * listener, an alert dialog and the login form's controls. doInBackground calls Api.logInService
 * when online. On success its callback only notifies the listener, and on failure it stores the
 * message and the failure type. onPostExecute shows a dialog whenever a message is set, with the
 * title chosen by offline state and type. Its OK button restores the form, may report a warning as
 * success and exits the process when the stored login flag is set. LogInInitializedData saves
 * credentials according to the auto-login choice and creates the per-user database for a new name.
 */
package com.welrorix.RD.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.LoadingDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

import java.util.LinkedList;
import java.util.List;

public class LogInTask extends AsyncTask<String, String, String> {

    Context context;
    /**
     * message stays null on success and otherwise holds the server or offline text, which
     * onPostExecute shows.
     */
    String username, password, message;
    EditText usernameEditText, passwordEditText;
    CheckBox autoLogin;
    boolean isChecked;
    LoadingDialog loadingDialog;
    Button logIn;
    /**
     * This is the failure type from the callback. Only 1 or 2 are copied here and anything else
     * leaves 0. Type 2 marks a warning, after which OK still reports success to the listener.
     */
    int type;
    AsyncTaskFinishedListener asyncTaskFinishedListener;

    /**
     * The minimal constructor has no views, dialog or listener, so success goes unreported and
     * resetLoadingView does nothing.
     */
    public LogInTask(Context context, String username, String password, boolean isChecked) {

        this.context = context;
        this.username = username;
        this.password = password;
        this.isChecked = isChecked;

    }

    /**
     * The full constructor is used with the login form, and its view references are what
     * resetLoadingView re-enables.
     */
    public LogInTask(Context context, String username, String password, Button logIn, CheckBox autoLogin, EditText usernameEditText, EditText passwordEditText, LoadingDialog loadingDialog, boolean isChecked, AsyncTaskFinishedListener asyncTaskFinishedListener) {
        LogConst.logMsg(context, "NVS::LogInTask    constrictor", "    ", "info");
        this.context = context;
        this.username = username;
        this.password = password;
        this.autoLogin = autoLogin;
        this.logIn = logIn;
        this.usernameEditText = usernameEditText;
        this.passwordEditText = passwordEditText;
        this.loadingDialog = loadingDialog;
        this.isChecked = isChecked;
        this.asyncTaskFinishedListener = asyncTaskFinishedListener;
    }

    @Override
    protected String doInBackground(String... params) {

        LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "    ", "info");
        if (Utils.isOnline(context)) {
            LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline", "info");
            Api.logInService(context, "105", username, password, new LoopjCallback() {
                @Override
                public void onFinish(clsJobsList result, boolean isSuccess) {

                }

                @Override
                public void onFinish(clsMessageList result, boolean isSuccess) {

                }

                @Override
                public void onFinish(String msg, boolean isSuccess) {

                }

                @Override
                public void onFinish(String msg, boolean isSuccess, int type) {
                    LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline    ApiLogInService     onFinish      result is   " + isSuccess, "info");

                    // On success message stays null, so onPostExecute skips the dialog and only
                    // resets the form.
                    if (isSuccess) {
                        if (asyncTaskFinishedListener != null) {
                            asyncTaskFinishedListener.onTaskFinished(1);
                        }
                    } else {

                        LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline    ApiLogInService     onFinish      msg is   " + msg, "info");
                        message = msg;
                        Log.d("NVS::LogInTask", message + "    ");
                        LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline    ApiLogInService     onFinish      type is   " + type, "info");
                        Log.d("NVS::logOut","4");

                        // Types other than 1 and 2 leave the field at 0, which gives the "error"
                        // title.
                        if (type == 1) {
                            LogInTask.this.type = 1;
                        } else if (type == 2) {
                            LogInTask.this.type = 2;
                        }

                    }
                }

                @Override
                public void onFinish(int result, boolean isSuccess) {

                }

                @Override
                public void onFinish(int result, boolean isSuccess, String message, int count, String jobId) {

                }
            });

        } else {

            LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "isOffline    ApiLogInService     ", "info");
            // When offline, the fixed error text becomes the result and later selects the
            // "attention" title.
            message = context.getResources().getString(R.string.message_filed_api);
        }
        // Returns message as it stands when the call returns. Null means success, or that the
        // callback has not run yet.
        return message;
    }

    @Override
    protected void onPostExecute(String result) {

        LogConst.logMsg(context, "NVS::LogInTask", "onPostExecute    result is " + result, "info");
        // A non-null result means there is a message to show. The dialog text is the result, and
        // the title is tested against the message field, which holds the same string.
        if (result != null) {


            final AttentionDialog dialog = new AttentionDialog(context);
            String title = context.getString(R.string.error);
            // The offline text gives the "attention" title; otherwise type 2 gives "warning" and
            // anything else "error".
            if (type == 2) {

                title = context.getString(R.string.warning);

            }
            dialog.showDialog(result, message.equals(context.getResources().getString(R.string.message_filed_api))
                    ? context.getResources().getString(R.string.attention) : title, context.getString(R.string.ok), null);
            dialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Form controls are restored before the dialog closes, so the user can try
                    // again.
                    resetLoadingView();
                    dialog.dismiss();
                    // A type 2 failure is only a warning, so after it is acknowledged the listener
                    // gets 1, the same value as a successful login.
                    if (type==2){
                        Log.d("NVS::logOut","5");
                        if (asyncTaskFinishedListener != null) {
                            asyncTaskFinishedListener.onTaskFinished(1);
                        }
                    }
                    // If the stored login flag is set, acknowledging the dialog ends the whole
                    // process rather than returning to the form.
                    if (MySharedPreference.getLogIn(context)) {
                        System.exit(0);
                    }


                }
            });
        } else {
            resetLoadingView();
        }

    }

    private void resetLoadingView() {
        // This runs only when all four views were supplied. loadingDialog is dismissed without its
        // own null check, so it must be set whenever the views are.
        if (logIn != null && autoLogin != null && usernameEditText != null && passwordEditText != null) {
            logIn.setBackgroundColor(context.getResources().getColor(R.color.primary_dark));
            autoLogin.setClickable(true);
            logIn.setClickable(true);
            // Each field's KeyListener is read back from its tag, so the tag must hold a
            // KeyListener or null, or the cast fails.
            usernameEditText.setKeyListener((KeyListener) usernameEditText.getTag());
            passwordEditText.setKeyListener((KeyListener) passwordEditText.getTag());
            loadingDialog.dismiss();
            logIn.setEnabled(true);
            autoLogin.setEnabled(true);
        }
    }


    /**
     * Prepares local state for the user: it clears the pending-upload list, saves credentials
     * according to the auto-login choice and creates the database when the username is not yet
     * listed.
     */
    private void LogInInitializedData() {

        LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline    ApiLogInService     onFinish     LogInInitializedData", "info");
        // The names are read before any writes, and the names found in the users folder decide
        // whether this user needs a new database.
        List<String> nameList = DataBaseManager.getNameInFolder(context, NameTableDataBase.getUrlUsersFolder());
        // Pending uploads are reset to an empty list on every call, whether or not auto-login is
        // chosen.
        AppController.getInstance().getPendingUploadList().setPendingUploads(new LinkedList<>());
        // With auto-login the password is persisted and the login flag set to true. Otherwise only
        // the username is persisted, both credentials are held in AppController memory and the
        // flag is false.
        if (isChecked) {
            LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline    ApiLogInService     onFinish     autoLogIn", "info");
            MySharedPreference.setUsername(username, context);
            MySharedPreference.setPassword(password, context);
            MySharedPreference.setIsLogin(true, context);
        } else {
            LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline    ApiLogInService     onFinish     logIn", "info");
            Log.d("NVS::logOut","6");
            MySharedPreference.setUsername(username, context);
            AppController.getInstance().setUsername(username);
            AppController.getInstance().setPassword(password);
            MySharedPreference.setIsLogin(false, context);
        }
        // A name not yet in the users folder is treated as a first login, so the database is
        // created for it.
        if (!nameList.contains(username)) {
            LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline    ApiLogInService     onFinish     first logIn  create database for this user", "info");
            DataBaseManager.createDataBase(context);
        }
    }
}
