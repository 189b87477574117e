package com.welrorix.RD;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.SubscriptionFormActivity;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsPendingJob;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: a delivered job's captures are zipped and queued (ChangeStatusDialog); the alarm's UploadService
 * uploads the zip (op 130: opening call, chunks, MD5) and confirms it (op 190). Also the server's refusal.
 * The helpers below are shared with ReturnJobTest and PendingTest.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends ServerTest {
    @Test
    public void uploadOfDeliveredJobLeavesActiveList() throws Exception {
        HomeActivity home = home(server);
        Activity form = deliver(home, "1002");
        assertTrue(form.isFinishing());
        assertEquals("pending", pending(home, "1002", "upload").getState());
        File zip = new File(NameTableDataBase.getFileCompressZip(home, "1002"));
        assertTrue(zip.length() > 400000); // two chunks
        List<String> entries = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) entries.add(entry.getName());
        }
        assertEquals(List.of("finger_print.png", "signature.png", "form_id", "photo_A.jpg", "photo_B.jpg", "info_camera"), entries);

        fireUploadAlarm();
        AppRun.waitFor(() -> "success".equals(pending(home, "1002", "upload").getState()), 30);
        assertTrue(notices().contains("The file of Fatma Al-Enezi was uploaded successfully"));

        sync(home); // the server lists it delivered: it moves to the other tab
        assertFalse(jobs(home, 0).contains("1002"));
        assertTrue(jobs(home, 1).contains("1002"));
    }

    /** The server finds the zip's MD5 wrong: the upload is kept failed with its message and the next pass sends it again. */
    @Test
    public void refusedUploadIsKeptAndSentAgain() throws Exception {
        HomeActivity home = home(server);
        deliver(home, "1002");
        server.damageNextChunk = true;
        fireUploadAlarm();
        AppRun.waitFor(() -> "failed".equals(pending(home, "1002", "upload").getState()), 30);
        assertEquals("fileCrc does not match the file received", pending(home, "1002", "upload").getMsgFailed());
        assertTrue(notices().contains("Upload failed: Fatma Al-Enezi"));

        sync(home); // the server still has the job open: it stays here, waiting
        assertTrue(new File(NameTableDataBase.getFileCompressZip(home, "1002")).exists());
        fireUploadAlarm();
        AppRun.waitFor(() -> "success".equals(pending(home, "1002", "upload").getState()), 30);
    }

    /** The back office removed the job: the opening call is refused, and the upload ends failed with the server's message. */
    @Test
    public void refusedOpeningIsKeptFailedWithServersMessage() throws Exception {
        HomeActivity home = home(server);
        deliver(home, "1002");
        changeOnServer("1002", null);
        fireUploadAlarm();
        AppRun.waitFor(() -> "failed".equals(pending(home, "1002", "upload").getState()), 30);
        assertEquals("Unknown job 1002", pending(home, "1002", "upload").getMsgFailed());
        assertTrue(notices().contains("Upload failed: Fatma Al-Enezi"));
    }

    /** The server can't be reached for the opening call: the upload ends failed and says so. */
    @Test
    public void unreachableServerAtOpeningIsShownFailed() throws Exception {
        HomeActivity home = home(server);
        deliver(home, "1002");
        server.stop();
        fireUploadAlarm();
        AppRun.waitFor(() -> notices().contains("Upload failed: Fatma Al-Enezi"), 30);
        assertEquals("failed", pending(home, "1002", "upload").getState());
    }

    // ---------------------------------------------------------------- helpers of this area's tests

    /** Settings, login as ahmed, sync: the home screen. */
    /** Taps the job's row in the active or the other tab. */
    static void pick(HomeActivity home, String id) {
        for (int tab = 0; tab < 2; tab++) {
            ListView list = list(home, tab);
            int i = jobs(home, tab).indexOf(id);
            if (i >= 0) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("job " + id + " is not listed");
    }

    /** The job list of a tab: 0 active, 1 other. */
    static ListView list(HomeActivity home, int tab) {
        return home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.job_listView);
    }

    static List<String> jobs(HomeActivity home, int tab) {
        List<String> ids = new ArrayList<>();
        ListView list = list(home, tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((clsJobs) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    /** Start delivery (CheckJobTask, op 160), the captures, upload on the form and OK in the status dialog. */
    static Activity deliver(HomeActivity home, String id) throws Exception {
        pick(home, id);
        AppRun.click(home, R.id.start_delivery_button);
        Activity form = AppRun.waitForScreen(home, 30);
        assertEquals(SubscriptionFormActivity.class, form.getClass());
        capture(form, id);
        AppRun.click(form, R.id.right_toolbar_imageView);
        if (ShadowDialog.getLatestDialog() instanceof AttentionDialog) tap(R.id.ok_Button); // offline notice
        tap(R.id.ok_button);
        return form;
    }

    /** The job's captures, written where and as the capture screens write them (JPEG photos of 800x600). */
    static void capture(Context c, String id) throws Exception {
        String folder = NameTableDataBase.getUrlJobFolder(c, id);
        DataBaseManager.save(c, folder, "form_id", "{\"CivilId\":\"290031554321\"}");
        Bitmap picture = Bitmap.createBitmap(new Random(7).ints(800 * 600).toArray(), 800, 600, Bitmap.Config.ARGB_8888);
        DataBaseManager.saveFingerPrintImage(c, NameTableDataBase.getFileFingerPrint(c, id), id, picture);
        for (String file : new String[]{NameTableDataBase.getFileSignature(c, id), NameTableDataBase.getFilePhotoA(c, id), NameTableDataBase.getFilePhotoB(c, id)}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
        }
        DataBaseManager.save(c, folder, "info_camera", "{\"Id\":\"1\",\"EnglishTitle\":\"Civil ID\",\"NameInBA\":\"CIVIL_ID\"}");
    }

    /** Taps a button of the dialog shown last. */
    static void tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The queue entry of a job and type (pending_file). */
    static clsPendingJob pending(Context c, String id, String type) {
        clsPendingUploadList list = new Gson().fromJson(DataBaseManager.select(c, NameTableDataBase.getUrlUploadFile(c)), clsPendingUploadList.class);
        if (list != null)
            for (clsPendingJob job : list.getPendingUploads())
                if (job.getSelectedId().equals(id) && job.getType().equals(type)) return job;
        return new clsPendingJob();
    }

    /** The texts of the notifications posted. */
    static List<String> notices() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return texts;
    }

    /** The repeating alarm the app set (Utils.alarmManager) goes off: its PendingIntent starts UploadService. */
    static void fireUploadAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        alarm.operation.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveService(started, 0) != null); // in the manifest
        Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
    }

    /** Refresh from the home screen and OK: the sync runs again (LoadingTask). */
    static void sync(HomeActivity home) throws Exception {
        AppRun.click(home, R.id.refresh_Button);
        tap(R.id.ok_Button);
        Dialog progress = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> !progress.isShowing(), 60);
    }

    /** Network on or off, as Utils.isOnline sees it. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
