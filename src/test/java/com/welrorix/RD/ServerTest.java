package com.welrorix.RD;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.RD.Activities.HomeActivity;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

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

    /**
     * Changes job id in the server's data as the back office would: its ReturnedStatusId becomes state
     * ("1" delivered elsewhere), or with null the job leaves the data.
     */
    void changeOnServer(String id, String state) throws Exception {
        List<Map<String, Object>> jobs = serverJobs();
        if (state == null) jobs.removeIf(job -> job.get("Id").equals(id));
        else jobs.stream().filter(job -> job.get("Id").equals(id)).forEach(job -> job.put("ReturnedStatusId", state));
        Files.write(jobsFile(), new Gson().toJson(jobs).getBytes(StandardCharsets.UTF_8));
    }

    /** ahmed's jobs as the server's data holds them (users/ahmed/jobs.json). */
    List<Map<String, Object>> serverJobs() throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(jobsFile()), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    private Path jobsFile() throws Exception {
        Field dir = RdmServer.class.getDeclaredField("dir");
        dir.setAccessible(true);
        return ((File) dir.get(server)).toPath().resolve("users/ahmed/jobs.json");
    }
}
