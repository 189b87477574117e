package com.welrorix.RD;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrorix.RD.Activities.FingerPrintActivity;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.IdFormActivity;
import com.welrorix.RD.Activities.SubscriptionFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import rdmserver.RdmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start delivery from home: the subscription form with the job's file, its buttons and what is done. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryFormTest extends ServerTest {
    /** Picks the job named on home (null: the one home selects) and taps Start delivery (op 160). */
    static ActivityController<? extends Activity> startDelivery(Activity home, String jobName) throws Exception {
        if (jobName != null) pick(home, jobName);
        AppRun.click(home, R.id.start_delivery_button);
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30);
        return next(SubscriptionFormActivity.class);
    }

    static ActivityController<? extends Activity> openForm(RdmServer server) throws Exception {
        return startDelivery(home(server), null);
    }

    static void pick(Activity home, String jobName) {
        ListView list = (ListView) home.findViewById(R.id.job_listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (jobName.contentEquals(((TextView) row.findViewById(R.id.name_textView)).getText())) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(jobName + " not on home");
    }

    /** Builds the screen the app started last (keeping its controller, to pause and resume it). */
    static ActivityController<? extends Activity> next(Class<?> expected) throws Exception {
        Intent intent = started();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        return intent;
    }

    /** Taps a button that opens another screen: this one goes to the background, the other is built. */
    static ActivityController<? extends Activity> open(ActivityController<? extends Activity> from, int button, Class<?> to) throws Exception {
        AppRun.click(from.get(), button);
        from.pause().stop();
        return next(to);
    }

    /** The screen has finished: it is destroyed and the one below comes back to the front. */
    static void back(ActivityController<? extends Activity> finished, ActivityController<? extends Activity> below) {
        assertTrue(finished.get().isFinishing());
        finished.pause().stop().destroy();
        below.restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    static void drag(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10L, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    static int background(Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static File jobFile(Activity screen, String job, String name) {
        return new File(screen.getFilesDir(), "RD/users/ahmed/Jobs/" + job + "/" + name);
    }

    @Test
    public void formShowsTheJobFileAndMarksWhatIsDone() throws Exception {
        ActivityController<? extends Activity> form = openForm(server);
        String text = AppRun.screenText(form.get());
        // The stand-in PDF view counts the pages of the job's form.pdf (one page).
        assertTrue(text, text.contains("Fatma Al-Enezi") && text.matches("(?s).*Page \\d/1\n.*"));
        assertEquals(R.drawable.ico_home_signature, background(form.get(), R.id.signature_imageView));
        // Not the handheld: the USB fingerprint and card reader screens.
        AppRun.click(form.get(), R.id.fingerprint_imageView);
        assertEquals(FingerPrintActivity.class.getName(), started().getComponent().getClassName());
        AppRun.click(form.get(), R.id.form_imageView);
        assertEquals(IdFormActivity.class.getName(), started().getComponent().getClassName());

        SignatureTest.sign(form, 20);
        assertEquals(R.drawable.ico_home_signature_ok, background(form.get(), R.id.signature_imageView));
        assertEquals(R.drawable.ico_home_fingerprint, background(form.get(), R.id.fingerprint_imageView));
        assertEquals(R.drawable.ico_home_camera, background(form.get(), R.id.photo_imageView));
        assertEquals(R.drawable.ico_home_id, background(form.get(), R.id.form_imageView));
    }

    @Test
    public void retrieveCopiesTheLastJobsCaptures() throws Exception {
        Activity home = home(server);
        ActivityController<? extends Activity> form = startDelivery(home, null);
        SignatureTest.sign(form, 20);
        AppRun.click(form.get(), R.id.wrong_toolbar_imageView);
        assertTrue(form.get().isFinishing());
        form.pause().stop().destroy();

        // Another job, nothing captured for it yet: Retrieve takes the signature of the last one (no ID card read there).
        form = startDelivery(home, "Yousef Al-Ajmi");
        assertEquals(R.drawable.ico_home_signature, background(form.get(), R.id.signature_imageView));
        AppRun.click(form.get(), R.id.retrieve_toolbar_imageView);
        assertTrue(jobFile(form.get(), "1003", "signature.png").isFile());
        assertEquals(R.drawable.ico_home_signature_ok, background(form.get(), R.id.signature_imageView));
        assertEquals(R.drawable.ico_home_camera_non, background(form.get(), R.id.photo_imageView));
        assertEquals(R.drawable.ico_home_id_non, background(form.get(), R.id.form_imageView));
    }
}
