/*
 * Checks the log upload from the home menu from start to finish. Settings are filled in field by
 * field with debug logging turned on, then the user logs in. The upload menu item opens a date
 * picker, and confirming today's date sends that day's log. The test waits for a toast, then
 * checks its exact text and that a zip named after the day holds a non-empty log entry.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the day's log, written by LogConst, picked by date, zipped and sent with op 200. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends ServerTest {
    @Test
    public void homeMenuUploadsTodaysLog() throws Exception {
        Activity settings = AppRun.launch();
        ((EditText) settings.findViewById(R.id.domain_ip_editText)).setText("127.0.0.1:" + server.getPort());
        ((CheckBox) settings.findViewById(R.id.secure_connection)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.debug_mode_checkBox)).setChecked(true); // every step is logged
        // Saving applies the three fields above, so they must all be set before this click.
        AppRun.click(settings, R.id.save_button);
        // follow moves on to the screen that the save opened, and log-in may return either home or
        // the splash screen, which is why the type is checked on the next line.
        Activity home = AppRun.logIn(AppRun.follow(settings), "ahmed", "ahmed123");
        if (!(home instanceof HomeActivity)) home = AppRun.waitForScreen(home, 60);

        // Cleared so that the wait below only reacts to a toast raised by the upload, not one left
        // over from log-in.
        ShadowToast.reset();
        shadowOf(home).clickMenuItem(R.id.upload_log);
        // Runs the posted main-thread work so the picker fragment is attached before it is looked
        // up by its tag.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("datepicker");
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick(); // today
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 20);

        String today = Utils.getCurrentDateFormat2();
        // The text joins two string resources around the day, with three spaces before the day and
        // four after it; any other spacing fails.
        assertEquals(home.getString(R.string.the_log_of) + "   " + today + "    " + home.getString(R.string.success_upload_msg),
                ShadowToast.getTextOfLatestToast());
        // The zip is read from external storage under RD/log and named after the same day string,
        // so it must match the date the app used.
        try (ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "RD/log/" + today + ".zip"))) {
            assertTrue(zip.getEntry(today + ".log").getSize() > 0); // RD/log/<day>/<day>.log, found and zipped
        }
    }
}
