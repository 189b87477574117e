/*
 * Shows the stored message log. Messages are read as JSON from the database, parsed with Gson into
 * clsMessageList and sorted by upload date. A header line shows a welcome, the username, the
 * message count and the last refresh time. When messages exist at start, a local "refresh_message"
 * broadcast reloads and re-sorts the list into the adapter. The delete button clears the stored
 * messages and reloads. The receiver is unregistered in onDestroy.
 */
package com.welrorix.RD.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrorix.RD.Adapters.MessageAdapter;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.util.LinkedList;

@SuppressWarnings("all")
public class MessageLogActivity extends AppCompatActivity {

    /**
     * Shared by onCreate, the receiver, the delete button and getLastRefresh. getLastRefresh
     * replaces a null value with an empty list so the count can be read.
     */
    private clsMessageList messageList;
    private Toolbar toolbar;
    /**
     * Stays null when there were no messages at creation, which is why the delete handler checks
     * it.
     */
    public MessageAdapter messageAdapter;
    private GridLayoutManager glm;
    private TextView message;
    private BroadcastReceiver mMessageReceiver;
    TextView lastRefreshTextView;
    Button deleteMessagesButton ;

    // receives the broadcast to refresh the message list
    private void receiverBroadcastRefresh() {
        LogConst.logMsg(MessageLogActivity.this, "NVS::MessageLogActivity    onCreate", "     receiverBroadcastRefresh", "info");

        // Each broadcast re-reads the table, sorts only a non-null result, hands it to the adapter
        // and redraws the header.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogConst.logMsg(MessageLogActivity.this, "NVS::MessageLogActivity    onCreate", "     receiverBroadcastRefresh    select messageList from database", "info");

                String messages = DataBaseManager.select(MessageLogActivity.this,NameTableDataBase.getUrlMessageFolder(MessageLogActivity.this));
                messageList = new Gson().fromJson(messages, clsMessageList.class);
                if (messageList != null)
                    messageList.setData(clsMessageList.sortDateUpload(messageList.getData()));

                messageAdapter.messageList = messageList;
                messageAdapter.notifyDataSetChanged();
                getLastRefresh();
            }

        };
        // LocalBroadcastManager only delivers intents sent within this app's process with the
        // action "refresh_message".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("refresh_message"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_message_log);

        // change layout direction
        Utils.changeLayoutDirection(MessageLogActivity.this);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Read before initToolbar because getLastRefresh, called from there, uses messageList.
        String messages = DataBaseManager.select(this,NameTableDataBase.getUrlMessageFolder(this));//Select
        messageList = new Gson().fromJson(messages, clsMessageList.class);

        //initToolBar
        initToolbar();

       // By this point getLastRefresh has replaced a null list with an empty one, so in practice
       // this tests whether any messages exist. Without messages, no receiver or adapter is set up
       // and only the header shows.
       if (messageList != null && messageList.getData().size() > 0) {
            //receive and refresh message List
            receiverBroadcastRefresh();

           // sort message List by date of upload
           messageList.setData(clsMessageList.sortDateUpload(messageList.getData()));

            RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.messages_RecyclerView);

            glm = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(glm);
            recyclerView.setHasFixedSize(true);
            messageAdapter = new MessageAdapter(messageList,MessageLogActivity.this,null);
            recyclerView.setAdapter(messageAdapter);

        }
    }

    private void initToolbar()
    {
        LogConst.logMsg(MessageLogActivity.this,"NVS::MessageLogActivity    onCreate","initToolBar","info");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        message = (TextView) findViewById(R.id.msg_textView);
        lastRefreshTextView = (TextView) findViewById(R.id.last_refresh_textView);
        deleteMessagesButton=(Button)findViewById(R.id.delete_messages_button);
        deleteMessagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(MessageLogActivity.this,"NVS::MessageLogActivity    onCreate","initToolBar  deleteMessagesButton    OnClickListener","info");

                // Deletes the stored messages, then reads the table again so the adapter and the
                // header count reflect what is left.
                String messages = DataBaseManager.select(MessageLogActivity.this,NameTableDataBase.getUrlMessageFolder(MessageLogActivity.this));//Select
                messageList = new Gson().fromJson(messages, clsMessageList.class);
                DataBaseManager.deleteMessages(MessageLogActivity.this);

                messageList = new Gson().fromJson(DataBaseManager.select(MessageLogActivity.this,NameTableDataBase.getUrlMessageFolder(MessageLogActivity.this)), clsMessageList.class);

                // the adapter only exists when there were messages at start
                if (messageAdapter != null) {
                    messageAdapter.messageList = messageList;
                    messageAdapter.notifyDataSetChanged();
                }
                getLastRefresh();
            }
        });

        // The right-pointing back arrow suits the right-to-left Arabic layout.
        if (MySharedPreference.isArabic(this)) {
            toolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getLastRefresh();

    }

    private void getLastRefresh()
    {
        LogConst.logMsg(MessageLogActivity.this,"NVS::MessageLogActivity    onCreate","initToolBar  getLastRefresh","info");

        // The last-refresh text is set only for a loaded list. Otherwise an empty list is
        // substituted so the count below shows 0, and the text view keeps its previous value.
        if (messageList != null)
             lastRefreshTextView.setText(getString(R.string.last_refresh) + " " + Utils.getDateString(this, messageList.getLastRefresh()));

        else {
            messageList=new clsMessageList();
            messageList.setData(new LinkedList<>());
        }


        // create message
        String welcomeText = "<font color=\"#212121\">" + getString(R.string.welcome) + "</font>";
        // &#160; inserts non-breaking spaces. The username and the count use the accent colour,
        // while the fixed wording uses the dark colour.
        String usernameText = "&#160;<font color=\"#e0048b\">" + MySharedPreference.getCurrentUsername(this) + "</font>";
        String counterMsgText = "&#160;<font color=\"#212121\">" + getString(R.string.you_have) + "</font>" + "&#160;<font color=\"#e0048b\">" + messageList.getData().size() + "</font>";
        String Text = welcomeText + usernameText + counterMsgText + "&#160;<font color=\"#212121\">" + getString(R.string.messages) + "</font>";

        // Html.fromHtml turns the font tags into coloured spans for the TextView.
        message.setText(Html.fromHtml(Text));
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only when messages existed at creation, so it can be null
        // here.
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
