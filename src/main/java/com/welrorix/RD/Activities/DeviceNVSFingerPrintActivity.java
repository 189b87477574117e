/*
 * Captures a fingerprint image for the record whose id and name arrive as intent extras, shows it,
 * and stores or discards it through the OK, Clear and Cancel buttons. Pressing Start registers a
 * USB-attach receiver, runs the power calls and schedules a 5-second timeout. The attach broadcast
 * or the timeout posts message 111 to `handler`, which starts capture only for two known
 * vendor/product id pairs. Capture opens the USB context and runs an FPScan that reports through
 * `mHandler`. On MESSAGE_SHOW_IMAGE the scan is stopped and the shared static byte buffer is
 * drawn, saved and signalled on `mSyncObj`.
 */
package com.welrorix.RD.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.futronictech.FPScan;
import com.futronictech.UsbDeviceDataExchangeImpl;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;
import com.xiongdi.natives.EmpPad;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class DeviceNVSFingerPrintActivity extends AppCompatActivity {
    /**
     * Message codes handled by `mHandler`. MESSAGE_TRACE has no case there, so such messages are
     * ignored.
     */
    public static final int MESSAGE_SHOW_MSG = 1;
    public static final int MESSAGE_SHOW_SCANNER_INFO = 2;
    public static final int MESSAGE_SHOW_IMAGE = 3;
    public static final int MESSAGE_ERROR = 4;
    public static final int MESSAGE_TRACE = 5;
    /**
     * Public static flags are shared by every instance. onCreate resets mUsbHostMode, mLFD, mFrame
     * and mInvertImage each time. mStop is set true whenever a scan is being stopped.
     */
    public static boolean mUsbHostMode = true;
    public static boolean mLFD;
    public static boolean mFrame = true;
    public static boolean mStop;
    public static boolean mInvertImage = true;
    public static boolean mNFIQ;
    /**
     * ShowBitmap calls notifyAll on this lock only after the image is drawn and saved, so a thread
     * waiting on it resumes after storage is done.
     */
    public static Object mSyncObj = new Object();
    /**
     * One unsigned gray byte per pixel, row by row, sized width*height by
     * InitFingerPictureParameters. For example, 320x480 gives 153600 bytes.
     */
    public static byte[] mImageFP = null;
    public static int mImageWidth;
    public static int mImageHeight;

    private static final int REQUEST_FILE_FORMAT = 1;
    /**
     * Drawing buffers that InitFingerPictureParameters allocates and ShowBitmap reuses. ShowBitmap
     * indexes mPixels, so it cannot work before those buffers exist.
     */
    private static Bitmap mBitmapFP = null;
    private static Canvas mCanvas = null;
    private static Paint mPaint = null;
    private static int[] mPixels = null;
    /**
     * Holds either the image loaded from `path` in init or the bitmap just captured. It is the
     * same object as mBitmapFP, so a later capture redraws it. The OK button reads it.
     */
    private static Bitmap lastBitmap;
    final String TAG = "NVS_DeviceNVSFingerPrintActivity";
    int debugMode = 0;
    int releaseMode = 1;
    /**
     * releaseMode makes Start run the hardware capture; any other value makes Start copy a file
     * instead, through testFileData.
     */
    int DeviceMode = releaseMode;
    ImageView fingerImageView;
    ProgressDialog progressDialog;
    String selectedId;
    String selectedName;
    Button startButton;
    Button cancelButton;
    Button clearButton;
    Button okButton;
    boolean canStart;
    /**
     * Records that the power calls have run, so a later Start first turns power off, and so
     * onDestroy and the timeout know to shut it down.
     */
    private boolean mPowered;
    private ImageView fingerIconImageView;
    private String path;
    private TextView selectNameTextView;
    private TextView messageTextView;
    private FPScan mFPScan = null;
    private UsbDeviceDataExchangeImpl usb_host_ctx = null;
    /**
     * Given to both the USB context and each FPScan. It is created on the main thread with the
     * activity, so its toasts and view changes run there.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_SHOW_MSG:
                    String s = (String) msg.obj;
                    Toast.makeText(DeviceNVSFingerPrintActivity.this, s, Toast.LENGTH_SHORT).show();
                    break;

                case MESSAGE_SHOW_SCANNER_INFO:
                    s = (String) msg.obj;
                    Toast.makeText(DeviceNVSFingerPrintActivity.this, s, Toast.LENGTH_SHORT).show();
                    break;

                case MESSAGE_SHOW_IMAGE:
                    // The scanner is stopped and dropped before drawing, so the Start button is
                    // re-enabled by the time the image appears.
                    StopCapture();
                    ShowBitmap();
                    break;

                case MESSAGE_ERROR:
                    // After an error the Start button is re-enabled so the user can retry.
                    startButton.setEnabled(true);
                    break;

                // scanner device opened
                case 255:

                    // Reached when OpenDevice in StartCapture was still pending; the scan starts
                    // here once the device is opened.
                    if (usb_host_ctx.ValidateContext()) {
                        if (StartScan()) {
                            startButton.setEnabled(false);
                        }
                    } else {
                        Toast.makeText(DeviceNVSFingerPrintActivity.this, "Can't open scanner device", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // access to scanner device denied
                case 256:
                    Toast.makeText(DeviceNVSFingerPrintActivity.this, "User deny scanner device", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    boolean isClear;
    boolean isDone;
    Menu menu;
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // The vendor and product ids travel as arg1 and arg2 of message 111. `handler`
                // decides from them whether to start capture.
                handler.obtainMessage(111, device.getVendorId(), device.getProductId()).sendToTarget();
            }
        }
    };

    public DeviceNVSFingerPrintActivity() {
    }

    /**
     * Replaces all buffers on each call. For example, width 4 and height 3 give a 12-byte mImageFP
     * and a 12-int mPixels. A paint with saturation 0 keeps the drawn image gray even though the
     * bitmap is RGB_565.
     */
    public static void InitFingerPictureParameters(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        mImageFP = new byte[mImageWidth * mImageHeight];
        mPixels = new int[mImageWidth * mImageHeight];
        mBitmapFP = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        mCanvas = new Canvas(mBitmapFP);
        mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This handler applies to every thread in the process, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(DeviceNVSFingerPrintActivity.this));

        setContentView(R.layout.activity_finger_print);

        Utils.changeLayoutDirection(this);
        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "initToolBar", "info");
        // These statics outlive any previous instance, so they are reset before the USB context is
        // built.
        mFrame = true;
        mUsbHostMode = true;
        mLFD = false;
        mInvertImage = true;
        this.usb_host_ctx = new UsbDeviceDataExchangeImpl(this, this.mHandler);
        // The starting intent must carry extras with "job_id" and "name"; if getExtras() returned
        // null, this line would throw.
        selectedId = getIntent().getExtras().getString("job_id");
        selectedName = getIntent().getExtras().getString("name");
        //  --------------------------------------------------------------- initToolBar

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        selectNameTextView = findViewById(R.id.name_toolbar_textView);
        messageTextView = findViewById(R.id.msg_textView);
        selectNameTextView.setText(selectedName);
        messageTextView.setText(R.string.finger_print_message);

        fingerIconImageView = findViewById(R.id.icon_imageView);
        fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint));
        if (MySharedPreference.isArabic(this)) {
            toolbar.setNavigationIcon(R.drawable.ico_arrow_right);
        }

        //  --------------------------------------------------------------- initPhoto

        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "initPhoto fingerPrint", "info");
        // Internal-storage file for this record's fingerprint. init loads an existing image from
        // it, and the OK button copies it to the public folder.
        path = getFilesDir() + "/" + NameTableDataBase.getUrlFingerPrint(DeviceNVSFingerPrintActivity.this, selectedId);

        //  --------------------------------------------------------------- initializedData

        init();
    }

    /**
     * Either the attach broadcast or the 5-second timeout message ends the wait. `handler` handles
     * whichever arrives first and removes the other. The dialog is not cancelable, so the user
     * waits for one of them.
     */
    void CaptureFingerPrint() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Power on Fingerprint Device ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // The receiver is registered before power-on so an attach broadcast sent right after
        // power-on is not missed.
        registerReceiver(mUsbReceiver, filter);
        // If power was already on from an earlier Start, it is switched off and the power manager
        // closed first, so the device goes through a full power cycle.
        if (mPowered) {
            EmpPad.FingerPrintPowerOff();
            EmpPad.ClosePowerManager();
        }
        EmpPad.OpenPowerManager();
        EmpPad.FingerPrintPowerOn();
        mPowered = true;
        // Arguments -1 and -1 mark the timeout; in `handler` they match the 0xffffffff checks.
        handler.sendMessageDelayed(handler.obtainMessage(111, -1, -1), 5000);

    }

    /**
     * Stops any running scan, then closes and reopens the USB context at index 0. If the open is
     * pending, the result comes later to `mHandler` as message 255 or 256, so no toast is shown
     * here.
     */
    void StartCapture() {
        if (mFPScan != null) {
            mStop = true;
            mFPScan.stop();
        }
        // mStop is cleared only after the old scanner has been told to stop.
        mStop = false;

        if (mUsbHostMode) {
            usb_host_ctx.CloseDevice();
            if (usb_host_ctx.OpenDevice(0, true)) {
                if (StartScan()) {
                    startButton.setEnabled(false);
                }
            } else if (!usb_host_ctx.IsPendingOpen()) {
                Toast.makeText(this, "Can not start scan operation.\nCan't open scanner device", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (StartScan()) {
                startButton.setEnabled(false);
            }
        }

    }

    /**
     * mStop is set before stopping so both the flag and the stop call signal the scan to end.
     * Dropping mFPScan lets StartCapture and onDestroy skip it later.
     */
    void StopCapture() {
        mStop = true;

        if (mFPScan != null) {
            mFPScan.stop();
            mFPScan = null;
        }

        startButton.setEnabled(true);
    }

    /**
     * Always returns true, so every caller disables the Start button after calling it.
     */
    private boolean StartScan() {
        mFPScan = new FPScan(this.usb_host_ctx, mHandler);
        mFPScan.start();
        return true;
    }

    /**
     * Each byte is masked with 0xFF to get 0..255 and used for all three channels. For example,
     * byte -56 becomes 200, giving Color.rgb(200,200,200). The int array is drawn with a stride of
     * one image width.
     */
    private void ShowBitmap() {
        for (int i = 0; i < DeviceNVSFingerPrintActivity.mImageWidth * DeviceNVSFingerPrintActivity.mImageHeight; i++) {
            DeviceNVSFingerPrintActivity.mPixels[i] = Color.rgb(DeviceNVSFingerPrintActivity.mImageFP[i] & 0xFF,
                    DeviceNVSFingerPrintActivity.mImageFP[i] & 0xFF,
                    DeviceNVSFingerPrintActivity.mImageFP[i] & 0xFF);
        }

        DeviceNVSFingerPrintActivity.mCanvas.drawBitmap(DeviceNVSFingerPrintActivity.mPixels, 0, DeviceNVSFingerPrintActivity.mImageWidth, 0, 0,
                DeviceNVSFingerPrintActivity.mImageWidth, DeviceNVSFingerPrintActivity.mImageHeight, false, DeviceNVSFingerPrintActivity.mPaint);
        fingerImageView.setImageBitmap(mBitmapFP);
        fingerImageView.invalidate();
        lastBitmap = mBitmapFP;

        // The image is saved to the record's file. The cache is cleared, and a second copy goes to
        // the public-folder path.
        if (lastBitmap.getByteCount() != 0) {
            LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::FingerPrintActivity    enroll", "onSendResult saveFingerPrintImage", "info");
            DataBaseManager.saveFingerPrintImage(this, NameTableDataBase.getFileFingerPrint(DeviceNVSFingerPrintActivity.this, selectedId),
                    selectedId, lastBitmap);
            DataBaseManager.deleteCache(DeviceNVSFingerPrintActivity.this, selectedId);
            DataBaseManager.saveFingerPrintImage(this,
                    NameTableDataBase.getFilePublicFolderUserFingerPrint(DeviceNVSFingerPrintActivity.this, selectedId),
                    selectedId, lastBitmap);
        } else {
            // Shown when the bitmap reports zero bytes; nothing is saved.
            Toast.makeText(this, getString(R.string.error_fb_init), Toast.LENGTH_SHORT).show();
        }

        // The notify comes last, after both saves.
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
    }

    /**
     * Loads any image already stored at `path` and marks the icon as done, then wires the four
     * buttons, which share the isClear and isDone flags.
     */
    private void init() {
        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "initializedData", "info");
        this.fingerImageView = findViewById(R.id.finger_print_imageView);
        lastBitmap = GetFromDataBase.GetImage(this, path);
        if (lastBitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), lastBitmap);
            fingerImageView.setImageDrawable(bitmapDrawable);
            fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint_ok));
        }

        okButton = findViewById(R.id.ok_button);
        clearButton = findViewById(R.id.clear_button);
        cancelButton = findViewById(R.id.cancel_button);
        startButton = findViewById(R.id.start_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "ok_button    setOnClickListener", "info");
                // A stored or captured image that was not cleared is copied to the public folder
                // before finishing. Once Clear is pressed, isClear stays true for the rest of this
                // activity, so this branch is skipped.
                if (lastBitmap != null && !isClear) {
                    DataBaseManager.deleteCache(DeviceNVSFingerPrintActivity.this, selectedId);
                    try {
                        NVSUtility.copy(new File(path), new File(NameTableDataBase.getFilePublicFolderUserFingerPrint(DeviceNVSFingerPrintActivity.this, selectedId)));
                    } catch (IOException e) {
                        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "ok_button    setOnClickListener   Exception  " + e.getMessage(), "Exception");
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    // isDone lets the user leave after pressing Start even without an image.
                    // Otherwise the icon is reset and the user is prompted to start.
                    if (isDone) {
                        finish();
                    } else {
                        fingerIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__fingerprint_non));
                        Toast.makeText(DeviceNVSFingerPrintActivity.this, getString(R.string.start_finger_print_message), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "clearButton    setOnClickListener", "info");
                // Clear only resets views and flags; no file is removed here. Removal happens in
                // Cancel when isClear is set.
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
                LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "cancel_button    setOnClickListener", "info");
                // Both stored entries for the record are dropped only after Clear or Start;
                // otherwise Cancel just closes.
                if (isClear || isDone) {
                    DataBaseManager.dropTableFromDataBase(DeviceNVSFingerPrintActivity.this, NameTableDataBase.getUrlFingerPrint(DeviceNVSFingerPrintActivity.this, selectedId));
                    DataBaseManager.dropTableFromDataBase(DeviceNVSFingerPrintActivity.this, NameTableDataBase.getUrlPublicFolderUserFingerPrint(DeviceNVSFingerPrintActivity.this, selectedId));
                }
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreate", "startButton    setOnClickListener", "info");
                // isDone is set before capture begins, so OK and Cancel treat the session as done
                // even if no image arrives.
                isDone = true;
                if (DeviceMode == releaseMode) {
                    CaptureFingerPrint();
                } else {
                    testFileData();
                }
            }
        });

    }

    /**
     * Receives message 111 from the USB receiver or the power-on timeout and decides whether to
     * start capture.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                // Removing pending 111 messages cancels the timeout when the attach arrived first.
                handler.removeMessages(111);
                // This pairs with the registerReceiver in CaptureFingerPrint, which runs before
                // each message 111 is scheduled.
                unregisterReceiver(mUsbReceiver);
                progressDialog.cancel();
                // Two vendor/product id pairs start capture. Any other attached device is only
                // logged, and power stays on.
                if (msg.arg1 == 0x1481 && msg.arg2 == 0x88) {
                    StartCapture();
                } else if (msg.arg1 == 0x1fba && msg.arg2 == 0x27) {
                    StartCapture();
                } else if (msg.arg1 == 0xffffffff && msg.arg2 == 0xffffffff) {
                    Toast.makeText(DeviceNVSFingerPrintActivity.this, "power on fingerprint device time out", Toast.LENGTH_SHORT).show();
                    EmpPad.FingerPrintPowerOff();
                    EmpPad.ClosePowerManager();
                    mPowered = false;
                } else {
                    Log.e("SubscriptionFromActivity", "handleMessage: unacquainted message");
                }
            }
        }
    };

    /**
     * With DeviceMode not releaseMode, copies a file named finger_print.png from Downloads/job
     * into this record's job folder. It creates the target file if it is missing and logs any
     * IOException per file.
     */
    private void testFileData() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/job");
        Log.d("NVS::DeviceNVSFingerPrintActivity  onTaskFinished  file    ", file.getAbsolutePath());
        if (file.exists()) {
            File[] folderJob = file.listFiles();
            Log.d("NVS::DeviceNVSFingerPrintActivity  onTaskFinished  folderJob    ", folderJob.length + "");
            for (int i = 0; i < folderJob.length; i++) {
                Log.d("NVS::DeviceNVSFingerPrintActivity  onTaskFinished  folderJob[i].getAbsolutePath()    ", folderJob[i].getAbsolutePath() + "");
                try {
                    if (folderJob[i].getName().equals("finger_print.png")) {
                        File fileInJob = new File(NameTableDataBase.getFileJobFolder(DeviceNVSFingerPrintActivity.this, selectedId) + "/" + folderJob[i].getName());
                        Log.d("NVS::DeviceNVSFingerPrintActivity", "onTaskFinished  fileInJob   " + fileInJob.getAbsolutePath());
                        if (!fileInJob.exists()) {
                            fileInJob.createNewFile();
                        }
                        NVSUtility.copy(new File(folderJob[i].getAbsolutePath()), fileInJob);
                    }
                } catch (IOException e) {
                    Log.d("NVS::DeviceNVSFingerPrintActivity", "onTaskFinished  Exception  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finger_print, menu);
        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onCreateOptionsMenu", "   ", "info");

        return true;
    }

    @SuppressLint("ResourceType")
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onOptionsItemSelected", "   item selected is" + id, "info");

        switch (id) {
            case R.id.settings:
                DeviceManager.GoToSettingsActivity(this);
                return true;
            case R.id.logout:
                MySharedPreference.logout(this);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onConfigurationChanged", "   ", "info");

        // The layout direction follows the stored language preference rather than the system
        // locale, and is set before passing the configuration to super.
        if (MySharedPreference.isArabic(this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onDestroy", "   ", "info");
        super.onDestroy();

        mStop = true;
        if (mFPScan != null) {
            mFPScan.stop();
            mFPScan = null;
        }

        this.usb_host_ctx.CloseDevice();
        this.usb_host_ctx.Destroy();
        // Nulling the context means any later use of it in this instance would fail.
        this.usb_host_ctx = null;

        if (mPowered) {
            EmpPad.FingerPrintPowerOff();
            EmpPad.ClosePowerManager();
            mPowered = false;
        }
    }

    @Override
    protected void onPause() {
        LogConst.logMsg(DeviceNVSFingerPrintActivity.this, "NVS::DeviceNVSFingerPrintActivity    onPause", "   ", "info");
        super.onPause();
    }

}
