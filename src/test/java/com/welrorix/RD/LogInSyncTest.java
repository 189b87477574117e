package com.welrorix.RD;

import android.app.Activity;

import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.LogInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rdmserver.RdmServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogInSyncTest {
    RdmServer server;

    @Before
    public void setUp() throws Exception { server = AppRun.startServer(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void logInSyncsAndOpensHome() throws Exception {
        Activity login = AppRun.configure(server);
        assertEquals(LogInActivity.class, login.getClass());
        Activity splash = AppRun.logIn(login, "ahmed", "ahmed123");
        System.out.println(AppRun.screenText(splash));
        Activity home = splash instanceof HomeActivity ? splash : AppRun.waitForScreen(splash, 60);
        System.out.println(AppRun.screenText(home));
        assertEquals(HomeActivity.class, home.getClass());
    }
}
