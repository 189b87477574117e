/*
 * Stores app settings and session data as key-value pairs in the private SharedPreferences file
 * "RD_PREF", with one static getter and one static setter per key. Every accessor reaches the file
 * through GetMainShardPreferences. Every setter puts a fresh editor into the shared static
 * editorShared field and calls commit(), so the write is saved synchronously before the setter
 * returns. Login state spans several keys: clearMySharedPreference and logout reset a subset of
 * them, and getCurrentUsername and getCurrentPassword fall back to AppController when no stored
 * value exists.
 */
package com.welrorix.RD.DataBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.welrorix.RD.Activities.LogInActivity;
import com.welrorix.RD.AppController;
import com.welrorix.RD.R;

import java.util.Locale;

public class MySharedPreference {

    /**
     * Shared by all setters. Each setter replaces it with a new editor and commits at once, so no
     * pending edits carry over from one call to the next.
     */
    private static SharedPreferences.Editor editorShared;

    /**
     * These fields are passed as the default arguments to getString in several getters. No shown
     * code assigns them, so a missing key yields null.
     */
    private static String language;
    private static String username;
    private static String password;
    private static String IpDomain;
    private static String connection;
    private static String Debugmode;

    public static String getLanguage(Context context) {

        // When no language has been saved, the device locale's display language is returned
        // instead (for example "English"), so this getter does not return null.
        if (GetMainShardPreferences(context).getString("language", language) == null)
            return Locale.getDefault().getDisplayLanguage();
        return GetMainShardPreferences(context).getString("language", language);
    }

    public static void setLanguage(String language_, Context context) {

        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("language", language_);
        editorShared.commit();
    }

