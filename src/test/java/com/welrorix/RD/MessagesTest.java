/*
 * Logs in and checks that the sync scheduled an alarm, then replays that alarm's intent into
 * UploadService by hand. The service is expected to open MessageActivity with both stub messages
 * and to post one notification. The message log reached from the home menu must list the same two
 * messages. Its delete button must empty the list and update the count text.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.MessageActivity;
import com.welrorix.RD.Activities.MessageLogActivity;
import com.welrorix.RD.Tools.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: UploadService fetches the call center's messages (op 220); the message log lists and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {
    @Test
    public void messagesArriveAndAreListedAndDeleted() throws Exception {
        Activity home = AppRun.logIn(AppRun.configure(server), "ahmed", "ahmed123");
        // Log-in may end on the splash screen, which must then be waited out until home appears.
        if (!(home instanceof HomeActivity)) home = AppRun.waitForScreen(home, 60);

        // The sync set a repeating alarm for UploadService (Utils.alarmManager); fire it as the system would.
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The intent is taken from the PendingIntent of the next scheduled alarm, so the test
        // fails here if log-in set no alarm.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // create then startCommand with flags 0 and start id 1 plays one alarm-started run of the
        // service without waiting for real time to pass.
        Robolectric.buildService(UploadService.class, alarm).create().startCommand(0, 1);

        // The service's result is a new screen opened on top of home, so it is waited for from
        // home.
        Activity shown = AppRun.waitForScreen(home, 20);
        assertEquals(MessageActivity.class, shown.getClass());
        String text = AppRun.screenText(shown);
        assertTrue(text, text.contains("Please deliver job 1001 before noon.") && text.contains("Job 1003 was stopped by the back office."));
        List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two messages must produce exactly one notification, not one per message.
        assertEquals(1, notes.size());
        assertEquals(app.getString(R.string.message_from_call_center), shadowOf(notes.get(0)).getContentTitle());

        shadowOf(home).clickMenuItem(R.id.message_log);
        Activity log = AppRun.waitForScreen(home, 5);
        assertEquals(MessageLogActivity.class, log.getClass());
        RecyclerView list = log.findViewById(R.id.messages_RecyclerView);
        // The adapter count is checked because laid-out rows alone could hide items that are off
        // screen.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppRun.screenText(log).contains("Job 1003 was stopped by the back office."));

        AppRun.click(log, R.id.delete_messages_button);
        // The adapter is empty right after the click, with no wait, so deletion happens on the
        // main thread.
        assertEquals(0, list.getAdapter().getItemCount());
        String after = AppRun.screenText(log).replace('\u00A0', ' ');
        assertTrue(after, after.contains("you have 0 messages"));
    }
}
