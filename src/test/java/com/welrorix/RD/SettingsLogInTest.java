package com.welrorix.RD;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.LogInActivity;
import com.welrorix.RD.Activities.SettingsActivity;
import com.welrorix.RD.Activities.SplashScreenActivity;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Tools.LanguageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and log in, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogInTest extends ServerTest {
    @Test
    public void settingsSaveStoresAddressAndOpensLogIn() throws Exception {
        Activity settings = AppRun.launch();
        ((EditText) settings.findViewById(R.id.domain_ip_editText)).setText(" 127.0.0.1:" + server.getPort() + " ");
        CheckBox secure = settings.findViewById(R.id.secure_connection), debug = settings.findViewById(R.id.debug_mode_checkBox);
        // On a fresh start both boxes are checked, and unchecking them is what makes the stored
        // connection "http" and the debug mode "Exception" below.
        assertTrue(secure.isChecked() && debug.isChecked());
        secure.setChecked(false);
        debug.setChecked(false);
        AppRun.click(settings, R.id.save_button);
        Activity login = AppRun.follow(settings);
        assertEquals(LogInActivity.class, login.getClass());
        assertEquals("127.0.0.1:" + server.getPort(), MySharedPreference.getIpDomain(login));
        assertEquals("http", MySharedPreference.getConnection(login));
        assertEquals("Exception", MySharedPreference.getDebugMode(login));
    }

    @Test
    public void emptyAddressIsRefused() throws Exception {
        Activity settings = AppRun.launch();
        EditText address = settings.findViewById(R.id.domain_ip_editText);
        address.setText("");
        AppRun.click(settings, R.id.save_button);
        // getError returns a CharSequence, and String.valueOf turns a missing error into "null",
        // so the comparison fails instead of throwing.
        assertEquals(settings.getString(R.string.setting_error_message_1), String.valueOf(address.getError()));
        // No next started activity means the save did not move on to the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(MySharedPreference.getIpDomain(settings));
    }

    @Test
    public void logoutFromSettingsMenu() throws Exception {
        Activity screen = AppRun.logIn(AppRun.configure(server), "ahmed", "ahmed123");
        // Home may already be the returned screen when the sync ends at once; otherwise it is
        // waited for.
        Activity home = screen instanceof HomeActivity ? screen : AppRun.waitForScreen(screen, 60);
        AppRun.menu(home, R.id.settings);
        Activity settings = AppRun.follow(home);
        assertEquals(SettingsActivity.class, settings.getClass());
        // Settings opened from home show the stored address, without the spaces a user may have
        // typed.
        assertEquals("127.0.0.1:" + server.getPort(), ((EditText) settings.findViewById(R.id.domain_ip_editText)).getText().toString());
        AppRun.menu(settings, R.id.action_logout);
        Activity login = AppRun.follow(settings);
        assertEquals(LogInActivity.class, login.getClass());
        // Logout must clear both the login flag and the saved password, or the next start could
        // log in again.
        assertEquals(false, MySharedPreference.getLogIn(login));
        assertNull(MySharedPreference.getPassword(login));
    }

    @Test
    public void emptyLogInFieldsAreRefused() throws Exception {
        Activity login = AppRun.configure(server);
        AppRun.click(login, R.id.login_button);
        // Both errors appear after a single click, so the check covers every field rather than
        // stopping at the first empty one.
        assertEquals(login.getString(R.string.login_userName_error), String.valueOf(((EditText) login.findViewById(R.id.username_editText)).getError()));
        assertEquals(login.getString(R.string.login_password_error), String.valueOf(((EditText) login.findViewById(R.id.password_editText)).getError()));
        // The button stays enabled so the user can correct the fields and retry.
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusedPasswordShowsServerMessage() throws Exception {
        Activity login = AppRun.configure(server);
        ((EditText) login.findViewById(R.id.username_editText)).setText("ahmed");
        ((EditText) login.findViewById(R.id.password_editText)).setText("wrong");
        AppRun.click(login, R.id.login_button);
        // Any dialog without the message view does not satisfy the wait; only a dialog showing a
        // message ends it.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_TextView) != null, 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text is the server's own reply, shown as received.
        assertEquals("Wrong password", ((TextView) dialog.findViewById(R.id.msg_TextView)).getText().toString());
        // Dismissing the message must leave the login button usable and start no other screen.
        dialog.findViewById(R.id.ok_Button).performClick();
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void showPasswordWhileHeld() throws Exception {
        Activity login = AppRun.configure(server);
        EditText password = login.findViewById(R.id.password_editText);
        int hidden = password.getInputType();
        // Pressing the button shows the password as plain text; releasing it restores the password
        // variation, so it is visible only while held.
        login.findViewById(R.id.show_password_button).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        login.findViewById(R.id.show_password_button).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void autoLogInSkipsTheLogInScreenNextStart() throws Exception {
        // The box is checked before logging in so the login flag is stored for the next start.
        Activity login = AppRun.configure(server);
        ((CheckBox) login.findViewById(R.id.auto_login_checkBox)).setChecked(true);
        Activity screen = AppRun.logIn(login, "ahmed", "ahmed123");
        Activity home = screen instanceof HomeActivity ? screen : AppRun.waitForScreen(screen, 60);
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(MySharedPreference.getLogIn(home));
        AppRun.close(home);
        // After home is closed, a new launch goes through the splash screen, which must open home
        // without asking for the login again.
        Activity splash = AppRun.launch();
        assertEquals(SplashScreenActivity.class, splash.getClass());
        assertEquals(HomeActivity.class, AppRun.waitForScreen(splash, 60).getClass());
    }

    @Test
    public void languageSwitchFromLogInMenu() throws Exception {
        Activity login = AppRun.configure(server);
        AppRun.menu(login, R.id.choose_language);
        ((LanguageDialog) ShadowDialog.getLatestDialog()).arabic.setChecked(true);
        // Checking the Arabic choice restarts the login screen, and follow returns the restarted
        // one.
        Activity again = AppRun.follow(login);
        assertEquals(LogInActivity.class, again.getClass());
        assertTrue(MySharedPreference.isArabic(again));
        // The button now shows the Arabic string resource, proving the locale was applied.
        assertEquals("تسجيل الدخول", ((TextView) again.findViewById(R.id.login_button)).getText().toString());
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, the point is 1,1 and meta state is 0, which is
        // all the show-password button's touch handling needs.
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }
}
