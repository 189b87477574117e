/*
 * Drives a full log-in against the stub server from ServerTest, then checks what the first sync
 * left on the device. Configuring the app leads to the log-in screen, and valid credentials lead
 * to the splash screen. Waiting on the splash yields the home screen, and only after that are the
 * local store and the files folder read. assertStored looks up each value by its NameTableDataBase
 * key and checks that it contains an expected fragment.
 */
package com.welrorix.RD;

import android.app.Activity;

import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.LogInActivity;
import com.welrorix.RD.Activities.SplashScreenActivity;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.NameTableDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogInSyncTest extends ServerTest {
    @Test
    public void logInSyncsAndOpensHome() throws Exception {
        // server is the stub inherited from ServerTest; configure points the app at it, and the
        // first screen must be the log-in screen.
        Activity login = AppRun.configure(server);
        assertEquals(LogInActivity.class, login.getClass());
        // Valid credentials do not open home directly: the splash screen comes first and has to be
        // waited out.
        Activity splash = AppRun.logIn(login, "ahmed", "ahmed123");
        assertEquals(SplashScreenActivity.class, splash.getClass());
        Activity home = AppRun.waitForScreen(splash, 60);
        assertEquals(HomeActivity.class, home.getClass());

        // What LoadingTask's calls left in the local store: 180, 140, 120, 150, 100, 110 and the job images.
        assertStored(home, NameTableDataBase.getUrlIdType(home), "Passport");
        assertStored(home, NameTableDataBase.getUrlStatus(home), "Delivered");
        assertStored(home, NameTableDataBase.getUrlReasons(home), "Wrong address");
        assertStored(home, NameTableDataBase.getUrlValidationSmartCard(home), "underAgeThreshold");
        assertStored(home, NameTableDataBase.getUrlAbout(home), "Demo Telecom");
        // Each job record is keyed by its job folder path plus "/" and the id, so for 1002 the key
        // ends in "/1002", and the stored text must contain the id in double quotes.
        for (String id : new String[]{"1001", "1002", "1003"})
            assertStored(home, NameTableDataBase.getUrlJobFolder(home, id) + "/" + id, "\"" + id + "\"");
        // Job images are kept as files under the app's files folder, not in the store, and only
        // job 1001's folder is checked.
        File images = new File(home.getFilesDir(), NameTableDataBase.getUrlJobImageFolder(home, "1001"));
        // The stub's page2.png must arrive byte for byte under the name 01.png.
        assertArrayEquals(Files.readAllBytes(new File("stubs/rdmserver/data/users/ahmed/jobs/1001/page2.png").toPath()),
                Files.readAllBytes(new File(images, "01.png").toPath()));
        // For 00.pdf only its presence is checked, not its content.
        assertTrue(new File(images, "00.pdf").isFile());
    }

    private static void assertStored(Activity activity, String path, String part) {
        String stored = DataBaseManager.select(activity, path);
        // The null check turns a missing key into a test failure that names the key, instead of a
        // NullPointerException.
        assertTrue(path + ": " + stored, stored != null && stored.contains(part));
    }
}
