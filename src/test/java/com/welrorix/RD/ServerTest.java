package com.welrorix.RD;

import com.welrorix.RD.Activities.HomeActivity;

import org.junit.After;
import org.junit.Before;

import rdmserver.RdmServer;

/** Base of the tests that run the app against the server stand-in, started afresh for each test. */
public abstract class ServerTest {
    protected RdmServer server;

    @Before
    public void startServer() throws Exception { server = AppRun.startServer(); }

    @After
    public void stopServer() { server.stop(); }

    /** Logs ahmed in through settings and login, and waits for the sync to open home. */
    static HomeActivity home(RdmServer server) throws Exception {
        android.app.Activity screen = AppRun.logIn(AppRun.configure(server), "ahmed", "ahmed123");
        if (!(screen instanceof HomeActivity)) screen = AppRun.waitForScreen(screen, 60);
        return (HomeActivity) screen;
    }
}
