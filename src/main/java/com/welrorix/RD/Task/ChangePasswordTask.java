/*
 * Sends a password change to the service in the background, then shows the outcome in a dialog.
 * doInBackground clears the shared message and calls the service only when online. The callback
 * either stores the failure text or saves the new password. onPostExecute turns the returned text
 * into an error, success or offline dialog. Only when the dialog's OK button is tapped does it
 * re-enable the button, close the loading dialog and notify the listener.
 */
package com.welrorix.RD.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welrorix.RD.AppController;
import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.LoadingDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

public class ChangePasswordTask extends AsyncTask<String, String, String> {

    Context context;
    /**
     * This field is static, as are newPassword and message, so every instance shares them;
     * constructing another task replaces the passwords any earlier task still sends.
     */
    private static String oldPassword;
    private static String newPassword;

    private static String message;
    private final Button changePassword;
    LoadingDialog loadingDialog;
    AsyncTaskFinishedListener asyncTaskFinishedListener;

    public ChangePasswordTask(Context context, String oldPassword, String newPassword,
                              Button changePassword, LoadingDialog loadingDialog,
                              AsyncTaskFinishedListener asyncTaskFinishedListener) {
        this.context = context;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.changePassword = changePassword;
        this.loadingDialog = loadingDialog;
        this.asyncTaskFinishedListener = asyncTaskFinishedListener;
        LogConst.logMsg(context, "NVS::ChangePasswordTask", "constrictor", "info");
    }

    @Override
    protected String doInBackground(String... params) {
        LogConst.logMsg(context, "NVS::ChangePasswordTask", "doInBackGround", "info");
        // The reset is needed because message is static and would otherwise keep a previous task's
        // failure text.
        message = null;
        if (Utils.isOnline(context)) {
            Log.d("NVS::ChangePasswordTask", "IsOnline");

            LogConst.logMsg(context, "NVS::ChangePasswordTask", "doInBackGround" + "     IsOnline", "info");

            // When offline, this call is skipped and message stays null; onPostExecute then
            // separates the offline case from success by checking connectivity again.
            Api.getChangePasswordService(context, "20", oldPassword, newPassword, new LoopjCallback() {

                           @Override
                           public void onFinish(int statusCode, boolean onFinish, String response, int id, String tag) {

                           }

                           @Override
                           public void onFinish(String result, boolean flag) {
                               Log.d("NVS::ChangePasswordTask", "onFinish");

                               LogConst.logMsg(context, "NVS::ChangePasswordTask", "doInBackGround" +
                                               "     IsOnline" +
                                               "  getChangePasswordService   onFinish    result  " + flag,
                                       "info");

                               // A false flag stores the service's text as the failure message. A
                               // true flag saves the new password in shared preferences when a
                               // password is already stored there, and otherwise on the
                               // AppController instance.
                               if (!flag) {
                                   LogConst.logMsg(context, "NVS::ChangePasswordTask", "doInBackGround" +
                                                   "     IsOnline" +
                                                   "  getChangePasswordService   onFinish    msg " + result,
                                           "info");
                                   message = result;
                               } else if (MySharedPreference.getPassword(context) != null) {
                                   MySharedPreference.setPassword(newPassword, context);
                               } else {
                                   AppController.getInstance().setPassword(newPassword);
                               }

                           }

                           @Override
                           public void onFinish(int count, boolean flag) {

                           }

                           @Override
                           public void onFinish(clsMessageList response, boolean flag) {

                           }

                           @Override
                           public void onFinish(clsJobsList response, boolean flag) {

                           }

                           @Override
                           public void onFinish(String message, boolean success, int statusCode) {

                           }
                       }
            );
        }
        // This returns message as it stands at this point; in the online branch it is set only
        // from inside the callback.
        return message;
    }


    @Override
    protected void onPostExecute(String result) {
        LogConst.logMsg(context, "NVS::ChangePasswordTask", "onPostExecute" +
                "     ", "info");

        String title;
        // This local variable shadows the static message field.
        String message;

        // A non-null result is shown as an error. Null counts as success when online and as the
        // API-failure message when offline; for example, being offline at this point gives the
        // attention title with message_filed_api.
        if (result != null) {
            title = context.getString(R.string.error);
            message = result;
        } else if (Utils.isOnline(context)) {
            title = context.getString(R.string.change_password);
            message = context.getString(R.string.change_password_message);
        } else {
            title = context.getString(R.string.attention);
            message = context.getString(R.string.message_filed_api);
        }

        LogConst.logMsg(context, "NVS::ChangePasswordTask", "onPostExecute" +
                "     message    " + message, "info");

        final AttentionDialog dialog = new AttentionDialog(context);
        dialog.showDialog(message, title, context.getString(R.string.ok), null);

        // Everything after the result waits for this tap: the dialog closes, the button is
        // re-enabled and made clickable, the loading dialog is dismissed, and the listener is
        // told, always with 0.
        dialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                changePassword.setEnabled(true);
                changePassword.setClickable(true);

                loadingDialog.dismiss();

                asyncTaskFinishedListener.onTaskFinished(0);
            }
        });
    }
}
