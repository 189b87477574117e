/*
 * Tests the home screen for the test user after log in and sync. setUp builds Home fresh for every
 * test through the shared home(server) helper. The helpers find a tab's fragment by its "param1"
 * argument ("active" or "other") and read job ids from the list adapter in display order. Other
 * helpers tap rows and tabs, drive the sort dialog, and confirm the refresh question before
 * waiting for the sync's progress dialog. Several tests change the server's data between steps
 * (changeOnServer) and check that a later sync or start-delivery call reflects it.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrorix.RD.Activities.AboutActivity;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.LogInActivity;
import com.welrorix.RD.Activities.SubscriptionFormActivity;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.LanguageDialog;
import com.welrorix.RD.Tools.SortDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen after log in and sync (user ahmed: jobs 1001-1003 open, 1004 returned). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {
    /**
     * Rebuilt before each test, so one test's sorting, tab or menu choice never carries into the
     * next.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = home(server);
    }

    @Test
    public void tabsSwitchListsAndPickingAJobFillsTheDetails() throws Exception {
        // Non-breaking spaces are replaced so that " 4 " can match; 4 is the three active jobs
        // plus the one returned job.
        String welcome = text(home, R.id.msg_textView).replace('\u00a0', ' ');
        assertTrue(welcome, welcome.contains("Ahmed Al-Sabah") && welcome.contains(" 4 "));
        assertEquals(3, ids("active").size());
        assertEquals(Arrays.asList("1004"), ids("other"));
        // Rows are chosen by the job's current position, because the list order depends on
        // sorting.
        pick(ids("active").indexOf("1003"));
        assertEquals("279120167890", text(home, R.id.civil_id_textView));
        assertEquals("Stopped after delivery", text(home, R.id.returned_status_textView));
        // Switching tabs fills the details from that tab's first job, so the civil ID changes
        // without a tap.
        tab(1); // the other tab shows its first job, the returned 1004
        assertEquals("288070233445", text(home, R.id.civil_id_textView));
        tab(0);
        assertEquals("279120167890", text(home, R.id.civil_id_textView));
    }

    @Test
    public void sortByTimeAndAreaUpAndDown() throws Exception {
        // Sorting by time ascending gives 1001, 1002, 1003.
        sort(d -> d.time.setChecked(true));
        assertEquals(Arrays.asList("1001", "1002", "1003"), ids("active"));
        // Tapping descending reverses the current key, giving 1003, 1002, 1001.
        sort(d -> d.des.performClick());
        assertEquals(Arrays.asList("1003", "1002", "1001"), ids("active"));
        // Sorting by area orders jobs by area name, so 1002 (Hawalli) comes before 1003 (Jahra)
        // and 1001 (Salmiya).
        sort(d -> d.area.setChecked(true));   // Hawalli, Jahra, Salmiya
        assertEquals(Arrays.asList("1002", "1003", "1001"), ids("active"));
        sort(d -> d.des.performClick());
        assertEquals(Arrays.asList("1001", "1003", "1002"), ids("active"));
    }

    @Test
    public void refreshByButtonAndBySwipeSyncsAgain() throws Exception {
        // Removing 1003 on the server must drop it from the app on the next sync, leaving two
        // active jobs.
        changeOnServer("1003", null); // jobs that leave the server's list leave the app's
        AppRun.click(home, R.id.refresh_Button);
        confirmAndWait();
        assertEquals(2, ids("active").size());
        // The welcome count falls from 4 to 3 because one job left the list.
        assertTrue(text(home, R.id.msg_textView).replace('\u00a0', ' ').contains(" 3 "));
        changeOnServer("1001", null);
        SwipeRefreshLayout swipe = fragment("active").getView().findViewById(R.id.swipeRefreshLayout);
        // The swipe listener is a private field, so reflection reads it and calls onRefresh
        // directly instead of faking a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        confirmAndWait();
        // After 1003 and 1001 have both gone from the server, only 1002 is left.
        assertEquals(Arrays.asList("1002"), ids("active"));
    }

    /** A row reused for a job whose returned status the server's list doesn't hold loses the last job's color. */
    @Test
    public void reusedRowOfAJobWithAnUnknownStatusShowsTheLayoutsGray() throws Exception {
        ListView list = list("active");
        // The row is first built for 1001 and then handed back as convertView for 1002, whose
        // status "9" is one the server list lacks.
        int blue = ids("active").indexOf("1001"), unknown = ids("active").indexOf("1002");
        ((clsJobs) list.getAdapter().getItem(unknown)).setReturnedStatusId("9");
        View row = list.getAdapter().getView(blue, null, list);
        row = list.getAdapter().getView(unknown, row, list);
        // The reused row must show the layout's light grey, not the colour left over from 1001.
        assertEquals(home.getColor(R.color.gray_very_light), ((ColorDrawable) row.findViewById(R.id.status_Label).getBackground()).getColor());
    }

    @Test
    public void languageSwitchFromHomeMenu() throws Exception {
        AppRun.menu(home, R.id.choose_language);
        ((LanguageDialog) ShadowDialog.getLatestDialog()).arabic.setChecked(true);
        // The home screen is started again on top of a fresh task whose root is the login screen.
        Intent top = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Activity again = AppRun.start(top);
        assertEquals(HomeActivity.class, again.getClass());
        assertTrue(MySharedPreference.isArabic(again));
        // The rebuilt screen must show a layout string in Arabic, proving the locale switch took
        // effect.
        assertTrue(AppRun.screenText(again).contains("النشطة"));
    }

    @Test
    public void logoutFromHomeMenu() throws Exception {
        AppRun.menu(home, R.id.logout);
        Activity login = AppRun.follow(home);
        assertEquals(LogInActivity.class, login.getClass());
        assertTrue(home.isFinishing());
        // Logout clears the stored login flag and the in-memory password, but the user name stays
        // in the login field.
        assertEquals(false, MySharedPreference.getLogIn(login));
        assertNull(AppController.getInstance().getPassword());
        assertEquals("ahmed", text(login, R.id.username_editText));
    }

    @Test
    public void aboutShowsVersionAndLicenseeFromTheSync() throws Exception {
        AppRun.menu(home, R.id.about);
        Activity about = AppRun.follow(home);
        assertEquals(AboutActivity.class, about.getClass());
        // The middleware version and licensee come from the sync, not from the app itself.
        assertEquals("2.4.1.0310", text(about, R.id.rdm_middleware_version_textView));
        assertEquals("Demo Telecom (stand-in server)", text(about, R.id.licensed_textView));
        assertEquals("1.1.20.0126", text(about, R.id.rd_app_version_textView));
    }

    @Test
    public void startDeliveryChecksTheJobAndOpensItsForm() throws Exception {
        pick(ids("active").indexOf("1002"));
        AppRun.click(home, R.id.start_delivery_button);
        Activity form = AppRun.waitForScreen(home, 30);
        assertEquals(SubscriptionFormActivity.class, form.getClass());
        // The form receives the chosen job's id and customer name as intent extras.
        assertEquals("1002", form.getIntent().getStringExtra("job_id"));
        assertEquals("Fatma Al-Enezi", form.getIntent().getStringExtra("name"));
    }

    @Test
    public void startDeliveryRefusedByTheServerShowsItsMessage() throws Exception {
        pick(ids("active").indexOf("1002"));
        AppRun.click(home, R.id.start_delivery_button);
        // The first start, on job 1002, succeeds and opens its form before the server data is
        // changed.
        AppRun.waitForScreen(home, 30);
        // Setting 1003's status to "1" on the server makes the start-delivery check for that job
        // fail.
        changeOnServer("1003", "1");
        pick(ids("active").indexOf("1003"));
        AppRun.click(home, R.id.start_delivery_button);
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AttentionDialog, 30);
        // A refused start opens no screen; only the server's message is shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Job 1003 is not open for you", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_TextView)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each tab fragment is told apart by the "param1" argument it was created with; an unknown
     * type fails the test.
     */
    private Fragment fragment(String type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (type.equals(f.getArguments().getString("param1"))) return f;
        throw new AssertionError("no tab " + type);
    }

    private ListView list(String type) { return fragment(type).getView().findViewById(R.id.job_listView); }

    /** The job ids of a tab's list, in the order shown. */
    private List<String> ids(String type) {
        List<String> ids = new ArrayList<>();
        ListView list = list(type);
        // Reads the adapter, not the visible child views, so every job counts even if its row is
        // off screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((clsJobs) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    /** Taps a row of the active list. */
    private void pick(int position) {
        ListView list = list("active");
        // A row view is built with getView for the click, because the row may not be laid out;
        // idling then runs the posted updates to the details.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private void tab(int position) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void sort(Consumer<SortDialog> choice) {
        AppRun.click(home, R.id.sort_Button);
        // The sort dialog is expected to be the latest dialog once the sort button has been
        // tapped.
        choice.accept((SortDialog) ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper();
    }

    /** OK on the refresh question, then waits for the progress dialog of the sync to close. */
    private void confirmAndWait() throws Exception {
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.message_refresh), ((TextView) question.findViewById(R.id.msg_TextView)).getText().toString());
        // The progress dialog is captured right after OK, because the sync replaces the latest
        // dialog; waiting on the wrong one would never finish.
        question.findViewById(R.id.ok_Button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppRun.waitFor(() -> !progress.isShowing(), 60);
    }
}
