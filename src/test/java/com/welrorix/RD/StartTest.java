package com.welrorix.RD;

import android.app.Activity;

import com.welrorix.RD.Activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the app's icon tapped with no server set yet opens the settings screen. README runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsSettings() throws Exception {
        Activity screen = AppRun.launch();
        String text = AppRun.screenText(screen);
        System.out.println(text);
        assertEquals(SettingsActivity.class, screen.getClass());
        assertTrue(text, screen.findViewById(R.id.domain_ip_editText).isShown());
        assertTrue(text, screen.findViewById(R.id.save_button).isShown());
    }
}
