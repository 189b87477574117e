package com.welrorix.RD;

import android.app.Activity;
import android.os.Environment;

import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A crash on any thread of the running app goes to ExceptionHandler: the trace is written to the day's log (also
 * when debug mode is off) and a dialog says the app will close. Its OK calls System.exit, so it is not pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    @Test
    public void uncaughtExceptionIsLoggedAndShown() throws Exception {
        Activity screen = AppRun.launch();
        Thread worker = new Thread(() -> { throw new IllegalStateException("worker broke"); });
        worker.start();
        worker.join();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AttentionDialog
                && ((AttentionDialog) ShadowDialog.getLatestDialog()).okButton != null
                && ((AttentionDialog) ShadowDialog.getLatestDialog()).okButton.hasOnClickListeners(), 10);

        AttentionDialog dialog = (AttentionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.error), dialog.titleTextView.getText().toString());
        assertEquals(screen.getString(R.string.message_exception_handler), dialog.msgTextView.getText().toString());
        assertEquals(screen.getString(R.string.ok), dialog.okButton.getText().toString());

        String today = Utils.getCurrentDateFormat2();
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "RD/log/" + today + "/" + today + ".log").toPath()));
        assertTrue(log, log.contains("ExceptionHandler: ************ CAUSE OF ERROR ************")
                && log.contains("java.lang.IllegalStateException: worker broke"));
    }
}
