package com.welrorix.RD;

import android.widget.Spinner;

import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Model.clsReturnReasons;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.ChangeStatusDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import static com.welrorix.RD.UploadTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 11: return a job from the home screen with a reason from the sync (ops 160, 190), online and queued
 * offline; a change of a job the server has closed is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnJobTest extends ServerTest {
    @Test
    public void returnJobWithReason() throws Exception {
        HomeActivity home = home(server);
        pick(home, "1002");
        AppRun.click(home, R.id.change_status_button);
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeStatusDialog, 30);
        choose("2", "Wrong address");
        AppRun.waitFor(() -> "success".equals(pending(home, "1002", "change_status").getState()), 30);
        assertFalse(jobs(home, 0).contains("1002"));
        assertTrue(jobs(home, 1).contains("1002"));

        pick(home, "1002"); // a second change: the server refuses it (op 160) and the app shows why
        AppRun.click(home, R.id.change_status_button);
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AttentionDialog, 30);
        assertEquals("Job 1002 is not open for you", ((AttentionDialog) ShadowDialog.getLatestDialog()).msgTextView.getText().toString());

        sync(home); // the server lists it returned: it stays in the other tab
        assertTrue(jobs(home, 1).contains("1002"));
    }

    @Test
    public void offlineReturnIsQueuedAndSentWhenOnline() throws Exception {
        HomeActivity home = home(server);
        online(false);
        pick(home, "1001");
        AppRun.click(home, R.id.change_status_button);
        tap(R.id.ok_Button); // "no network" notice
        choose("3", "Missing documents");
        assertEquals("pending", pending(home, "1001", "change_status").getState());
        assertFalse(jobs(home, 0).contains("1001"));
        fireUploadAlarm(); // offline: the service waits
        assertEquals("pending", pending(home, "1001", "change_status").getState());

        online(true);
        fireUploadAlarm();
        AppRun.waitFor(() -> "success".equals(pending(home, "1001", "change_status").getState()), 30);
        assertTrue(notices().contains("The status of Khalid Al-Mutairi was changed successfully"));

        changeOnServer("1001", "1"); // then delivered after all: the next sync clears the sent return's queue row
        sync(home);
        assertNull(pending(home, "1001", "change_status").getState());
    }

    /**
     * Three returns made while the server is down are queued failed; one UploadService pass, with the server
     * back, sends them all at once and every queue row ends "success" (1003 is stopped by the back office: the
     * server answers STOPPED, which the app records as done).
     */
    @Test
    public void failedReturnsAreAllSentInOnePass() throws Exception {
        HomeActivity home = home(server);
        String[] ids = {"1001", "1002", "1003"};
        server.stop();
        for (String id : ids) {
            pick(home, id);
            AppRun.click(home, R.id.change_status_button);
            AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeStatusDialog, 30);
            choose("2", "Wrong address");
            AppRun.waitFor(() -> "failed".equals(pending(home, id, "change_status").getState()), 30);
        }
        server.start();
        fireUploadAlarm();
        AppRun.waitFor(() -> Stream.of(ids).allMatch(id -> "success".equals(pending(home, id, "change_status").getState())), 30);
        Map<String, String> reasons = new HashMap<>();
        for (Map<String, Object> job : serverJobs()) reasons.put((String) job.get("Id"), job.get("ReturnedStatusId") + " " + job.get("ReturnReasonId"));
        assertEquals("3 2", reasons.get("1001"));
        assertEquals("3 2", reasons.get("1002"));
        assertEquals("STOPPED", pending(home, "1003", "change_status").getMsgFailed());
    }

    /** In the open return dialog: the reasons are the sync's; picks one, adds a comment, OK. */
    static void choose(String reasonId, String title) {
        ChangeStatusDialog dialog = (ChangeStatusDialog) ShadowDialog.getLatestDialog();
        Spinner reasons = dialog.reasonSpinner;
        assertEquals(4, reasons.getCount());
        for (int i = 0; i < reasons.getCount(); i++)
            if (((clsReturnReasons) reasons.getItemAtPosition(i)).getId().equals(reasonId)) reasons.setSelection(i);
        assertEquals(title, ((clsReturnReasons) reasons.getSelectedItem()).getEnglishTitle());
        dialog.commentEditText.setText("test comment");
        tap(R.id.ok_button);
    }
}
