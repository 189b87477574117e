/*
 * Static helpers used across the app: network and service checks, conversion between the 14-digit
 * yyyyMMddHHmmss timestamp and display forms, file hashing, notifications, layout direction, and
 * packing a finished job's files into archives. Most methods keep no state. The upload alarm is
 * the exception: alarmManager() fills three static fields that cancelAlarmManager() later reads,
 * so a cancel has effect only after a scheduling call in the same process. moveZipFolder() builds
 * or reuses a job zip and passes it to zipSingleFile() to be wrapped again. Most failures are
 * caught, logged through LogConst, and turned into null, zero or a quiet return.
 */
package com.welrorix.RD.Tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.welrorix.RD.Activities.MessageActivity;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.Model.clsImageList;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every member is static, so callers use the class name and share one copy of the alarm fields.
 */
public class Utils {

    /**
     * Set only by alarmManager(); cancelAlarmManager() checks it for null to decide whether there
     * is anything to cancel.
     */
    private static AlarmManager alarmManager;
    /**
     * PendingIntent for UploadService that is handed to setRepeating, kept so the same one can be
     * passed to cancel.
     */
    private static PendingIntent service;
    /**
     * Intent kept so cancelAlarmManager() can stop the running UploadService with the same
     * component it started.
     */
    private static Intent intentForService;

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the manager or its
     * network list is null, or when no entry is connected.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int check = 0; check < info.length; check++) {
                    if (info[check].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Logcat cuts off long entries, so the text is logged in 1000-character slices. A
     * 2500-character response runs i = 0, 1, 2 and logs [0,1000), [1000,2000) and [2000,2500).
     */
    public static void printResponce(String responce, String tag) {
        int maxLogSize = 1000;
        for (int i = 0; i <= responce.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            // Clamps the last slice to the string length so substring never runs past the end.
            end = end > responce.length() ? responce.length() : end;
            Log.d(tag, responce.substring(start, end));
        }
    }

    /**
     * Rewrites a 14-digit yyyyMMddHHmmss stamp as yyyy/MM/dd HH:mm:ss. Both formatters use the
     * device default time zone, so the clock value is moved into the new layout without any shift.
     * Returns null when the input is null or does not parse.
     */
    public static String toGmtString(Context context, String strDate) {
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("en", "EN"));
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", new Locale("en", "EN"));
        String newString = null;
        if (strDate != null) {
            try {
                newString = newFormat.format(oldFormat.parse(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
                LogConst.logMsg(context, "NVS::Utils", "toGmtString   Exception  " + e.getMessage(), "Exception");
            }
        }
        return newString;
    }

    /**
     * Date-only form of toGmtString: 8 digits yyyyMMdd become yyyy/MM/dd. Returns null on null or
     * unparsable input.
     */
    public static String getDateString(Context context, String strDate) {
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMdd", new Locale("en", "EN"));
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("en", "EN"));
        String newString = null;
        if (strDate != null) {
            try {
                newString = newFormat.format(oldFormat.parse(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
                LogConst.logMsg(context, "NVS::Utils", "getDateString   Exception  " + e.getMessage(), "Exception");
            }
        }
        return newString;
    }

    /**
     * Hashes the file in 1024-byte reads and returns the 16-byte MD5 digest as Base64, 24
     * characters once trimmed. Returns null when the algorithm is missing, the file is missing, or
     * a read fails.
     */
    public static String Md5(Context context, String filePath) {

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

            FileInputStream fis = new FileInputStream(filePath);
            try {
                byte[] data = new byte[1024];
                int read = 0;
                while ((read = fis.read(data)) != -1) {
                    md5.update(data, 0, read);
                }
            } finally {
                // Closes the stream even if a read throws, before the outer catch logs the error.
                fis.close();
            }

            byte[] hashBytes = md5.digest();

            // Flag 0 is Base64.DEFAULT, which ends the output with a line break; trim() removes it
            // so the result can be compared as a plain string.
            String digest = Base64.encodeToString(hashBytes, 0);
            Log.d("md5_3", digest.trim());

            return digest.trim();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogConst.logMsg(context, "NVS::Utils", "Md5   Exception  " + e.getMessage(), "Exception");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogConst.logMsg(context, "NVS::Utils", "Md5   Exception  " + e.getMessage(), "Exception");
        } catch (IOException e) {
            e.printStackTrace();
            LogConst.logMsg(context, "NVS::Utils", "Md5   Exception  " + e.getMessage(), "Exception");

        }
        return null;

    }

    /**
     * Produces the same 14-digit form that toGmtString and getMinusTowDateByMinutes parse, and
     * that zipSingleFile appends to file names.
     */
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("en", "EN"));
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns startDate minus endDate in whole minutes, so the result is positive when startDate
     * is the later time. Integer division truncates toward zero: a 90-second gap gives 1 and a
     * -90-second gap gives -1. A parse failure returns 0, which looks the same as two equal times.
     */
    public static long getMinusTowDateByMinutes(Context context, String startDate, String endDate) {
        // This formatter, unlike the others here, takes the default locale. Input is digits only.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        long minutes = 0;
        try {
            Date date1 = dateFormat.parse(startDate);
            Date date2 = dateFormat.parse(endDate);
            long difference = date1.getTime() - date2.getTime();
            minutes = (difference / 1000) / 60;
            Log.d("getMinusTowDateByMinutes", minutes + " ");

        } catch (ParseException e) {
            e.printStackTrace();
            LogConst.logMsg(context, "NVS::Utils", "    getMinusTowDateByMinutes    Exception  " + e.getMessage(), "Exception");
        }
        return minutes;
    }

    /**
     * Schedules UploadService only when it is not already running. The first trigger is set to the
     * top of the current hour, a time already past or now, so the first run is due at once and
     * later runs follow at the interval. The alarm, PendingIntent and Intent go into the static
     * fields for cancelAlarmManager().
     */
    public static void alarmManager(Context context) {
        boolean isRunning = isMyServiceRunning(UploadService.class, context);
        if (!isRunning) {
            Log.d("onStartCommand   AlarmManagerReceiver", "AlarmManagerReceiver  ");
            LogConst.logMsg(context, "NVS::Utils    alarmManager ", "is Start", "info");

            service = null;
            intentForService = new Intent(context.getApplicationContext(), UploadService.class);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // First run at the start of the current hour
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, 0);

            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);


            if (service == null) {
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request
                // code and intent, so the alarm uses a fresh one.
                service = PendingIntent.getService(context, 0, intentForService, PendingIntent.FLAG_CANCEL_CURRENT);

            }
            // Repeat every minute
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTime().getTime(), 60000, service);
        } else {
            LogConst.logMsg(context, "NVS::Utils    alarmManager ", "already start", "info");

            Log.d("onStartCommand   AlarmManagerReceiver", "already start  ");
        }
    }

    /**
     * Display stamp such as hour:minute, two spaces, then day/month/year. The double space is part
     * of the pattern.
     */
    public static String getCurrentDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm  dd/MM/yyyy", new Locale("en", "EN"));
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Produces the 8-digit yyyyMMdd form that getDateString accepts.
     */
    public static String getCurrentDateFormat2() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", new Locale("en", "EN"));
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Posts a plain expandable notification with no tap action. The id is the current time in
     * milliseconds cut to an int, so calls in different milliseconds add new notifications instead
     * of replacing earlier ones.
     */
    public static void sendNotification(Context context, String title, String text) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text);

        notificationManager.notify((int)System.currentTimeMillis(), mBuilder.build());
    }


    /**
     * Posts a notification that opens MessageActivity with the text under the call-center message
     * key. Auto-cancel removes it once tapped.
     */
    public static void getMessage(Context context, String title, String text) {

        Intent push = new Intent(context, MessageActivity.class);
        push.putExtra(context.getString(R.string.message_from_call_center), text);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                (int) (System.currentTimeMillis() & 0xfffffff),
                push, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), mBuilder);
    }

    /**
     * Same as getMessage, but with default sound, vibration and lights and high priority, so the
     * alert is more intrusive.
     */
    public static void getMessage_2(Context context, String title, String text) {
        Intent push = new Intent(context, MessageActivity.class);
        push.putExtra(context.getString(R.string.message_from_call_center), text);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                (int) (System.currentTimeMillis() & 0xfffffff),
                push, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an empty vibration pattern is set after the defaults have been
            // applied.
            builder.setVibrate(new long[0]);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * Reapplies the saved language through AppController first, then mirrors the window for
     * right-to-left when the Arabic preference is set. Otherwise it forces left-to-right.
     */
    public static void changeLayoutDirection(final Activity activity) {
        AppController.getInstance().changeLanguage();
        if (MySharedPreference.isArabic(activity)) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Loads the job's saved status record, or builds and saves one the first time, then shows
     * ChangeStatusDialog with it. When there is no network, an attention notice is shown first and
     * the status dialog opens only after OK is tapped.
     */
    public static void changeStatusDialog(final Context activity, final String oid,
                                          final String offline, final AsyncTaskFinishedListener listener) {
        Log.d("changeStatusDialog", "2");
        clsChangeStatus status;
        LogConst.logMsg(activity, "NVS::checkJobTask  NVS::ChangeStatusDialog", "select status from dataBase", "info");

        String s = DataBaseManager.select(activity, NameTableDataBase.getUrlChangeStatus(activity, oid));
        if(s != null) {
            LogConst.logMsg(activity, "NVS::checkJobTask  NVS::ChangeStatusDialog", "status is not null", "info");
            Gson gson = new Gson();
            status = gson.fromJson(s, clsChangeStatus.class);

        }
        else {
            LogConst.logMsg(activity, "NVS::checkJobTask  NVS::ChangeStatusDialog", "status is null", "info");

            // No saved status yet: build one from the job and store it
            s = DataBaseManager.select(activity, NameTableDataBase.getUrlJobFolder(activity, oid) + "/" + oid);
            Gson gson = new Gson();
            clsJobs jobs = gson.fromJson(s, clsJobs.class);
            Log.d("getBaTransId", jobs.getBaTransId());
            // The new status starts with empty strings and both flags false, and carries the job's
            // document and transaction ids.
            status = new clsChangeStatus(oid, "",
                    false, "",
                    false, "",
                    jobs.getAmDocId(), jobs.getBaTransId());
            // Saves the record so the next call finds a stored status and skips this rebuild.
            DataBaseManager.save(activity, NameTableDataBase.getUrlJobFolder(activity, oid),
                    "change_status", gson.toJson(status));
        }
        LogConst.logMsg(activity, "NVS::checkJobTask  NVS::ChangeStatusDialog", "InitializedNVS::ChangeStatusDialog", "info");

        // Built before the network check so the OK handler below can capture it as a final
        // variable.
        final ChangeStatusDialog dialog = new ChangeStatusDialog(activity, oid, offline, status, true, null, listener);

        if (!isOnline(activity)) {
            final AttentionDialog dialogA = new AttentionDialog(activity);
            dialogA.showDialog(activity.getResources().getString(R.string.message_Change_status),
                    activity.getResources().getString(R.string.attention),
                    activity.getResources().getString(R.string.ok), null);
            dialogA.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogA.dismiss();
                    Log.d("changeStatusDialog", "offline");
                    dialog.showDialog();
                }
            });

        } else {
            Log.d("changeStatusDialog", "online");
            dialog.showDialog();
        }


    }


    /**
     * Linear search that stops at the first image whose CRC equals s. An empty list returns false.
     */
    public static boolean equalsImageCRC(List<clsImageList> list, String s) {
        boolean str = false;
        for (int ok = 0; ok < list.size(); ok++) {
            if (list.get(ok).getImageCRC().equals(s)) {
                str = true;
                break;
            }
        }
        return str;
    }

    /**
     * Matches by fully qualified class name against the services the ActivityManager reports as
     * running. Integer.MAX_VALUE asks for the whole list.
     */
    private static boolean isMyServiceRunning(Class<?> serviceClass, Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Cancels the alarm and stops UploadService using the fields alarmManager() stored. If
     * alarmManager() was never called in this process, the fields are null and nothing happens.
     * Any exception is logged, not thrown.
     */
    public static void cancelAlarmManager(Context context) {
        try {
            if (alarmManager != null) {
                alarmManager.cancel(service);
                context.stopService(intentForService);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogConst.logMsg(context, "NVS::Utils    cancelAlarmManager exception", e.getMessage(), "Exception");

        }
    }

    /**
     * Returns the file names in ascending String order, leaving out any name that contains ".zip"
     * anywhere. For example, b, a.zip and a give [a, b].
     */
    public static List<String> sortList(File[] f) {
        Log.d("NVS::GetFromDataBase     Recently\u00a0Date\u00a0Deleted", "Recently length of sortList  is  "   + f.length);

        List<String> list = new LinkedList<String>();
        for (int i = 0; i < f.length; i++) {
            Log.d("NVS::GetFromDataBase     Recently\u00a0Date\u00a0Deleted", "Recently Before index of sortList   " + i + "  is  "   + f[i].getName());
            if (!f[i].getName().contains(".zip")) {
                list.add(f[i].getName());
            }
        }
        // The comparator returns only 1 or -1, ordering by compareTo.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (lhs.compareTo(rhs) > 0)
                    return 1;
                else {
                    return -1;
                }
            }
        });
        for (int i = 0; i < list.size(); i++) {
            Log.d("NVS::GetFromDataBase     Recently\u00a0Date\u00a0Deleted", "Recently After index of sortList   " + i + "  is  "   + list.get(i));

        }
        return list;
    }


    /**
     * Makes sure the finished-jobs folder exists, then gets the job's compressed zip. If the zip
     * is missing, it is built from whichever of six job files exist. The zip is then wrapped into
     * a further archive in the finished-jobs folder. Exceptions are logged and not rethrown.
     */
    public static void moveZipFolder(final Context context, String jobId) {

        Log.d("NVS::Utils   SaveExternalMemory  moveZipFolder   0   ", jobId);
        File path = new File(NameTableDataBase.getFolderFinishJobsFolder());
        Log.d("NVS::Utils   SaveExternalMemory  moveZipFolder   2   ", path.getAbsolutePath() + "  ");


        LogConst.logMsg(
                context, "NVS::Utils    moveZipFolder", "  moveFile  path  is  " + path.getAbsolutePath(), "info"
        );

        // The folder step has its own try so a mkdirs failure is logged and the archive step is
        // still tried.
        try {
            if (!path.exists()) {
                path.mkdirs();
            }
        } catch (Exception e) {
            LogConst.logMsg(
                    context, "NVS::Utils_moveZipFolder", "Exception      " + e.getMessage(), "Exception"
            );
        }
        try {
            File doneDir = new File(NameTableDataBase.getFileCompressZip(context, jobId));
            Log.d("NVS::Utils_moveZipFolder   1   ", doneDir.getAbsolutePath() + "   ");

            LogConst.logMsg(
                    context, "NVS::Utils    moveZipFolder", "  zipFile  path  is  " + doneDir.getAbsolutePath(), "info"
            );
            // An existing zip is reused as is. The file list below is gathered only when no zip
            // exists yet.
            if (!doneDir.exists()) {

                ArrayList<String> listString = new ArrayList<>();
                String filePhotoA = NameTableDataBase.getFilePhotoA(context, jobId);
                String filePhotoB = NameTableDataBase.getFilePhotoB(context, jobId);
                String fileInfoCamera = NameTableDataBase.getFileInfoCamera(context, jobId);
                String fileSignature = NameTableDataBase.getFileSignature(context, jobId);
                String fileFingerPrint = NameTableDataBase.getFileFingerPrint(context, jobId);
                String fileFormID = NameTableDataBase.getFileFormID(context, jobId);

                File doneDirSignature = new File(fileSignature);
                File doneDirFingerPrint = new File(fileFingerPrint);
                File doneDirFormID = new File(fileFormID);

                File doneDirPhotoA = new File(filePhotoA);
                File doneDirPhotoB = new File(filePhotoB);

                File doneDirInfoCamera = new File(fileInfoCamera);

                // Files are added in this order: fingerprint, signature, form ID, photo A, photo
                // B, camera info. Missing ones are skipped.
                if (doneDirFingerPrint.exists()) {

                    listString.add(fileFingerPrint);
                }
                if (doneDirSignature.exists()) {

                    listString.add(fileSignature);
                }
                if (doneDirFormID.exists()) {

                    listString.add(fileFormID);
                }

                if (doneDirPhotoA.exists()) {
                    listString.add(filePhotoA);
                }

                if (doneDirPhotoB.exists()) {

                    listString.add(filePhotoB);
                }
                if (doneDirInfoCamera.exists()) {

                    listString.add(fileInfoCamera);
                }
                // If none of the six files exist, no zip and no archive are written.
                if (listString.size() != 0) {
                    Compress c = new Compress(context, listString, NameTableDataBase.getFileCompressZip(context, jobId));
                    c.zip();

                    File doneDirTxt = new File(NameTableDataBase.getFileCompressZip(context, jobId));
                    // The freshly written zip is wrapped as a single entry in the finished-jobs
                    // archive.
                    zipSingleFile(context, doneDirTxt, NameTableDataBase.getFileFinishJobsFolder(jobId));
                }
            } else {
                zipSingleFile(context, doneDir, NameTableDataBase.getFileFinishJobsFolder(jobId));

            }
        } catch (Exception e) {
            LogConst.logMsg(context, "NVS::Utils    moveZipFolder", "Exception      " + e.getMessage(), "Exception");
        }
    }

    /**
     * Writes a ZIP archive at destPath holding one entry, named after doneDir's file name, with
     * doneDir's bytes.
     */
    private static void zipSingleFile(Context context, File doneDir, String destPath) {
        String dir = null;
        Log.d("NVS::Utils_moveZipFolder_zipSingleFile      ", 0 + "");

        try {
            dir = destPath;
            Log.d("NVS::Utils_moveZipFolder_zipSingleFile      ", dir + "");

            // Do not overwrite an existing archive: append the current date to the name
            if (new File(dir).exists()) {

                // Removes every ".txt" and adds _ plus the 14-digit current time and ".txt". For
                // example, job7.txt becomes job7_ followed by 14 digits and .txt.
                dir = dir.replace(".txt", "") + "_" + Utils.getCurrentDate() + ".txt";
                Log.d("NVS::Utils_moveZipFolder zipSingleFile  in  exists   ", dir);

            }
            FileOutputStream fileOutputStream = new FileOutputStream(dir);
            ZipOutputStream zipFileOS = new ZipOutputStream(fileOutputStream);
            FileInputStream fileInputStream = null;
            try {
                ZipEntry zipEntry = new ZipEntry(doneDir.getName());
                zipFileOS.putNextEntry(zipEntry);
                fileInputStream = new FileInputStream(doneDir);
                byte[] buffer = new byte[1024];
                int read = 0;
                // read returns -1 at end of stream and 0 only for an empty buffer, so with a
                // 1024-byte buffer stopping at > 0 ends at the same point.
                while ((read = fileInputStream.read(buffer)) > 0) {
                    zipFileOS.write(buffer, 0, read);
                }
                zipFileOS.closeEntry();
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                try {
                    zipFileOS.close();
                } finally {
                    fileOutputStream.close();
                }
            }
            Log.d("NVS::Utils_moveZipFolder_zipSingleFile       ", doneDir.getCanonicalPath() + " is zipped to " + dir);
        } catch (IOException e) {
            e.printStackTrace();

            LogConst.logMsg(context, "NVS::Utils    zipSingleFile", "Exception      "+e.getMessage(), "Exception");

            Log.d("NVS::Utils_moveZipFolder_zipSingleFile       Exception    ", e.getMessage());
        }
    }


}
