/*
 * Runs the change-password flow end to end against the test server. The `change` helper logs in
 * with auto login ticked, opens the change-password screen from the home menu, types the old and
 * new passwords, taps the button and presses OK on the outcome dialog. One test checks the success
 * message. It then relaunches the app with the in-memory password cleared, so Home can only be
 * reached with the password kept in preferences. The other test sends a wrong old password and
 * checks the error dialog and that the stored password is still the old one.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welrorix.RD.Activities.ChangePasswordActivity;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Tools.AttentionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: home menu -> ChangePasswordActivity -> ChangePasswordTask (op 20). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends ServerTest {
    /** Logs in as ahmed with auto login, opens Change password from the home menu, sends old and new; returns the outcome dialog. */
    private AttentionDialog change(String oldPassword, String newPassword) throws Exception {
        // Auto login is ticked before logging in so that the password is kept in preferences,
        // which both tests later rely on.
        Activity login = AppRun.configure(server);
        ((CheckBox) login.findViewById(R.id.auto_login_checkBox)).setChecked(true);
        // logIn can return the screen shown while the sync runs rather than Home, so the next line
        // waits for Home in that case.
        Activity home = AppRun.logIn(login, "ahmed", "ahmed123");
        if (!(home instanceof HomeActivity)) home = AppRun.waitForScreen(home, 60);
        // clickMenuItem goes through the activity's options-menu handler, as a real tap on the
        // item would.
        shadowOf(home).clickMenuItem(R.id.change_password);
        Activity screen = AppRun.waitForScreen(home, 5);
        assertEquals(ChangePasswordActivity.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.old_password_editText)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_password_editText)).setText(newPassword);
        AppRun.click(screen, R.id.change_password_button);
        // Waiting only for an AttentionDialog is not enough: the test proceeds once its OK button
        // has a listener attached.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AttentionDialog
                && ((AttentionDialog) ShadowDialog.getLatestDialog()).okButton.hasOnClickListeners(), 20);
        AttentionDialog dialog = (AttentionDialog) ShadowDialog.getLatestDialog();
        dialog.okButton.performClick();
        // Pressing OK must leave the change button enabled again, whether the change succeeded or
        // was refused.
        assertTrue(screen.findViewById(R.id.change_password_button).isEnabled());
        return dialog;
    }

    @Test
    public void newPasswordIsTheOneAutoLoginSends() throws Exception {
        AttentionDialog dialog = change("ahmed123", "ahmed456");
        assertEquals(dialog.getContext().getString(R.string.change_password_message), dialog.msgTextView.getText().toString());

        // The app started again in a new process: the launcher logs in with the stored password.
        AppController.getInstance().setIsRefresh(false);
        // With the refresh flag off and the in-memory password null, the launch below can only log
        // in with the password stored after the change.
        AppController.getInstance().setPassword(null);
        // Reaching Home here shows that the stored password is now the new one, since the server
        // would refuse the old one.
        Activity again = AppRun.launch();
        if (!(again instanceof HomeActivity)) again = AppRun.waitForScreen(again, 60);
        assertEquals(HomeActivity.class, again.getClass());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        // The old password does not match, so the server refuses the change and the helper returns
        // the error dialog.
        AttentionDialog dialog = change("not-mine", "ahmed456");
        assertEquals(dialog.getContext().getString(R.string.error), dialog.titleTextView.getText().toString());
        assertEquals("Wrong old password", dialog.msgTextView.getText().toString());
        // After a refusal the password stored in preferences must still be the old one.
        assertEquals("ahmed123", MySharedPreference.getPassword(dialog.getContext()));
    }
}
