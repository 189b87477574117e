/*
 * Fetches unread messages when the device is online, joins them into one text, posts it as a
 * notification and opens MessageActivity with it. doInBackground returns errorMessage, which the
 * message-list callback fills only when the service reports failure. onPostExecute logs a non-null
 * result and otherwise sends a local "refresh_message" broadcast.
 */
package com.welrorix.RD.Task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.welrorix.RD.Activities.MessageActivity;
import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessage;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

public class ReceivedMessageTask extends AsyncTask<String, String, String> {
    Context context;


    /**
     * Stays null unless the service reports failure; a null result makes onPostExecute send the
     * refresh broadcast.
     */
    String errorMessage;

    public ReceivedMessageTask(Context context) {
        this.context = context;
    }


    @Override
    protected String doInBackground(String... params) {
        Log.d("getRecentlyReceivedMessage", "in doInBackground   ");

        LogConst.logMsg(context, "NVS::ReceivedMessageTask    doInBackGround", "    ", "info");
        // Offline skips the request, so errorMessage stays null and onPostExecute still broadcasts
        // the refresh.
        boolean isOnline = Utils.isOnline(context);
        if (isOnline) {
            LogConst.logMsg(context, "NVS::LogInTask    doInBackGround", "IsOnline", "info");
            // Of the callback overloads, only the clsMessageList one does any work; the others
            // have empty bodies.
            Api.getUnreadMessagesUsingUserNameService(context, "220", new LoopjCallback() {
                @Override
                public void onFinish(clsJobsList clsLogInResult, boolean result) {

                }

                @Override
                public void onFinish(String response, boolean result) {

                }

                @Override
                public void onFinish(clsMessageList messageList, boolean result) {
                    Log.d("getRecentlyReceivedMessage", "in doInBackground  getUnreadMessagesUsingUserNameService  onFinish result " + result);
                    if (result) {
                        Log.d("getRecentlyReceivedMessage", "in doInBackground  getUnreadMessagesUsingUserNameService  onFinish      messageList.getData().size()    " + messageList.getData().size());
                        //if the the success true, check the list of message and add them to the message variable

                        String message = null;
                        // Each message is its creation date, six spaces, then its text. Every
                        // message except the last ends with a newline, so three messages give "d1
                        // m1\nd2      m2\nd3      m3". A single message takes the i == 0 branch
                        // and keeps its trailing newline. An empty list leaves message null, so
                        // nothing is shown.
                        for (int i = 0; i < messageList.getData().size(); i++) {
                            if (i == 0) {
                                message = ((clsMessage) messageList.getData().get(i)).getCreationDate() + "      " + ((clsMessage) messageList.getData().get(i)).getMessage() + "\n";
                            } else if (i == messageList.getData().size() - 1) {
                                String msg = ((clsMessage) messageList.getData().get(i)).getCreationDate() + "      " + ((clsMessage) messageList.getData().get(i)).getMessage();
                                message += msg;
                            } else {
                                String msg = ((clsMessage) messageList.getData().get(i)).getCreationDate() + "      " + ((clsMessage) messageList.getData().get(i)).getMessage() + "\n";
                                message += msg;
                            }
                        }
                        //Check if the message is not null, send notification and fill the MessageActivity with message
                        if (message != null) {
                            // The same text goes into a notification and into the activity below,
                            // with the call-center string resource as the title.
                            Utils.getMessage(context, context.getString(R.string.message_from_call_center), message);

                            Intent intent = new Intent(context.getApplicationContext(), MessageActivity.class);
                            // The extra key is that same string resource, so the receiving
                            // activity must look the text up under this key.
                            intent.putExtra(context.getString(R.string.message_from_call_center), message);
                            //startActivity
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Starting an activity from the application context needs
                            // FLAG_ACTIVITY_NEW_TASK, set on the line above, or Android throws.
                            context.getApplicationContext().startActivity(intent);
                        }
                    } else {
                        // if the result is false, set the message in the error variable
                        errorMessage = messageList.getMsg();
                        Log.d("getRecentlyReceivedMessage", "in doInBackground  getUnreadMessagesUsingUserNameService  onFinish     errorMessage    " + errorMessage);
                    }
                }

                @Override
                public void onFinish(int totalCount, boolean result) {

                }

                @Override
                public void onFinish(String response, boolean result, int chunkIndex) {

                }

                @Override
                public void onFinish(int chunkIndex, boolean result, String messageId, int isPending, String statusName) {

                }
            });

        } else {
            LogConst.logMsg(context, "NVS::ReceivedMessageTask    doInBackGround", "isOffline    NVS::ReceivedMessageTask     ", "info");
        }

        // Returns whatever errorMessage holds when this line runs.
        return errorMessage;
    }

    @Override
    protected void onPostExecute(String result) {
        LogConst.logMsg(context, "NVS::ReceivedMessageTask", "onPostExecute    result is " + result, "info");
        if (result != null) {
            LogConst.logMsg(context, "NVS::ReceivedMessageTask", "onPostExecute    error message is   " + result, "info");

        } else {
            // Any receiver registered for "refresh_message" with LocalBroadcastManager gets this
            // intent.
            Intent intent = new Intent("refresh_message");

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }
    }

}
