package com.welrorix.RD.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welrorix.RD.Activities.AboutActivity;
import com.welrorix.RD.Activities.AddPhotoActivity;
import com.welrorix.RD.Activities.ApprovePhotoActivity;
import com.welrorix.RD.Activities.CameraActivity;
import com.welrorix.RD.Activities.ChangePasswordActivity;
import com.welrorix.RD.Activities.DeviceNVSFingerPrintActivity;
import com.welrorix.RD.Activities.DeviceNVSIdFormActivity;
import com.welrorix.RD.Activities.FingerPrintActivity;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.IdFormActivity;
import com.welrorix.RD.Activities.LogInActivity;
import com.welrorix.RD.Activities.MessageLogActivity;
import com.welrorix.RD.Activities.PendingActivity;
import com.welrorix.RD.Activities.SettingsActivity;
import com.welrorix.RD.Activities.SignatureActivity;
import com.welrorix.RD.Activities.SplashScreenActivity;
import com.welrorix.RD.Activities.SubscriptionFormActivity;
import com.welrorix.RD.NVSUtility;

/**
 * Starts the app's screens with the extras each one reads from its intent. A job screen gets
 * "job_id" and "name".
 */
public class DeviceManager {

    public static void GoToSettingsActivity(Context context) {
        start(context, new Intent(context, SettingsActivity.class));
    }

    public static void GoToSplashScreen(Context context, String username, String password) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        start(context, intent);
    }

    public static void GoToLoginActivity(Context context) {
        start(context, new Intent(context, LogInActivity.class));
    }

    public static void GoToMainActivity(Context context, int size) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("size", size);
        start(context, intent);
    }

    /**
     * Empties the task and opens the launcher screen again in a new one. The process keeps
     * running, so the caller can go on to open the next screen.
     */
    public static void RestartApp(Context context) {
        Intent intent = new Intent(context, LogInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void GoTOMessageLogActivity(Context context) {
        start(context, new Intent(context, MessageLogActivity.class));
    }

    public static void GoToAboutActivity(Context context) {
        start(context, new Intent(context, AboutActivity.class));
    }

    public static void GoToPendingActivity(Context context) {
        start(context, new Intent(context, PendingActivity.class));
    }

    public static void GoToChangePassword(Context context) {
        start(context, new Intent(context, ChangePasswordActivity.class));
    }

    public static void GoToSubscriptionFormActivity(Context context, String id, String name) {
        startJob(context, SubscriptionFormActivity.class, id, name);
    }

    public static void GoToSignatureActivity(Context context, String id, String name) {
        startJob(context, SignatureActivity.class, id, name);
    }

    /**
     * The handheld (its maker's name in the model number, see isHandheld) reads the finger
     * through its own sensor; any other device through the USB scanner.
     */
    public static void GoToFingerPrintActivity(Context context, String id, String name, Boolean isDeviceOne) {
        startJob(context, isHandheld() ? DeviceNVSFingerPrintActivity.class : FingerPrintActivity.class, id, name);
    }

    /**
     * The handheld reads the card in its own slot; any other device through the USB reader.
     */
    public static void GoToIdFormActivity(Context context, String id, String name, Boolean isDeviceOne) {
        startJob(context, isHandheld() ? DeviceNVSIdFormActivity.class : IdFormActivity.class, id, name);
    }

    public static void GoToRDCameraActivity(Context context, String id, String name) {
        startJob(context, AddPhotoActivity.class, id, name);
    }

    public static void GoToCameraActivity(Context context, String id, String name) {
        startJob(context, CameraActivity.class, id, name);
    }

    public static void GoToApprovePhotoActivity(Context context, String name, String id) {
        startJob(context, ApprovePhotoActivity.class, id, name);
    }

    /**
     * True on the Xiongdi handheld, whose card slot and finger sensor EmpPad drives: its model
     * number ("XIONGDI " + model, see NVSUtility) names the maker. isDeviceOne, always true, is
     * not consulted.
     */
    private static boolean isHandheld() {
        return NVSUtility.getDeviceModelNumber().toUpperCase().contains("XIONGDI");
    }

    private static void startJob(Context context, Class<?> screen, String id, String name) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("job_id", id);
        intent.putExtra("name", name);
        start(context, intent);
    }

    /**
     * A context that is not an activity (the application, a service) needs a new task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
