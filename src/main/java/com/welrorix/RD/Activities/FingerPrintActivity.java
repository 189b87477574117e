/*
 * Lets the user capture a fingerprint image for the record named in the launching intent, shows
 * any image already saved for that record, and on OK copies it to a per-user public file. Start
 * opens a sensor session on demand and runs an OpEnroll worker thread. The worker's callbacks
 * drive a progress dialog and save the returned bitmap. mRunningOp is shared between that thread
 * and the UI thread under the mCond lock, and the dialog field is only touched inside
 * runOnUiThread. onPause and onDestroy unwind in a fixed order: hide the dialog, stop and wait for
 * the worker, close the session, then terminate the library.
 */
package com.welrorix.RD.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.FingerPrint.Constants;
import com.welrorix.RD.FingerPrint.OpEnroll;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;
import com.upek.android.ptapi.PtConnectionAdvancedI;
import com.upek.android.ptapi.PtException;
import com.upek.android.ptapi.PtGlobal;
import com.upek.android.ptapi.struct.PtDeviceListItem;
import com.upek.android.ptapi.struct.PtExtendedInfoV2;
import com.upek.android.ptapi.struct.PtInfo;
import com.upek.android.ptapi.struct.PtSessionCfgV5;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FingerPrintActivity extends AppCompatActivity {

    /**
     * Upper bound of the horizontal progress dialog; percent values from onUpdateProgressDisplay
     * are passed straight to setProgress against it.
     */
    private static final int PROGRESS_MAX = 100;

    boolean canStart;
    /**
     * Set only by Clear; it makes OK skip the copy-to-public step, and together with isDone it
     * makes Cancel drop the stored fingerprint tables.
     */
    boolean isClear;
    /**
     * Set as soon as Start is pressed, before any capture succeeds, so OK finishes and Cancel
     * drops tables even after a failed capture.
     */
    boolean isDone;
    /**
     * Read from the intent's "job_id" extra; every file path and table name here is derived from
     * it.
     */
    String selectedId;
    String selectedName;
    ImageView fingerImageView;
    Button okButton;
    Button clearButton;
    Button cancelButton;
    Button startButton;
    private TextView selectNameTextView;
    private TextView messageTextView;
    private ImageView fingerIconImageView;

    /**
     * Library global handle; non-null from initializePtapi until terminatePtapi resets it.
     */
    private PtGlobal mPtGlobal = null;
    /**
     * Open sensor session; null means no device is open, and openFingerprintConnection reopens it
     * lazily.
     */
    private PtConnectionAdvancedI mConn = null;
    /**
     * Internal files directory, appended as the nvmprefix when a session must be reopened with NVM
     * storage.
     */
    private String msNvmPath = null;

    /**
     * The enrollment worker; non-null while it runs. It is set and cleared only while holding
     * mCond, so cancelRunningOperation can wait for it to end.
     */
    private Thread mRunningOp = null;
    /**
     * Lock guarding mRunningOp and condition that onFinished notifies when the worker ends.
     */
    private final Object mCond = new Object();

    /**
     * At most one dialog is kept here; showDialog dismisses the previous one before storing a new
     * one.
     */
    private Dialog dialog = null;
    private PtInfo mSensorInfo = null;
    /**
     * Image loaded from path in init or testFileData; OK copies the file to the public location
     * only while this is non-null.
     */
    private Bitmap lastBitmap;
    private String path;
    Menu menu;
    int debugMode = 0;
    int releaseMode = 1;
    /**
     * Chooses what Start does: releaseMode captures from the sensor, any other value runs
     * testFileData instead.
     */
    int DeviceMode = releaseMode;
    // DSN of the last device that opened, reused on the next open
    private static String mydsn = "";

    /**
     * Enumeration DSNs, each with a timeout, tried in this order after the serial DSNs when no DSN
     * is remembered.
     */
    public static final String mDSNUsb[] =
            {
                    "usb,timeout=500",
                    "wbf,timeout=500",
            };

    /**
     * Serial DSNs for one fixed port at two speeds, tried in this order before any USB
     * enumeration.
     */
    public static final String msDSNSerial[] =
            {
                    "port=/dev/ttyHS1,initspeed=9600,speed=4000000",
                    "port=/dev/ttyHS1,initspeed=9600,speed=230400",
            };
    /**
     * Set from the firmware bit the log labels antispoofing; configureOpenedDevice only changes
     * antispoofing settings when it is true.
     */
    private boolean functionalityAntispoofing;

    /**
     * Set from the firmware bit the log labels strip; in this class it is only logged.
     */
    private boolean functionalityStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed process-wide, so it also receives uncaught exceptions from the enrollment
        // worker thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(FingerPrintActivity.this));
        setContentView(R.layout.activity_finger_print);
        Utils.changeLayoutDirection(this);
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "initToolBar", "info");
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // launched with the "job_id" and "name" extras.
        selectedId = getIntent().getExtras().getString("job_id");
        selectedName = getIntent().getExtras().getString("name");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        selectNameTextView = (TextView) findViewById(R.id.name_toolbar_textView);
        messageTextView = (TextView) findViewById(R.id.msg_textView);
        selectNameTextView.setText(selectedName);
        messageTextView.setText(R.string.finger_print_message);
        fingerIconImageView = (ImageView) findViewById(R.id.icon_imageView);
        fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint));
        if (MySharedPreference.isArabic(this)) {
            toolbar.setNavigationIcon(R.drawable.ico_arrow_right);
        }
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "initPhoto fingerPrint", "info");

        // Private image file for this record; init displays it and OK copies it to the public
        // folder.
        path = getFilesDir() + "/" + NameTableDataBase.getUrlFingerPrint(this, selectedId);
        msNvmPath = getFilesDir().getAbsolutePath();
        // init must run after path and fingerIconImageView are assigned, since it reads both.
        init();

    }

    /**
     * Used for Start when DeviceMode is not releaseMode. It copies any finger_print.png from the
     * public Downloads/job folder into the record's job folder, then reloads and shows the image
     * from path.
     */
    private void testFileData() {

        File fileJob = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "job");
        Log.d("NVS::FingerPrintActivity  onTaskFinished  file    ", fileJob.getAbsolutePath());
        if (fileJob.exists()) {
            File folderJob[] = fileJob.listFiles();
            Log.d("NVS::FingerPrintActivity  onTaskFinished  folderJob    ", "" + folderJob.length);
            for (int i = 0; i < folderJob.length; i++) {
                Log.d("NVS::FingerPrintActivity  onTaskFinished  folderJob[i].getAbsolutePath()    ", "" + (folderJob[i].getAbsolutePath()));
                File fileInJob = null;
                try {
                    if (folderJob[i].getName().equals("finger_print.png")) {
                        fileInJob = new File(NameTableDataBase.getFileJobFolder(FingerPrintActivity.this, selectedId) + "/" + folderJob[i].getName());
                        Log.d("NVS::FingerPrintActivity", "onTaskFinished  fileInJob   " + fileInJob.getAbsolutePath());
                        // Creates the target file first so the copy always writes into an existing
                        // file.
                        if (!fileInJob.exists())
                            fileInJob.createNewFile();
                        NVSUtility.copy(new File(folderJob[i].getAbsolutePath()), fileInJob);
                    }
                } catch (IOException e) {
                    Log.d("NVS::FingerPrintActivity", "onTaskFinished  Exception  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        // Reloads from path, not from the job-folder copy made above, and leaves the status icon
        // unchanged.
        lastBitmap = GetFromDataBase.GetImage(this, path);
        if (lastBitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), lastBitmap);
            fingerImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Binds the image view and four buttons. If a saved image exists it is shown with the "ok"
     * icon; otherwise lastBitmap stays null.
     */
    private void init() {

        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "initializedData", "info");
        fingerImageView = (ImageView) findViewById(R.id.finger_print_imageView);

        lastBitmap = GetFromDataBase.GetImage(FingerPrintActivity.this, path);
        if (lastBitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), lastBitmap);
            fingerImageView.setImageDrawable(drawable);
            fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint_ok));
        }
        okButton = (Button) findViewById(R.id.ok_button);
        clearButton = (Button) findViewById(R.id.clear_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        startButton = (Button) findViewById(R.id.start_button);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "ok_button    setOnClickListener", "info");
                // OK with a saved image that was not cleared: deletes the record's cache and
                // copies the private file to the public one. A copy failure is only logged, and
                // the activity still finishes.
                if ((lastBitmap != null) && !isClear) {
                    DataBaseManager.deleteCache(FingerPrintActivity.this, selectedId);
                    try {
                        NVSUtility.copy(new File(path), new File(NameTableDataBase.getFilePublicFolderUserFingerPrint(FingerPrintActivity.this, selectedId)));
                    } catch (IOException e) {
                        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "ok_button    setOnClickListener   Exception  " + e.getMessage(), "Exception");
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    // Without a usable saved image, OK finishes only if Start was pressed;
                    // otherwise it marks the icon and asks the user to capture first.
                    if (isDone) {
                        finish();
                    } else {
                        fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint_non));
                        Toast.makeText(FingerPrintActivity.this, (getString(R.string.start_finger_print_message)), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Clear only resets the view and flags; no file or table is removed until Cancel is
        // pressed.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "clearButton    setOnClickListener", "info");
                fingerImageView.setImageResource(R.drawable.ico_image_bkg_fingerprint);
                fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint_non));
                canStart = false;
                isDone = false;
                isClear = true;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "cancel_button    setOnClickListener", "info");
                // Cancel drops the tables named by the private and public fingerprint URLs only
                // after Clear or Start; an untouched screen just closes.
                if (isClear || isDone) {
                    DataBaseManager.dropTableFromDataBase(FingerPrintActivity.this, NameTableDataBase.getUrlFingerPrint(FingerPrintActivity.this, selectedId));
                    DataBaseManager.dropTableFromDataBase(FingerPrintActivity.this, NameTableDataBase.getUrlPublicFolderUserFingerPrint(FingerPrintActivity.this, selectedId));
                }
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreate", "startButton    setOnClickListener", "info");
                // Marked done before the capture runs, regardless of whether it later succeeds.
                isDone = true;
                if (DeviceMode == releaseMode)
                    grapImage(view);
                else {
                    testFileData();
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finger_print, menu);
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onCreateOptionsMenu", "   ", "info");
        this.menu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onOptionsItemSelected", "   item selected is" + id, "info");
        // Settings and logout are delegated; the toolbar's home button closes this screen like
        // Cancel does, but without dropping tables.
        switch (id) {
            case R.id.settings:
                DeviceManager.GoToSettingsActivity(this);
                return true;
            case R.id.logout:
                MySharedPreference.logout(FingerPrintActivity.this);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onConfigurationChanged", "   ", "info");

        // Re-applies the layout direction from the stored language before delegating, so Arabic
        // keeps a right-to-left layout when this callback runs.
        if (MySharedPreference.isArabic(this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onDestroy", "   ", "info");
        hideDialog();
        // Blocks until the worker's onFinished clears mRunningOp, so the session is not closed
        // while the worker still uses it.
        cancelRunningOperation();
        closeSession();
        terminatePtapi();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    onPause", "   ", "info");
        // Same teardown as onDestroy, so each pause releases the sensor. mConn and mPtGlobal end
        // up null, and the next Start reinitializes through openFingerprintConnection.
        hideDialog();
        cancelRunningOperation();
        closeSession();
        terminatePtapi();
        super.onPause();
    }

    /**
     * The view argument is ignored; the capture always goes into fingerImageView.
     */
    public void grapImage(View textView) {
        enroll(fingerImageView);
    }


    /**
     * A terminate failure is only logged; mPtGlobal is cleared either way, so the next open calls
     * initialize again.
     */
    private void terminatePtapi() {
        try {
            if (mPtGlobal != null) {
                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    terminatePtapi", " mPtGlobal is not null", "info");
                mPtGlobal.terminate();
            }
        } catch (PtException e) {
            e.printStackTrace();
            LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    terminatePtapi", "Exception  " + e.getMessage(), "Exception");
        }
        mPtGlobal = null;
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private void showDialog(Constants.DIALOG_TYPE type, int resourceId) {
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "showDialog " + getString(resourceId), "info");
        showDialog(type, getString(resourceId));
    }

    /**
     * Posted to the UI thread, and any existing dialog is dismissed first, so at most one dialog
     * shows. Progress types build a non-cancelable ProgressDialog whose button stops the worker.
     * RESULT_OK shows no dialog, only switching the icon. RESULT_NOK and ERROR show an alert that
     * differs only in its icon.
     */
    private void showDialog(final Constants.DIALOG_TYPE type, final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                switch (type) {
                    case PROGRESS_HORIZONTAL:
                    case PROGRESS_SPINNER: {
                        ProgressDialog dlg = new ProgressDialog(FingerPrintActivity.this);
                        if (type == Constants.DIALOG_TYPE.PROGRESS_HORIZONTAL) {
                            dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            dlg.setMax(PROGRESS_MAX);
                        } else {
                            dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        }
                        dlg.setMessage(msg);
                        // Back cannot dismiss the dialog; only its Cancel button stops the worker.
                        dlg.setCancelable(false);
                        dlg.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Runs on the UI thread and blocks it until the worker finishes.
                                cancelRunningOperation();
                            }
                        });
                        dialog = dlg;
                        dialog.show();
                        break;
                    }
                    case RESULT_OK: {
                        fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint_ok));
                        break;
                    }
                    case RESULT_NOK: {
                        AlertDialog dlg = createDialog(msg, R.drawable.check_ko);
                        dialog = dlg;
                        dialog.show();
                        break;
                    }
                    case ERROR: {
                        AlertDialog dlg = createDialog(msg, R.drawable.warning);
                        dialog = dlg;
                        dialog.show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Interrupts the worker and waits on mCond until onFinished sets mRunningOp to null and
     * notifies. The loop re-checks after every wakeup, so an early wakeup or an interrupt of the
     * waiting thread just interrupts again and waits again. When no worker runs it returns at
     * once.
     */
    private void cancelRunningOperation() {
        synchronized (mCond) {
            while (mRunningOp != null) {
                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    cancelRunningOperation", "mRunningOp is not null", "info");
                mRunningOp.interrupt();

                try {
                    mCond.wait();
                } catch (InterruptedException e) {
                    LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    cancelRunningOperation", "Exception " + e.getMessage(), "Exception");
                }
            }
        }
    }

    /**
     * runOnUiThread runs this immediately when the caller is already on the UI thread, as onPause
     * and onDestroy are.
     */
    private void hideDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    hideDialog", "dialog!=null", "info");
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * mConn is cleared even if close throws, so the next connection request opens a fresh session.
     */
    private void closeSession() {
        if (mConn != null) {
            LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    closeSession", "connection is not null", "info");
            try {
                mConn.close();
            } catch (PtException e) {
                e.printStackTrace();
                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    closeSession", "Exception  " + e.getMessage(), "Exception");
            }
            mConn = null;
        }
    }

    /**
     * Reuses an open session, otherwise initializes the library and tries to open a device.
     * Returns null when any step fails; the failing step has already shown an error dialog.
     */
    public PtConnectionAdvancedI openFingerprintConnection() {
        if (mConn == null) {
            if (initializePtapi()) {
                openPtapiSession();
            }
        }

        return mConn;
    }

    /**
     * Returns false on a missing native library, showing a resource message and discarding
     * mPtGlobal, or on a library exception, showing its message.
     */
    private boolean initializePtapi() {
        mPtGlobal = new PtGlobal();
        boolean isSuccessful = true;

        try {
            mPtGlobal.initialize();
        } catch (UnsatisfiedLinkError err) {
            showDialog(Constants.DIALOG_TYPE.ERROR, R.string.error_fb_init);
            mPtGlobal = null;
            isSuccessful = false;
        } catch (PtException e) {
            showDialog(Constants.DIALOG_TYPE.ERROR, e.getMessage());
            isSuccessful = false;
        }

        return isSuccessful;
    }

    /**
     * When a DSN is remembered, only that one is tried; a failure clears it, so the next call runs
     * the full search. Otherwise each serial DSN is tried in order, then each USB DSN is
     * enumerated and each listed device is tried. For example, with no serial sensor and one
     * device under "usb,timeout=500", both serial opens throw, enumeration returns one item, and
     * its dsnSubString is opened and kept in mydsn. A serial success returns without setting
     * mydsn.
     */
    private void openPtapiSession() {
        PtException exResult = null;

        if (!mydsn.equals("")) {
            try {
                openPtapiSessionInternal(mydsn);
                return;
            } catch (PtException ex) {
                closeSession();
                exResult = ex;
                mydsn = "";
            }
        } else {
            for (int i = 0; i < msDSNSerial.length; ++i) {
                try {
                    openPtapiSessionInternal(msDSNSerial[i]);
                    return;
                } catch (PtException ex) {
                    closeSession();
                    exResult = ex;
                }
            }

            for (int i = 0; i < mDSNUsb.length; ++i) {
                try {
                    PtDeviceListItem[] dlis = mPtGlobal.enumerateDevices(mDSNUsb[i]);
                    // Kept even when the list is empty or every device fails to open, so after a
                    // full failed search mydsn can hold the last enumerated DSN and the next call
                    // tries that directly.
                    mydsn = mDSNUsb[i];

                    for (int j = 0; j < dlis.length; ++j) {
                        String dsn = dlis[j].dsnSubString;
                        try {
                            mydsn = dsn;
                            openPtapiSessionInternal(dsn);
                            return;
                        } catch (PtException ex) {
                            closeSession();
                            mydsn = "";
                            exResult = ex;
                        }
                    }
                } catch (PtException ex) {
                    // -1004: enumeration not supported for this DSN, try the next one
                    if (ex.getCode() != -1004) {
                        // Any other enumeration error stops the whole search with that message,
                        // skipping the remaining DSNs.
                        showDialog(Constants.DIALOG_TYPE.ERROR, "Enumeration failed - " + ex.getMessage());
                        return;
                    }
                }
            }
        }

        // exResult holds the most recent open failure, whose message is shown; otherwise a generic
        // no-device message appears.
        if (exResult == null) {
            showDialog(Constants.DIALOG_TYPE.ERROR, "No device found");
        } else {
            showDialog(Constants.DIALOG_TYPE.ERROR, "Error during device opening - " + exResult.getMessage());
        }
    }


    /**
     * mConn is assigned before info() is read, so on a thrown exception the caller's closeSession
     * still closes it. For the three listed codes the session is reopened with an nvmprefix. If
     * info still fails, the internal NVM is formatted, the session reopened, and the sensor
     * calibrated when bit 0x20000000 of sensorType is clear. Any other code is rethrown to
     * openPtapiSession.
     */
    private void openPtapiSessionInternal(String dsn) throws PtException {
        mConn = (PtConnectionAdvancedI) mPtGlobal.open(dsn);

        try {
            mSensorInfo = mConn.info();
        } catch (PtException ex) {
            // Sensor data missing: reopen with an NVM prefix, formatting and calibrating if still unreadable
            if (ex.getCode() == -1118
                    || ex.getCode() == -1102
                    || ex.getCode() == -1086) {
                // Only the local dsn gets the prefix; mydsn keeps the plain string, so each later
                // open repeats this reopen.
                dsn += ",nvmprefix=" + msNvmPath + "/";
                mConn.close();
                mConn = null;
                mConn = (PtConnectionAdvancedI) mPtGlobal.open(dsn);

                try {
                    mSensorInfo = mConn.info();
                    functionalityAntispoofing = checkFunctionality(mSensorInfo.fwFunctionality, 4);
                    functionalityStrip = checkFunctionality(mSensorInfo.fwFunctionality, 8);
                    // After a successful reopen, configuration happens here and the capability
                    // logging below is skipped.
                    configureOpenedDevice();
                    return;
                } catch (PtException infoEx) {
                    mConn.formatInternalNVM(0, null, null);
                    mConn.close();
                    mConn = null;
                    mConn = (PtConnectionAdvancedI) mPtGlobal.open(dsn);
                    mSensorInfo = mConn.info();
                    if ((mSensorInfo.sensorType & 0x20000000) == 0) {
                        // Info is read again after calibrating so mSensorInfo matches the
                        // calibrated sensor.
                        mConn.calibrate(2);
                        mSensorInfo = mConn.info();
                    }
                }
            } else {
                throw ex;
            }
        }


        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwVersion=" + mSensorInfo.fwVersion);

        // Both flags use checkFunctionality, which requires every bit of the mask to be set.
        functionalityAntispoofing = checkFunctionality(mSensorInfo.fwFunctionality, 4);
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_ANTISPOOF]=" + functionalityAntispoofing);

        functionalityStrip = checkFunctionality(mSensorInfo.fwFunctionality, 8);
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_STRIP]=" + functionalityStrip);

        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_EXTEEPROM]=" + checkFunctionality(mSensorInfo.fwFunctionality, 2));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_FINGER_DETECT]=" + checkFunctionality(mSensorInfo.fwFunctionality, 32));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_SC]=" + checkFunctionality(mSensorInfo.fwFunctionality, 16));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_SECCHAN_V2]=" + checkFunctionality(mSensorInfo.fwFunctionality, 128));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_SECCHAN_V3]=" + checkFunctionality(mSensorInfo.fwFunctionality, 256));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_SIO]=" + checkFunctionality(mSensorInfo.fwFunctionality, 65536));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_SPI]=" + checkFunctionality(mSensorInfo.fwFunctionality, 262144));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_STANDARD]=" + checkFunctionality(mSensorInfo.fwFunctionality, 1));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_TURBOMODE]=" + checkFunctionality(mSensorInfo.fwFunctionality, 64));
        Log.d("NVS::FingerPrintActivity", "mSensorInfo.fwFunctionality[PT_FWFUNC_USB]=" + checkFunctionality(mSensorInfo.fwFunctionality, 131072));

        // Runs on every successful open, so each new session gets the same overrides.
        configureOpenedDevice();
    }

    /**
     * Reads session configuration version 5, logs the current values, overrides several fields,
     * and writes the result back as version 5. Any library exception propagates, so
     * openPtapiSession treats a failed configuration like a failed open and closes the session.
     */
    private void configureOpenedDevice() throws PtException {

        Log.d("NVS::FingerPrintActivity", "configureOpenedDevice");

        PtSessionCfgV5 sessionCfg = (PtSessionCfgV5) mConn.getSessionCfgEx((short) 5);

        Log.d("NVS::FingerPrintActivity", "sessionCfg.enrollMaxMinu=" + sessionCfg.enrollMaxMinu);
        Log.d("NVS::FingerPrintActivity", "sessionCfg.enrollMaxSize=" + sessionCfg.enrollMaxSize);

        PtExtendedInfoV2 extendedInfoV2 = (PtExtendedInfoV2) mConn.extendedInfo();

        Log.d("NVS::FingerPrintActivity", "extendedInfoV2.fwFunctionality2=" + extendedInfoV2.fwFunctionality2);

        Log.d("NVS::FingerPrintActivity", "AvailableMemory[all]=" + mConn.getAvailableMemory(-1));
        Log.d("NVS::FingerPrintActivity", "AvailableMemory[internal]=" + mConn.getAvailableMemory(0));
        Log.d("NVS::FingerPrintActivity", "AvailableMemory[external]=" + mConn.getAvailableMemory(1));

        Log.d("NVS::FingerPrintActivity", "antispoofingEnable=" + sessionCfg.antispoofingEnable);
        Log.d("NVS::FingerPrintActivity", "antispoofingRejectsEnrollment=" + sessionCfg.antispoofingRejectsEnrollment);
        Log.d("NVS::FingerPrintActivity", "antispoofingSecurityLevel=" + sessionCfg.antispoofingSecurityLevel);
        Log.d("NVS::FingerPrintActivity", "bioEnrollInputType=" + sessionCfg.bioEnrollInputType);
        Log.d("NVS::FingerPrintActivity", "bioVerifyInputType=" + sessionCfg.bioVerifyInputType);
        Log.d("NVS::FingerPrintActivity", "securitySetting=" + sessionCfg.securitySetting);
        Log.d("NVS::FingerPrintActivity", "consolidationType=" + sessionCfg.consolidationType);
        Log.d("NVS::FingerPrintActivity", "consolidationSecurityLevel=" + sessionCfg.consolidationSecurityLevel);
        Log.d("NVS::FingerPrintActivity", "retuning=" + sessionCfg.retuning);
        Log.d("NVS::FingerPrintActivity", "fdetFlags=" + sessionCfg.fdetFlags);
        Log.d("NVS::FingerPrintActivity", "suspendInSleep=" + sessionCfg.suspendInSleep);
        Log.d("NVS::FingerPrintActivity", "recNoiseRobustness=" + sessionCfg.recNoiseRobustness);
        Log.d("NVS::FingerPrintActivity", "recNoiseRobustnessTrigger=" + sessionCfg.recNoiseRobustnessTrigger);
        Log.d("NVS::FingerPrintActivity", "recFlags=" + sessionCfg.recFlags);
        Log.d("NVS::FingerPrintActivity", "powerFlags=" + sessionCfg.powerFlags);
        Log.d("NVS::FingerPrintActivity", "callbackLevel=" + sessionCfg.callbackLevel);
        Log.d("NVS::FingerPrintActivity", "latentDetect=" + sessionCfg.latentDetect);
        Log.d("NVS::FingerPrintActivity", "identificationThreshold=" + sessionCfg.identificationThreshold);

        Log.d("NVS::FingerPrintActivity", "extractionMaxMinu=" + sessionCfg.extractionMaxMinu);
        Log.d("NVS::FingerPrintActivity", "enrollMaxMinu=" + sessionCfg.enrollMaxMinu);
        Log.d("NVS::FingerPrintActivity", "ExtractionMaxSize=" + sessionCfg.extractionMaxSize);
        Log.d("NVS::FingerPrintActivity", "EnrollMaxSize=" + sessionCfg.enrollMaxSize);
        Log.d("NVS::FingerPrintActivity", "EnableScanQualityQuery=" + sessionCfg.enableScanQualityQuery);
        Log.d("NVS::FingerPrintActivity", "sensorSecurityMode=" + sessionCfg.sensorSecurityMode);
        Log.d("NVS::FingerPrintActivity", "templateType=" + sessionCfg.templateType);

        sessionCfg.sensorSecurityMode = 0;
        // OR keeps every callback bit the device already had and adds 0x40000.
        sessionCfg.callbackLevel |= 0x40000;
        // parseByte("3") yields the byte 3, the same value also used for consolidation and
        // template type.
        sessionCfg.securitySetting = Byte.parseByte("3");

        sessionCfg.multipleEnroll = 0;
        sessionCfg.consolidationType = Byte.parseByte("3");

        // The antispoofing fields are written only when the firmware reports antispoofing;
        // otherwise the device's values are sent back unchanged.
        if (functionalityAntispoofing) {
            sessionCfg.antispoofingEnable = 0;
            sessionCfg.antispoofingRejectsEnrollment = 0;
            sessionCfg.antispoofingSecurityLevel = Byte.parseByte("3");
        }
        sessionCfg.templateType = Byte.parseByte("3");
        mConn.setSessionCfgEx((short) 5, sessionCfg);
    }

    /**
     * Opens the session on the calling UI thread. On failure it shows a toast; otherwise it starts
     * an OpEnroll worker only when none is running, so extra Start presses during a capture are
     * ignored.
     */
    private void enroll(final ImageView imageView) {
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "   ", "info");
        mConn = openFingerprintConnection();
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "openFingerprintConnection", "info");
        if (mConn == null) {
            LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "openFingerprintConnection  failed", "info");
            Toast.makeText(FingerPrintActivity.this, (getString(R.string.error_fb_init)), Toast.LENGTH_SHORT).show();
        } else {
            synchronized (mCond) {
                if (mRunningOp == null) {

                    mRunningOp = new OpEnroll(mConn) {
                        // Called from the worker and moved to the UI thread. A non-empty bitmap is
                        // displayed and saved to the private file, the cache is deleted, and the
                        // bitmap is saved to the public file. lastBitmap is not updated here.
                        protected void onSendResult(final Bitmap bitmap) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ((bitmap != null) && (bitmap.getByteCount() != 0)) {
                                        imageView.setImageBitmap(bitmap);
                                        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "size of bitmap is " + bitmap.getByteCount() + "     onSendResult saveFingerPrintImage", "info");
                                        DataBaseManager.saveFingerPrintImage(FingerPrintActivity.this, NameTableDataBase.getFileFingerPrint(FingerPrintActivity.this, selectedId), selectedId, bitmap);
                                        DataBaseManager.deleteCache(FingerPrintActivity.this, selectedId);
                                        DataBaseManager.saveFingerPrintImage(FingerPrintActivity.this, NameTableDataBase.getFilePublicFolderUserFingerPrint(FingerPrintActivity.this, selectedId), selectedId, bitmap);
                                    } else {
                                        Toast.makeText(FingerPrintActivity.this, (getString(R.string.error_fb_init)), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        }

                        // Clearing under the same lock and notifying is what releases
                        // cancelRunningOperation's wait.
                        protected void onFinished() {
                            synchronized (mCond) {
                                LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "onFinish", "info");
                                mRunningOp = null;
                                mCond.notifyAll();
                            }
                        }

                        // Worker status messages go through showDialog, replacing whatever dialog
                        // is currently shown.
                        protected void onDisplayMessage(Constants.DIALOG_TYPE type, int resourceId) {
                            LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "onDisplayMessage " + getString(resourceId), "info");
                            showDialog(type, resourceId);
                        }

                        protected void onDisplayMessage(Constants.DIALOG_TYPE type, String msg) {
                            showDialog(type, msg);
                            LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "onDisplayMessage " + msg, "info");
                        }

                        // Relies on a progress dialog being current; see updateProgressDialog.
                        protected void onUpdateProgressDisplay(int percent) {
                            updateProgressDialog(percent);
                            LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "onUpdateProgressDisplay ", "info");
                        }

                        protected void onUpdateMessageDisplay(int resourceId) {
                            updateProgressDialog(getString(resourceId));
                            LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "onUpdateMessageDisplay " + getString(resourceId), "info");
                        }
                    };
                    mRunningOp.start();
                }
            }
        }
    }

    /**
     * Casts the current dialog to ProgressDialog, so it expects a progress dialog to be showing
     * rather than an alert.
     */
    private void updateProgressDialog(final int percent) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    ((ProgressDialog) dialog).setProgress(percent);
                }
            }
        });
    }

    /**
     * Same cast as the int overload; only the message text of the current progress dialog changes.
     */
    private void updateProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    ((ProgressDialog) dialog).setMessage(msg);
                }
            }
        });
    }

    /**
     * Builds an alert whose title is the message. Its OK button has an empty handler, so pressing
     * it only dismisses the dialog; the dialog field keeps the reference until showDialog or
     * hideDialog replaces it.
     */
    private AlertDialog createDialog(String msg, int icon) {
        LogConst.logMsg(FingerPrintActivity.this, "NVS::FingerPrintActivity    createDialog", "initializedData", "info");
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setIcon(icon);
        dlg.setTitle(msg);
        dlg.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return dlg;
    }

    /**
     * True only when every bit of bfMask is set in fwNum. For example, fwNum 12 (binary 1100)
     * gives true for masks 4 and 8 and false for mask 2, and mask 12 needs both bits.
     */
    private boolean checkFunctionality(int fwNum, int bfMask) {
        if ((fwNum & bfMask) == bfMask) {
            return true;
        } else {
            return false;
        }
    }

}