    public static SharedPreferences GetMainShardPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. Every key in this
        // class lives in this one file.
        return context.getSharedPreferences("RD_PREF", 0);
    }

    public static void setUsername(String username_, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("username", username_);
        editorShared.commit();
    }

    public static String getUsername(Context context) {

        // Returns null when the key is absent; otherwise it reads the preference a second time to
        // return it.
        if (GetMainShardPreferences(context).getString("username", username) == null)
            return null;
        return GetMainShardPreferences(context).getString("username", username);
    }

    /**
     * Passing null removes the key, because putString with a null value acts as remove. logout and
     * clearMySharedPreference rely on this so that getPassword then returns null.
     */
    public static void setPassword(String password_, Context context) {

        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("password", password_);
        editorShared.commit();
    }

    public static String getPassword(Context context) {

        if (GetMainShardPreferences(context).getString("password", password) == null)
            return null;
        return GetMainShardPreferences(context).getString("password", password);

    }

    public static String getIpDomain(Context context) {
        // Read from the key "domain"; null when it has never been set.
        String ip_domain = GetMainShardPreferences(context).getString("domain", null);
        if (ip_domain == null)
            return null;
        return ip_domain;
    }

    public static void setIpDomain(String ip_domain, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("domain", ip_domain);
        editorShared.commit();
    }

    public static void setConnection(String connection, Context context) {
        // Logs the new value under the tag NVS::MySharePreference before saving it.
        Log.d("NVS::MySharePreference", connection);
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("connection", connection);
        editorShared.commit();
    }

    public static String getConnection(Context context) {
        String connection = GetMainShardPreferences(context).getString("connection", null);
        if (connection == null)
            return null;
        return connection;
    }

    public static void setColor(String color, Context context) {
        Log.d("NVS::MySharePreference", color);
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("color", color);
        editorShared.commit();
    }

    public static String getColor(Context context) {
        String color = GetMainShardPreferences(context).getString("color", null);
        if (color == null)
            return null;
        return color;
    }

    public static void setSize(String size, Context context) {
        Log.d("NVS::MySharePreference", size);
        editorShared = GetMainShardPreferences(context).edit();
        // The key is "Size" with a capital S. Preference keys are case-sensitive, so it is
        // distinct from a lowercase "size" key.
        editorShared.putString("Size", size);
        editorShared.commit();
    }

    public static String getSize(Context context) {
        String size = GetMainShardPreferences(context).getString("Size", null);
        if (size == null)
            return null;
        return size;
    }

    /**
     * Removes the password and request id, marks the user logged out and sets connection back to
     * "https". The username, domain, language and display settings are kept.
     */
    public static void clearMySharedPreference(Context context) {
        setPassword(null, context);
        setRequestId(null, context);
        setIsLogin(false, context);
        setConnection("https", context);
    }

    /**
     * Clears both the stored password and the AppController password and marks the user logged
     * out. It then starts LogInActivity in a new task with the old task cleared, so Back cannot
     * return to earlier screens. The context must be an Activity, because it is cast and finished
     * after the launch.
     */
    public static void logout(Context context) {
        setPassword(null, context);
        setIsLogin(false, context);
        AppController.getInstance().setPassword(null);
        Intent intent = new Intent(context, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * putBoolean takes a primitive, so a null status is unboxed and throws NullPointerException.
     */
    public static void setIsLogin(Boolean status, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putBoolean("isLogIn", status);
        editorShared.commit();
    }

    public static Boolean getLogIn(Context context) {
        // Defaults to false, so a fresh install counts as logged out.
        return GetMainShardPreferences(context).getBoolean("isLogIn", false);
    }

    public static void setLastRefresh(String time, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("lastRefresh", time);
        editorShared.commit();
    }

    public static String getLastRefresh(Context context) {
        String refresh = GetMainShardPreferences(context).getString("lastRefresh", null);
        if (refresh == null)
            return null;
        return refresh;
    }

    public static String getCurrentUsername(Context context) {
        // Prefers the stored username and otherwise uses the one from AppController.getInstance().
        // NameTableDataBase builds every per-user path from this value.
        return getUsername(context) != null ? getUsername(context) : AppController.getInstance().getUsername();
    }

    public static String getCurrentPassword(Context context) {
        // Same fallback as getCurrentUsername, applied to the password.
        return getPassword(context) != null ? getPassword(context) : AppController.getInstance().getPassword();
    }

    public static boolean isArabic(Context context) {
        // Compares the saved language with the R.string.arabic resource; when none is saved, it
        // compares the locale display name. The comparison is exact and case-sensitive.
        if (getLanguage(context).equals(context.getString(R.string.arabic)))
            return true;
        else
            return false;
    }

    public static void setRequestId(String request, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("requestId", request);
        editorShared.commit();
    }

    public static String getRequestId(Context context) {
        return GetMainShardPreferences(context).getString("requestId", null);
    }

    public static void setAutoCheckEmail(boolean status, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putBoolean("autoCheckEmail", status);
        editorShared.commit();
    }

    public static Boolean getAutoCheckEmail(Context context) {
        return GetMainShardPreferences(context).getBoolean("autoCheckEmail", false);
    }

    /**
     * Copies Settings.Secure.ANDROID_ID into the key "deviceID". getDeviceID returns an empty
     * string until this has run.
     */
    public static void setDeviceId(Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("deviceID", Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        editorShared.commit();
    }

    public static String getDeviceID(Context context) {
        return GetMainShardPreferences(context).getString("deviceID", "");
    }

    public static void setCurrentDisplayName(String displayName, Context context) {

        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("displayName", displayName);
        editorShared.commit();
    }

    public static String getCurrentDisplayName(Context context) {
        return GetMainShardPreferences(context).getString("displayName", "");
    }

    public static void setTypeSort(int type, Context context) {

        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putInt("typeSort", type);
        editorShared.commit();
    }

    /**
     * Returns 0 when never set. The direction getter below defaults to 1 instead.
     */
    public static int getTypeSort(Context context) {
        return GetMainShardPreferences(context).getInt("typeSort", 0);
    }

    public static void setDirectionSort(int type, Context context) {

        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putInt("directionSort", type);
        editorShared.commit();
    }

    public static int getDirectionSort(Context context) {
        return GetMainShardPreferences(context).getInt("directionSort", 1);
    }

    /**
     * The tab index is stored as a string, e.g. 2 is saved as "2". getSelectedTab therefore
     * returns text, or null if never set, which callers must parse.
     */
    public static void setSelectedTab(int type, Context context) {

        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("Tab", Integer.toString(type));
        editorShared.commit();
    }

    public static String getSelectedTab(Context context) {
        return GetMainShardPreferences(context).getString("Tab", null);
    }

    /**
     * Sets both list positions back to "0". The two writes use different keys, so their order has
     * no effect.
     */
    public static void resetSelected(Context context) {
        setSelectedPositionOther(Integer.toString(0), context);
        setSelectedPositionActive(Integer.toString(0), context);
    }

    public static void setSelectedPositionActive(String position, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("PositionActive", position);
        editorShared.commit();
    }

    public static String getSelectedPositionActive(Context context) {
        return GetMainShardPreferences(context).getString("PositionActive", null);
    }

    public static void setSelectedPositionOther(String position, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("PositionOther", position);
        editorShared.commit();
    }

    public static String getSelectedPositionOther(Context context) {
        return GetMainShardPreferences(context).getString("PositionOther", null);
    }

    public static void setDebugMode(String debugMode, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("debugMode", debugMode);
        editorShared.commit();
    }

    public static String getDebugMode(Context context) {

        // Same pattern as getUsername: null when the key is absent, otherwise a second read
        // returns the value.
        if (GetMainShardPreferences(context).getString("debugMode", Debugmode) == null)
            return null;
        return GetMainShardPreferences(context).getString("debugMode", Debugmode);
    }

    /**
     * Stores its argument under the key "version", whatever the parameter is named.
     */
    public static void setVersion(String debugMode, Context context) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("version", debugMode);
        editorShared.commit();
    }

    public static String getVersion(Context context) {
        return GetMainShardPreferences(context).getString("version", null);

    }

    public static void setTimeToWaitB4StatusChange(Context context, int time) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putInt("timePending", time);
        editorShared.commit();
    }

    public static int getTimeToWaitB4StatusChange(Context context) {
        // Returns 15 when no value has been saved.
        return GetMainShardPreferences(context).getInt("timePending", 15);
    }

    public static void setRecentlyDateDeleted(Context context, String date) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putString("recentlyDeleted", date);
        editorShared.commit();
    }

    /**
     * Falls back to a fixed string when nothing has been saved.
     */
    public static String getRecentlyDateDeleted(Context context) {
        return GetMainShardPreferences(context).getString("recentlyDeleted", "20160920");
    }

    /**
     * Falls back to a fixed long when nothing has been saved.
     */
    public static Long getRecentlyReceivedMessage(Context context) {
        return GetMainShardPreferences(context).getLong("recentlyReceivedMessage", 1475058840);
    }

    public static void setRecentlyReceivedMessage(Context context, Long time) {
        editorShared = GetMainShardPreferences(context).edit();
        editorShared.putLong("recentlyReceivedMessage", time);
        editorShared.commit();
    }
}
