/*
 * Uses the UploadTest helpers to queue two tasks while offline: delivering job 1002, and returning
 * job 1001 with reason 3 through ReturnJobTest.choose. The pending screen is then opened and read
 * row by row. Once the network is back, one row is retried, and finished rows are deleted. rows,
 * row and text read only the RecyclerView's laid-out child views, so they see just the rows
 * currently on screen.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.PendingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import static com.welrorix.RD.UploadTest.*;
import static org.junit.Assert.assertEquals;

/** Job 12: the pending screen lists the queue (an upload and a status change made offline); retry; delete finished rows. */
@RunWith(RobolectricTestRunner.class)
public class PendingTest extends ServerTest {
    @Test
    public void pendingListRetryAndDelete() throws Exception {
        HomeActivity home = home(server);
        // With the network off, both actions stay in the queue, as the two Pending states below
        // show.
        online(false);
        deliver(home, "1002");
        pick(home, "1001");
        AppRun.click(home, R.id.change_status_button);
        // Offline, a notice dialog comes before the return dialog, and its OK must be tapped
        // first.
        tap(R.id.ok_Button);
        ReturnJobTest.choose("3", "Missing documents");

        AppRun.click(home, R.id.pending_button);
        Activity pending = AppRun.waitForScreen(home, 5);
        assertEquals(PendingActivity.class, pending.getClass());
        assertEquals(List.of("1001 Change status Pending", "1002 Upload file Pending"), rows(pending));

        online(true);
        // Only 1002 is retried, so 1001 is expected to stay Pending.
        row(pending, "1002").findViewById(R.id.refresh_ImageView).performClick();
        AppRun.waitFor(() -> rows(pending).contains("1002 Upload file Success"), 30);

        // Delete removes only finished rows: the Success row goes and the Pending row stays.
        AppRun.click(pending, R.id.delete_task_textView);
        assertEquals(List.of("1001 Change status Pending"), rows(pending));
        // The header must read one job once the delivered job has gone; char 160, the no-break
        // space, is turned into a plain space before comparing.
        assertEquals("Welcome ahmed you have 1 jobs", ((TextView) pending.findViewById(R.id.msg_textView)).getText().toString().replace((char) 160, (char) 32));
    }

    /** The rows shown, as "job type state", in order of job. */
    static List<String> rows(Activity pending) {
        // Runs pending main-thread work so that adapter changes are laid out before the child
        // views are read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = pending.findViewById(R.id.pending_file_RecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.job_id_textView) + " " + text(row, R.id.type_textView) + " " + text(row, R.id.state_textView));
        }
        // Sorting makes the result independent of display order, and since each row starts with
        // its job id, "1001 ..." comes before "1002 ...".
        Collections.sort(rows);
        return rows;
    }

    static View row(Activity pending, String id) {
        RecyclerView list = pending.findViewById(R.id.pending_file_RecyclerView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.job_id_textView).equals(id)) return list.getChildAt(i);
        // Fails the test with the missing id instead of returning null.
        throw new AssertionError("no row of " + id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
