/*
 * Fetches version information in the background. When online it calls the version service with
 * "100" and records an error text if the callback reports failure. When offline it records the
 * API-failure text instead. doInBackground returns the recorded message, and onPostExecute only
 * logs it.
 */
package com.welrorix.RD.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

public class AboutTask extends AsyncTask<String, String, String> {

    Context context;
    /**
     * This stays null unless the offline branch or a failed callback sets it.
     */
    String message;

    public AboutTask(Context context) {
        LogConst.logMsg(context, "NVS::AboutActivity  constrictor", "    ", "info");
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        if (Utils.isOnline(context)) {
            LogConst.logMsg(context, "NVS::AboutActivity  doInBackGround", "IsOnline", "info");
            // Only the two-argument String overload of this callback does anything; the other
            // overloads are left empty.
            Api.getVersionService(context, "100", new LoopjCallback() {
                @Override
                public void onFinish(String result, boolean flag, int statusCode) {

                }

                @Override
                public void onFinish(String result, boolean flag) {
                    LogConst.logMsg(context, "NVS::AboutActivity",
                            "doInBackGround getVersionService  onFinish   " + flag,
                            "info");
                    // A false flag means failure, and the message becomes the localized error
                    // prefix, a space, then the service's result text. A true flag leaves message
                    // unchanged.
                    if (!flag) {
                        LogConst.logMsg(context, "NVS::AboutActivity",
                                "doInBackGroundgetVersionService  onFinish  errorMessage  " + LoadingTask.result,
                                "info");
                        message = context.getResources().getString(R.string.version_msg_error) + " " + result;
                        Log.d("GetVersion", "onFinish");
                    }
                }

                @Override
                public void onFinish(int count, boolean flag) {

                }

                @Override
                public void onFinish(int statusCode, boolean onFinish, String response, int id, String tag) {

                }

                @Override
                public void onFinish(clsMessageList response, boolean flag) {

                }

                @Override
                public void onFinish(clsJobsList response, boolean flag) {

                }
            });
        } else {
            LogConst.logMsg(context, "NVS::AboutActivity  doInBackGround",
                    "isOffline",
                    "info");
            message = context.getResources().getString(R.string.message_filed_api);
        }
        // This returns message as it stands at this point; in the online branch it is written only
        // from inside the callback.
        return message;
    }

    @Override
    protected void onPostExecute(String s) {
        // String.valueOf logs "null" when no message was set.
        Log.d("NVS::AboutActivity", String.valueOf(s));
        String message = this.message;
    }

}
