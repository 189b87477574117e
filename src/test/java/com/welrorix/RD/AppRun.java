package com.welrorix.RD;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.CheckBox;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import rdmserver.RdmServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.stream.Stream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone does: the Application from the manifest, then the launcher activity, then each
 * screen that the last one starts. Shared by the start command (StartTest) and the job tests.
 */
public class AppRun {

    /** Starts the server stand-in on a free port of this machine, on a copy of its sample data. */
    public static RdmServer startServer() throws Exception {
        Path data = Files.createTempDirectory("rdm");
        Path sample = new File("stubs/rdmserver/data").toPath();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(sample.relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to); else Files.copy(from, to);
            }
        }
        RdmServer server = new RdmServer(0, data.toFile());
        server.start();
        return server;
    }

    /** Launches the app, fills the settings screen with the server's address (secure connection off), saves. */
    public static Activity configure(RdmServer server) throws Exception {
        Activity settings = launch();
        ((EditText) settings.findViewById(R.id.domain_ip_editText)).setText("127.0.0.1:" + server.getPort());
        ((CheckBox) settings.findViewById(R.id.secure_connection)).setChecked(false);
        click(settings, R.id.save_button);
        return follow(settings);
    }

    /** Logs in from the login screen and waits for the screen that the sync ends on. */
    public static Activity logIn(Activity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username_editText)).setText(user);
        ((EditText) login.findViewById(R.id.password_editText)).setText(password);
        click(login, R.id.login_button);
        return waitForScreen(login, 30);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of a screen's options menu, as the screen builds it (fails when the menu has no such item). */
    public static void menu(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        if (menu.findItem(id) == null) throw new AssertionError("no menu item " + activity.getResources().getResourceName(id));
        activity.onOptionsItemSelected(menu.findItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Waits until the app starts another screen, and follows it (and whatever that one starts at once). */
    public static Activity waitForScreen(Activity current, int seconds) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
        return follow(start(next[0]));
    }

    /** Starts the launcher activity and follows the screens it starts; returns the last one. */
    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(start(launcher));
    }

    /** Builds and shows the activity that an intent names. */
    public static Activity start(Intent intent) throws Exception {
        forgetEarlierTests();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Application application;

    /**
     * Each test has a new application, but the app's singletons of outside code (LocalBroadcastManager,
     * EventBus) live on in the test JVM: they would deliver to the screens of earlier tests, and
     * LocalBroadcastManager hands its receivers the earlier application (its preferences). Dropped once
     * a test, as a new process would start without them.
     */
    private static void forgetEarlierTests() throws Exception {
        if (application == RuntimeEnvironment.getApplication()) return;
        application = RuntimeEnvironment.getApplication();
        for (Field field : new Field[]{LocalBroadcastManager.class.getDeclaredField("mInstance"),
                EventBus.class.getDeclaredField("defaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    /** Leaves a screen as the system does when the user goes elsewhere: pause, stop, destroy. */
    public static void close(Activity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Starts each screen that was asked for since the last call, until none is; returns the last one shown. */
    public static Activity follow(Activity current) throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = start(next);
        }
        return current;
    }

    /** The texts of the visible views of a screen, one a line (hints of empty fields in brackets). */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) out.append(text.getText()).append('\n');
            else if (view instanceof EditText && text.getHint() != null) out.append('[').append(text.getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
