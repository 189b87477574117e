/*
 * Fills, shows and checks an identity form for one job, taking the data from a smart card in a USB
 * reader and storing it as JSON through DataBaseManager. Pressing read clears the stored form,
 * registers a broadcast receiver, creates the Reader and starts a background task that polls once
 * a second until a reader opens. Inserting a card then triggers power, protocol setup, APDU reads,
 * parsing into a card-data object, and a save and getForm on the UI thread, which also releases
 * the reader. The isReg flag tracks that registration across the cancel button, that save step and
 * onDestroy. Pressing OK checks the stored form against validation settings before finishing.
 */
package com.welrorix.RD.Activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.acs.smartcard.Reader;
import com.google.gson.Gson;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Model.KuwaitiData;
import com.welrorix.RD.Model.PublicDataParserAE;
import com.welrorix.RD.Model.clsIdForm;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsValidationSmartCard;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.Utilities;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class IdFormActivity extends AppCompatActivity {
    /**
     * The PendingIntent built in InitializeReader and the receiver's filter share this action, and
     * the permission reply reaches mReceiver only because both use the same value.
     */
    private static final String ACTION_USB_PERMISSION =
            "com.android.example.USB_PERMISSION";
    /**
     * Labels indexed by reader card state. The state listener maps any state outside
     * CARD_UNKNOWN..CARD_SPECIFIC to CARD_UNKNOWN before using it as an index here.
     */
    private static final String[] stateStrings =
            {"Unknown", "Absent", "Present", "Swallowed", "Powered", "Negotiable", "Specific"};
    private static final int MAX_LINES = 25;
    /**
     * Three power-action labels. PowerOn maps any action outside 0..2 to 2, the index of the last
     * label.
     */
    private static final String[] powerActionStrings = {
            "Power Down",
            "Cold Reset",
            "Warm Reset",
    };
    String selectedName;
    /**
     * Job id read from the launching intent. Every stored path used here (form JSON, job folder,
     * public folder, job record) is derived from it, so it must be set before getForm or any save
     * runs; init reads it first for that reason.
     */
    String selectedId;
    EditText civilIdEditText, atitleEditText, firstNameArabicEditText, secondNameArabicEditText,
            thirdNameArabicEditText, fourthNameArabicEditText, firstNameEnglishEditText, secondNameEnglishEditText,
            thirdNameEnglishEditText, fourthNameEnglishEditText, sexArabicEditText, sexEnglishEditText,
            nationalityArabicEditText, nationalityEnglishEditText, birthdayEditText, issuanceDateEditText,
            expiryDateEditText, documentNoEditText, serialNoEditText, destEditText, blockEditText,
            streetEditText, floorEditText, MOIRefEditText, MOIIndcEditText, UnCodeEditText, PlotEditText,
            UnitNoEditText, UnitTypeEditText, ResidencyArticleEditText, BloodTypeEditText, GuardianCivilIDNOEditText,
            TELEditText, EMAILADDRESSEditText, ADDITIONALEditText;
    TextView atitleTextView, MOIRefTextView, MOIIndcTextView, UnCodeTextView, DestTextView, PlotTextView,
            UnitTypeTextView, UnitNoTextView, FloorTextView, TELTextView;
    ImageView formIconImageView;
    /**
     * Display strings for the three dates, filled by viewValidDate and read by getForm. Each is
     * overwritten only when the stored date is non-null.
     */
    String bdate;
    String cardIssueDate;
    String cardExpiryDate;
    TextView selectNameTextView;
    Button readIdFormButton, cancelIdFormButton, okIdFormButton, clearIdFormButton;
    TextView messageTextView, firstNameArabicTextView, secondNameArabicTextView, thirdNameArabicTextView,
            fourthNameArabicTextView, firstNameEnglishTextView, secondNameEnglishTextView, thirdNameEnglishTextView,
            fourthNameEnglishTextView, sexArabicTextView, sexEnglishTextView, nationalityArabicTextView,
            nationalityEnglishTextView;
    /**
     * Boxed card-type constants. CardType is compared with them using ==, which compares
     * references and matches because CardType is assigned these same objects.
     */
    private static Integer CardTypeUnkown = 0;
    private static Integer CardTypeUAE = 1;
    private static Integer CardTypeKuwait = 2;
    /**
     * Last form parsed from stored JSON, replaced by getForm and validationIdForm.
     * validationIdForm saves the public copy only when it is non-null.
     */
    private clsIdForm clsIdFormRead;
    private ProgressDialog progressDialog;
    /**
     * True from registerReceiver in InitializeReader until one of the release points (save step,
     * cancel button) unregisters. Every unregisterReceiver call is guarded by it, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean isReg = false;
    /**
     * Handle of the polling task, kept so cancel(true) can interrupt its sleep. It stays null
     * until the first read press, which is why onDestroy checks it.
     */
    private AsyncTask<Void, Void, Void> connectToUSB;

    /**
     * Selects the read, parse and display routines in ReadCardData, DisplayCardData and
     * viewValidDate. It is assigned only here, in its declaration.
     */
    private Integer CardType = CardTypeKuwait;
    private Integer SelectedFeatures = 0;
    /**
     * A new Reader is built on each InitializeReader call. Transmit, power and ATR calls in this
     * class all address slot 0 of it.
     */
    private Reader mReader;
    private UsbManager mManager;
    private UsbDeviceConnection SelectedUSBConnection;
    private UsbDevice SelectedUSBDevice;
    private PendingIntent mPermissionIntent;
    /**
     * Rebuilt on every detach from the attached devices the reader supports. mSlotList is cleared
     * only when the detached device is the open one.
     */
    private ArrayList<String> mReaderList = new ArrayList<>();
    private ArrayList<String> mSlotList = new ArrayList<>();
    /**
     * Set by getForm once a stored form is on screen. It is cleared by the clear button and by a
     * civil-id mismatch, and the OK button takes the validation path only while it is true.
     */
    boolean isRead;
    Menu menu;
    /**
     * Set true only by a successful OpenDeviceSync. ConnectToUSB3 resets it at the start of each
     * pass and stops polling once it is true.
     */
    private boolean deviceFound = false;
    /**
     * Gates the extra status-byte logging in selectEF and readBinary. Debug is not read by any
     * method here.
     */
    private Boolean DebugIO = false;
    private Boolean Debug = true;
    /**
     * Validation results. Only validationIdForm raises these flags and it never lowers them, so
     * callers reset them before validating.
     */
    Boolean isExpiry = false;
    Boolean isBDay = false;
    Boolean isResidencyArticle = false;
    /**
     * Parsed card data handed from the read step to the display step. ReadCardData sets kData to
     * null first, so a failed Kuwaiti read logs "Data not ready" instead of showing the previous
     * card.
     */
    private PublicDataParserAE uData = null;
    private KuwaitiData kData = null;
    private boolean isCivilID = false;

    /**
     * Raw UAE file contents. UAEParseReadData builds uData only when both EF_IDN_CN and
     * EF_NonModifiableData are filled.
     */
    private byte[] EF_IDN_CN;
    private byte[] EF_NonModifiableData;
    private byte[] EF_Photography;

    // debugMode loads the form from test file data instead of the card reader
    int debugMode = 0;
    int releaseMode = 1;
    /**
     * Chooses the read button's path. releaseMode starts the USB reader; any other value copies
     * the test form through testFileData.
     */
    int DeviceMode = releaseMode;

    /**
     * Handles the two actions InitializeReader registers. A granted permission reply opens the
     * device it names. A detach rebuilds mReaderList from the supported devices still attached,
     * and closes the reader when the detached device is the one mReader holds.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks the receiver instance itself, so the bodies of the two branches never run
                // at the same time.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            logMsg("Opening reader: " + device.getDeviceName() + "...");
                            OpenDeviceSync(device);
                        }
                    } else
                        logMsg("Permission denied for device " + device.getDeviceName());
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                synchronized (this) {
                    mReaderList.clear();
                    for (UsbDevice device : mManager.getDeviceList().values()) {
                        if (mReader.isSupported(device)) {
                            mReaderList.add(device.getDeviceName());
                        }
                    }
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Comparing with mReader.getDevice() limits closing to the reader that is
                    // actually open. Other devices detaching only refresh the list.
                    if (device != null && device.equals(mReader.getDevice())) {
                        mSlotList.clear();
                        logMsg("Closing reader...");
                        CloseDeviceSync();
                    }
                }
            }
        }
    };


    /**
     * Test-mode source of a form. It copies any entry named form_id from the public Downloads/job
     * folder into this job's folder, creating the target file first. An IOException is logged and
     * the loop goes on to the next entry. When Downloads/job does not exist, nothing is copied.
     */
    private void testFileData() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/job");
        Log.d("NVS::IdFormActivity  onTaskFinished  file    ", file.getAbsolutePath());
        if (file.exists()) {
            File[] folderJob = file.listFiles();
            Log.d("NVS::IdFormActivity  onTaskFinished  folderJob    ", folderJob.length + "");
            for (int q = 0; q < folderJob.length; q++) {
                Log.d("NVS::IdFormActivity  onTaskFinished  folderJob[i].getAbsolutePath()    ", folderJob[q].getAbsolutePath() + "");
                try {
                    if (folderJob[q].getName().equals("form_id")) {
                        File myFile = new File(NameTableDataBase.getFileJobFolder(this, selectedId) + "/" + folderJob[q].getName());
                        Log.d("NVS::IdFormActivity", "onTaskFinished  fileInJob   " + myFile.getAbsolutePath());

                        if (!myFile.exists()) {
                            myFile.createNewFile();
                        }
                        NVSUtility.copy(new File(folderJob[q].getAbsolutePath()), myFile);
                    }
                } catch (IOException e) {
                    Log.d("NVS::IdFormActivity", "onTaskFinished  Exception  " + e.getMessage());

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the reader on the given device and sets deviceFound. A failure is returned rather than
     * thrown, so ConnectToUSB3, which ignores the return value, sees deviceFound stay false and
     * tries the next device.
     */
    protected Exception OpenDeviceSync(UsbDevice device) {
        Exception result = null;
        try {
            mReader.open(device);
            deviceFound = true;
            logMsg("Reader name: " + mReader.getReaderName());

        } catch (Exception e) {
            result = e;
        }
        return result;
    }

    protected Void CloseDeviceSync() {
        mReader.close();
        return null;
    }

    /**
     * Wraps Reader.power so the ATR comes back in atr, and an exception goes into e instead of
     * propagating.
     */
    protected PowerResult PowerDeviceSync(int slotNum, int action) {
        PowerResult result = new PowerResult();
        try {
            result.atr = mReader.power(slotNum, action);

        } catch (Exception e) {
            result.e = e;
        }
        return result;
    }

    /**
     * Outcome of a power call: atr on success, e on failure. PowerOn reads only e.
     */
    private class PowerResult {
        public byte[] atr;
        public Exception e;
    }

    /**
     * Runs the polling loop off the UI thread. Any exception ends the task and is logged,
     * including the one ConnectToUSB3 raises when cancel(true) interrupts its sleep. onPostExecute
     * has nothing to do, because the card read is started by the reader's state listener, not by
     * this task.
     */
    private class ConnectToUSB extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ConnectToUSB3();
            } catch (Exception ex) {
                ex.printStackTrace();
                logMsg(ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Polls the attached devices once a second and tries to open each one until one succeeds;
     * after the first success, the remaining devices on that pass are skipped. Example: with two
     * devices where the first throws on open, the second is opened on the same pass and the loop
     * ends. With no devices, it sleeps and retries until interrupted.
     */
    private void ConnectToUSB3() throws Exception {
        while (true) {
            deviceFound = false;
            for (UsbDevice device : mManager.getDeviceList().
                    values()) {
                if (!deviceFound)
                    OpenDeviceSync(device);
            }
            if (deviceFound)
                break;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // The interrupt comes from connectToUSB.cancel(true). Turning it into an exception
                // is the only way this endless loop ends without finding a reader.
                throw new Exception("App is interrupted to be closed");
            }
        }
    }

    /**
     * Variant of ConnectToUSB3 that asks for USB permission instead of opening directly. It
     * requests permission for each device that has a smart-card class interface, and mReceiver
     * opens the device later when the grant arrives. The inner break stops at the first matching
     * interface of a device, and polling stops once any such device has been seen.
     */
    private void ConnectToUSB2() throws Exception {
        boolean ReaderFound = false;
        while (true) {
            deviceFound = false;
            for (UsbDevice device : mManager.getDeviceList().values()) {
                int ifcount = device.getInterfaceCount();
                for (int i = 0; i < ifcount; i++) {
                    UsbInterface usbinterface = device.getInterface(i);
                    // smart card (CCID) interface class
                    if (usbinterface.getInterfaceClass() == 11 && usbinterface.getInterfaceSubclass() == 0) {
                        ReaderFound = true;
                        if (!deviceFound) {
                            SelectedUSBDevice = device;
                            mManager.requestPermission(SelectedUSBDevice, mPermissionIntent);

                            logMsg("Request Permission for " + i);
                        }
                        break;
                    }
                }
            }
            if (ReaderFound)
                break;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                throw new Exception("App is interrupted to be closed");
            }
        }
    }

    /**
     * Powers or resets a slot and only logs the result; an action outside 0..2 becomes 2. Example:
     * PowerOn(0, 5) calls power(0, 2). Errors are logged, not thrown, so the card read in the
     * state listener still goes ahead after a failed power step.
     */
    public void PowerOn(int slotNum, int action) {
        if (action < 0 || action > 2)
            action = 2;
        PowerResult result = PowerDeviceSync(slotNum, action);
        if (result.e != null) {
            logMsg("Power result =" + result.e.getMessage());
        } else {
            logMsg("Power on");
        }
    }

    /**
     * Returns the active protocol, or -1 when the reader throws. The state listener does not look
     * at the value.
     */
    private int SetProtocol(int slotNum, int preferredProtocols) {
        int activeProt = 0;
        try {
            activeProt = mReader.setProtocol(slotNum, preferredProtocols);
            logMsg("SetProtocol done");
        } catch (Exception e) {
            logMsg("SetProtocol " + e.getMessage());
            return -1;
        }
        return activeProt;
    }

    /**
     * Installs ExceptionHandler as the default handler for threads without their own handler
     * before init, so failures during view setup already go through it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        init();
    }


    /**
     * Runs on each read press in release mode. It builds the permission intent, registers
     * mReceiver for permission replies and detaches (setting isReg), creates a new Reader with a
     * card-state listener, and starts the polling task. The listener carries out the whole read,
     * so nothing here waits for a card.
     */
    private void InitializeReader() {
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.registerReceiver(mReceiver, filter);
        isReg = true;
        Log.d("NVS::IdFormActivity", "reg");
        mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        Log.d("NVS::IdFormActivity", "reg1");
        mReader = new Reader(mManager);
        // Called on each slot state change. Only a change into CARD_PRESENT starts a read; every
        // change is logged.
        mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {

            public void onStateChange(int slotNum, int prevState, int currState) {
                // Mapping out-of-range states to CARD_UNKNOWN keeps both values inside
                // stateStrings. An unexpected state is logged as Unknown instead of throwing
                // ArrayIndexOutOfBoundsException.
                if (prevState < Reader.CARD_UNKNOWN || prevState > Reader.CARD_SPECIFIC) {
                    prevState = Reader.CARD_UNKNOWN;
                }
                if (currState < Reader.CARD_UNKNOWN || currState > Reader.CARD_SPECIFIC) {
                    currState = Reader.CARD_UNKNOWN;
                }
                final String outputString =
                        "Slot " + slotNum + ": " +
                                stateStrings[prevState] + " -> " + stateStrings[currState];
                if (currState == Reader.CARD_PRESENT) {
                    logMsg(outputString);
                    try {
                        // One-second pause before powering the newly inserted card. An interrupt
                        // only cuts the pause short, and the read continues.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();

                    }
                    // The reset goes to slot 0, the same slot TransmitAPDU and ATRget use,
                    // whichever slot reported the insertion.
                    PowerOn(0, Reader.CARD_WARM_RESET);


                    // Offers both T=0 and T=1 and lets the reader pick. A failure returns -1, and
                    // the read is still attempted.
                    SetProtocol(slotNum, Reader.PROTOCOL_T0 | Reader.PROTOCOL_T1);

                    Log.d("NVS::IdFormActivity", "beforeReadCard");
                    // Read, parse and display run here in order, synchronously inside the
                    // listener. DisplayCardData relies on the uData or kData that ReadCardData has
                    // just set.
                    ReadCardData();
                    logMsg("Read Data done");
                    DisplayCardData();
                    Log.d("NVS::IdFormActivity", "afterDisplayCardDat");
                }

                // Every state change, removals included, is also written to the log.
                runOnUiThread(new Runnable() {
                    public void run() {
                        logMsg(outputString);
                    }
                });

            }
        });
        try {
            // execute() starts the poll. The handle is kept so the cancel button and onDestroy can
            // interrupt it.
            connectToUSB = new ConnectToUSB().execute();
        } catch (Exception e) {
            logMsg(e.getMessage());
        }
    }


    /**
     * Returns the ATR of slot 0, or null when the reader throws. KuwaitiReadMPCOSData treats null
     * or a one-byte ATR as unreadable.
     */
    private byte[] ATRget() {
        byte[] atrBuffer = null;
        try {
            atrBuffer = mReader.getAtr(0);
        } catch (Exception ex) {
            logMsg(ex.getMessage());
        }

        return atrBuffer;
    }

    /**
     * Sends one command to slot 0 and returns exactly the bytes received, trimmed from a 300-byte
     * buffer. If transmit throws, the length stays 0 and an empty array is returned rather than
     * null.
     */
    private byte[] TransmitAPDU(byte[] command) {
        byte[] response = new byte[300];
        byte[] TempCommand = command;
        int responseLength = 0;
        try {
            responseLength = mReader.transmit(0, TempCommand, TempCommand.length, response, response.length);
        } catch (Exception ex) {
            logMsg(ex.getMessage());
        }
        byte[] result = new byte[responseLength];
        System.arraycopy(response, 0, result, 0, responseLength);
        return result;
    }

    /**
     * Sends an ISO 7816 SELECT (INS 0xA4) with the two given bytes as file identifier. It reports
     * success only when the first response byte is 0x61; a response shorter than two bytes counts
     * as failure.
     */
    protected boolean selectEF(byte instruction1, byte instruction2) {

        byte[] t = TransmitAPDU(new byte[]{0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, instruction1, instruction2});
        if (t != null) {
            if (t.length > 1) {
                if (DebugIO)
                    logMsg("Result[0]=" + t[0] + ",Result[1]=" + t[1]);
                return (t[0] == 0x61);
            } else {
                if (DebugIO)
                    logMsg("Result.length=" + t.length);
                return false;
            }
        } else {
            if (DebugIO)
                logMsg("Result = null");
            return false;
        }
    }

    // strips the two trailing status bytes
    protected byte[] processResponse(byte[] result) {
        // For a response of n bytes the copy keeps the first n-2. Example: a 255-byte answer
        // yields 253 data bytes.
        byte[] result2 = new byte[result.length - 2];

        for (int i = 0; i < result2.length; i++)
            result2[i] = result[i];
        return result2;
    }


    /**
     * Reads up to 0xFD bytes of the selected file with ISO 7816 READ BINARY (INS 0xB0). The offset
     * is split into P1 (high byte) and P2 (low byte): offset 506 gives P1 0x01 and P2 0xFA. The
     * first two response bytes are checked as status. 0x9000 or 0x61 strips the last two bytes and
     * returns the data. 0x6C repeats the read with SW2 as the length. Any other non-empty answer
     * is stripped too, and an empty answer gives null.
     */
    protected byte[] readBinary(int offset) {
        byte LSB_offset = (byte) ((offset >> 8) & 0xFF);
        byte file_offset = (byte) (offset & 0xFF);

        final byte le = (byte) 0xFD;
        byte[] result = TransmitAPDU(new byte[]{0x00, (byte) 0xB0, LSB_offset, file_offset, le});

        if (DebugIO)
            logMsg("readBinary Offset1=" + LSB_offset + ",offset2=" + file_offset + ",len=" + le);

        byte getSW1 = result[0];
        byte getSW2 = result[1];

        if (DebugIO)
            logMsg("readBinary offset=" + offset + ", getSW1=" + getSW1 + ",getSW2=" + getSW2);
        if (getSW1 == (byte) 0x90 && getSW2 == 0) {
            result = processResponse(result);
        } else if (getSW1 == 0x61) {
            result = processResponse(result);
        } else if (getSW1 == 0x6c) {
            // wrong length: repeat the read with the length given in SW2
            result = TransmitAPDU(new byte[]{0x00, (byte) 0xB0, LSB_offset, file_offset, getSW2});

            getSW1 = result[0];
            getSW2 = result[1];
            if (DebugIO)
                logMsg("readBinary  repeat offset=" + offset + ", getSW1=" + getSW1 + ",getSW2=" + getSW2);

            if (getSW1 == (byte) 0x90 && getSW2 == 0) {
                result = processResponse(result);
            } else if (result != null && result.length > 0) {
                result = processResponse(result);
            } else {
                result = null;
            }


        } else if (result != null && result.length > 0) {
            result = processResponse(result);
        } else {
            result = null;
        }


        return result;
    }


    /**
     * Reads the whole selected file by calling readBinary at offsets 0, 253, 506 and so on,
     * merging each chunk. A chunk shorter than 253 bytes, or a null read, ends the loop. Example:
     * a 600-byte file arrives as 253 + 253 + 94 bytes, and the short third chunk stops it. Returns
     * null when the very first read gives null.
     */
    protected byte[] readSelectedEFBinary() {
        int len = 0x0FD;
        int offset = 0;
        byte[] result2 = null;
        byte[] result = null;
        do {
            result = readBinary(offset);
            if (result == null) {
                break;
            }
            result2 = Utilities.mergeByteArrays(result2, result);
            if (result.length < len) {
                break;
            }
            offset += len;
        } while (true);
        return result2;
    }


    // Start Read Card UAE
    public void UAEReadIDN_CN() throws Exception {
        // Leaves EF_IDN_CN unchanged when the select fails or the read yields null, so
        // UAEParseReadData may still see the bytes of an earlier read.
        if (selectEF((byte) 0x02, (byte) 0x01)) {
            byte[] result = readSelectedEFBinary();
            if (result != null) {
                EF_IDN_CN = result;
            }
        }
    }

    /**
     * Same pattern for the non-modifiable data file, except that the select failure and the null
     * read are each logged.
     */
    public void UAEReadCardHolderPersonalData() {
        if (selectEF((byte) 0x02, (byte) 0x03)) {
            byte[] result = readSelectedEFBinary();
            if (result != null) {
                EF_NonModifiableData = result;
            } else {
                logMsg("readSelectedEFBinary result = null");
            }
        } else {
            logMsg("Failed reading selectEF");
        }
    }

    /**
     * UAE read sequence: select the application, then read the identity file and the
     * non-modifiable data file. Exceptions are logged and leave the buffers as they were.
     */
    private void UAEReadData() {
        try {
            if (UAESelectApplication((byte) 0x01)) {
                UAEReadIDN_CN();
                UAEReadCardHolderPersonalData();
            } else {
                logMsg("Failed select application");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logMsg("ReadData error2=" + ex.getMessage());
        }
    }

    public void UAEReadPhotography() throws Exception {
        if (selectEF((byte) 0x02, (byte) 0x02)) {
            byte[] result = readSelectedEFBinary();
            if (result != null) {
                EF_Photography = result;
            }
        }
    }

    private boolean UAESelectApplication(byte appType) {

        byte[] atrBuffer = {};
        atrBuffer[16] = appType;
        byte[] t = TransmitAPDU(atrBuffer);
        if (t != null) {
            if (t.length > 1) {
                if (DebugIO)
                    logMsg("Result[0]=" + t[0] + ",Result[1]=" + t[1]);
            } else {
                logMsg("Result.legth=" + t.length);
            }
        } else {
            logMsg("Result = null");
        }
        return true;
    }

    /**
     * Counterpart of UAEReadData that reads the identity file and then the photograph file into
     * EF_Photography instead of the personal data.
     */
    private void UAEReadImage() {
        try {
            if (UAESelectApplication((byte) 0x01)) {
                UAEReadIDN_CN();
                UAEReadPhotography();
            } else {
                logMsg("Failed select application");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logMsg("ReadData error2=" + ex.getMessage());
        }
    }

    /**
     * Builds uData from the identity buffer, then adds the non-modifiable fields. A failure is
     * logged. If it came from parseNonModifiableData, uData already holds the new, partly filled
     * parser; if the constructor threw, uData keeps its old value.
     */
    private void UAEParseReadData() {
        Log.d("NVS::IdFormActivity", "inParseReadCard");

        if (EF_IDN_CN != null && EF_NonModifiableData != null) {
            try {
                uData = new PublicDataParserAE(EF_IDN_CN);
                uData.parseNonModifiableData(EF_NonModifiableData);
            } catch (Exception ex) {
                ex.printStackTrace();
                logMsg("ReadData error11=" + ex.getMessage());
            }
        } else {
            logMsg("EF_NonModifiableData = null");
        }
    }

    /**
     * Logs "Data not ready" when parsing produced nothing; otherwise hands uData to
     * UAEGetPersonalData, which does the save.
     */
    private void UAEDisplayCardData() {
        if (uData == null)
            logMsg("Data not ready");
        else {
            Log.d("NVS::IdFormActivity", "inDisplayCardDat");

            UAEGetPersonalData(uData);
        }
    }

    /**
     * Maps UAE parser output into a clsIdForm: full names go in the first name slots, dates are
     * converted with toString, and -999 is the residency-article sentinel that getForm shows as
     * blank. The save step writes the JSON to the job folder, clears the job cache, writes it
     * again to the public folder, refreshes the form and then releases the reader. The returned
     * text is a plain summary of names, nationality and card number.
     */
    private String UAEGetPersonalData(PublicDataParserAE cardData) {
        Log.d("NVS::IdFormActivity", "inUAEGetPersonalData");
        final clsIdForm clsIdForm = new clsIdForm(cardData.getCardNumber(), "",
                cardData.getArabicFullName(), "", "", "",
                cardData.getFullName(), "", "", "",
                cardData.getArabicNationality(), cardData.getNationality(), cardData.getArabicNationality(), cardData.getNationality(), cardData.getDateOfBirth().toString(),
                cardData.getIssueDate().toString(), cardData.getExpiryDate().toString(), "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", -999, "", "", "", "", "", "");
        runOnUiThread(new Runnable() {
            public void run() {
                // The isReg guard makes the save-and-release step run at most once per
                // registration. It also keeps unregisterReceiver from being called twice, which
                // would throw.
                if (isReg) {
                    DataBaseManager.save(IdFormActivity.this, NameTableDataBase.getUrlJobFolder(IdFormActivity.this, selectedId), "form_id", new Gson().toJson(clsIdForm));
                    DataBaseManager.deleteCache(IdFormActivity.this, selectedId);
                    DataBaseManager.save(IdFormActivity.this, NameTableDataBase.getUrlPublicFolderUserJob(IdFormActivity.this, selectedId), "form_id", new Gson().toJson(clsIdForm));


                    // getForm reloads the stored form into the fields, sets isRead and dismisses
                    // the progress dialog. Only after that are the reader and receiver released.
                    getForm();
                    mReader.close();
                    unregisterReceiver(mReceiver);
                    isReg = false;
                    Log.d("NVS::IdFormActivity", "unreg");
                }
            }
        });
        String msg = " Arabic Name=" + cardData.getArabicFullName() + "\n";
        msg += " English Name=" + cardData.getFullName() + "\n";
        msg += " Nationality AR=" + cardData.getArabicNationality() + "\n";
        msg += " Nationality=" + cardData.getNationality() + "\n";

        msg += " Card Number=" + cardData.getCardNumber() + "\n";

        return msg;
    }

    // Kuwaiti Card

    private void KuwaitiReadData() {
        // Wraps KuwaitiReadMPCOSData so that no exception escapes into the reader's state
        // listener. The outcome is only logged; kData stays null when reading fails before
        // parsing, because ReadCardData cleared it first.
        try {
            if (KuwaitiReadMPCOSData()) {
                logMsg("Read success");
            } else {
                logMsg("Failed reading Data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logMsg("ReadData error2=" + ex.toString());
        }
    }

    /**
     * Reads one selected file in chunks of at most 0xFC bytes and joins their data parts. For
     * newer cards the size comes from a GET RESPONSE (INS 0xC0), whose bytes 4 and 5 form a
     * big-endian length: 0x02 0x63 gives 2*256 + 99 = 611. Older cards use the Length argument.
     * Returns null when the size answer has fewer than four bytes, or when the length is zero so
     * the loop never runs.
     */
    private byte[] KuwaitiReadCardFile(boolean newCard, Integer Length, byte instruction) {
        byte[] result = null;

        Integer Offset = 0;

        Integer LefttoRead = 0;
        Integer ReadChunk = 0;


        if (newCard) {
            logMsg("V3Card");
            byte[] length = TransmitAPDU(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, instruction});
            logMsg("Size Result =" + Utilities.bytesToHex(length));

            if (length.length < 4)
                return null;

            LefttoRead = (length[4] & 0xFF) * 256 + (length[5] & 0xFF);
        } else {
            LefttoRead = Length;
        }

        String hexLength = "0";

        logMsg("TotalLength=" + LefttoRead.toString());
        // Read File
        String hexOffset = Utilities.AdjustToFourCharacters(Integer.toHexString(Offset));

        // Worked example for 611 bytes: the chunks are 252, 252 and 107 (hex fc, fc, 6b). A newer
        // card advances the offset by the chunk size, giving 0000, 00fc, 01f8. An older card
        // advances by a quarter of the chunk, giving 0000, 003f, 007e.
        while (LefttoRead > 0) {
            logMsg("Loop LeftToRead=" + LefttoRead.toString());

            if (LefttoRead > 0xFC) {
                ReadChunk = 0xFC;
            } else {
                ReadChunk = LefttoRead;
            }
            hexLength = Integer.toHexString(ReadChunk);

            // Pads an odd-length hex count to whole bytes, e.g. "a" becomes "0a", so
            // hexStringToByteArray gets an even number of digits. The offset is always four digits
            // through AdjustToFourCharacters.
            if (hexLength.length() % 2 == 1) {
                hexLength = "0" + hexLength;
            }

            // READ BINARY with the two-byte offset in P1P2 and the chunk size as Le, built from
            // hex text.
            byte[] command = Utilities.hexStringToByteArray("00B0" + hexOffset + hexLength);
            byte[] t2 = TransmitAPDU(command);

            logMsg("Read Chunk=" + "00B0" + hexOffset + hexLength);
            logMsg("Result.length=" + command.length);


            // processResponse drops the last two bytes of each answer, so only data bytes are
            // merged into result.
            result = Utilities.mergeByteArrays(result, processResponse(t2));
            LefttoRead = LefttoRead - ReadChunk;

            if (newCard) {
                Offset = Offset + ReadChunk;
            } else {
                Offset = Offset + ReadChunk / 4;
            }
            hexOffset = Utilities.AdjustToFourCharacters(Integer.toHexString(Offset));
        }
        return result;
    }


    /**
     * Reads a Kuwaiti card end to end. It checks the ATR, picks the card generation and its
     * application select, selects the first data file and reads it, selects the second file and
     * reads 306 bytes (or the size the card reports), then parses both into kData. Returns false
     * for an unreadable ATR, an ATR matching neither pattern, or a null first file. A null second
     * file is accepted and parsed as empty.
     */
    protected boolean KuwaitiReadMPCOSData() throws Exception {
        boolean newCard;

        byte[] atr = ATRget();
        // A one-byte ATR is treated the same as a missing one.
        if ((atr == null) || (atr.length == 1)) {
            logMsg("Could not read ATR");
            return false;
        }
        String temp = Utilities.bytesToHex(atr);
        logMsg("" + temp);

        // the card generation is told apart by its ATR
        if (Pattern.compile("3b6a00008065a201+(42|45|47|48)+013d72d643", Pattern.CASE_INSENSITIVE).matcher(temp).matches()) {
            // The answer to each generation's application select is not checked. newCard then
            // decides both how files are selected and how KuwaitiReadCardFile advances its offset.
            TransmitAPDU(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x10, (byte) 0xA0, 0x00, 0x00, 0x00, 0x18, 0x30, 0x03, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
            newCard = false;
        } else if (Pattern.compile("3B7F960000803180655{1}(2|5|7|8){1}850300EF124140829000", Pattern.CASE_INSENSITIVE).matcher(temp).matches()) {
            TransmitAPDU(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x0C, (byte) 0xA0, 0x00, 0x00, 0x00, 0x18, 0x40, 0x00, 0x00, 0x01, 0x63, 0x42, 0x00});
            newCard = true;
        } else {
            logMsg("Invalid Card");
            return false;
        }

        // Older cards reach the file in three SELECT steps (P1 0x00, 0x01, 0x02). Newer cards use
        // one SELECT with P1 0x08 and a four-byte path made of the same two file ids as t2 and t3.
        byte[] t1 = {0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, 0x3F, 0x00};
        byte[] t2 = {0x00, (byte) 0xA4, 0x01, 0x00, 0x02, 0x02, 0x00};
        byte[] t3 = {0x00, (byte) 0xA4, 0x02, 0x00, 0x02, 0x02, 0x02};
        if (newCard) {
            TransmitAPDU(new byte[]{0x00, (byte) 0xA4, 0x08, 0x00, 0x04, 0x02, 0x00, 0x02, 0x02});
        } else {
            TransmitAPDU(t1);
            TransmitAPDU(t2);
            TransmitAPDU(t3);
        }

        // 0x263 (611 bytes) is the fixed length used for older cards. 0x18 is the Le of the size
        // query that only newer cards are sent.
        byte[] data = KuwaitiReadCardFile(newCard, 0x263, (byte) 0x18);

        if (data == null) {
            logMsg("Data = null");
            return false;
        }

        if (newCard) {
            // The second file differs from the first only in its last id byte (0x03 instead of
            // 0x02), in both select styles.
            TransmitAPDU(new byte[]{0x00, (byte) 0xA4, 0x08, 0x00, 0x04, 0x02, 0x00, 0x02, 0x03});
        } else {
            TransmitAPDU(new byte[]{0x00, (byte) 0xA4, 0x02, 0x00, 0x02, 0x02, 0x03});
        }

        // 306 bytes is exactly what KuwaitiParseReadData consumes from the second file: its last
        // field ends at hex character 612.
        byte[] data2 = KuwaitiReadCardFile(newCard, 306, (byte) 0x15);

        if (data2 == null) {
            logMsg("Data2 = null");
        } else {
            logMsg("Data2.length = " + data2.length);
        }
        logMsg("Data.length = " + (data).length);
        // kData is assigned only after both reads, so KuwaitiDisplayCardData sees either this
        // parse or null.
        kData = KuwaitiParseReadData(data, data2);
        logMsg("Read Data done");
        return true;
    }

    // The card files hold fixed-width fields; each byte is two hex characters.
    private KuwaitiData KuwaitiParseReadData(byte[] data, byte[] data2) {
        KuwaitiData kData = new KuwaitiData();


        try {
            String hexResult = Utilities.bytesToHex(data);
            String hexResult2 = data2 == null ? "" : Utilities.bytesToHex(data2);

            // Fields are consumed in fixed order starting at hex offset 0, each len bytes (2*len
            // hex characters) wide. A field that would run past the data is left null, but Offset
            // still advances, so later fields keep their positions. Example: CivilID is hex 0..24,
            // ATitle 24..64 and ArabicName1 64..144.
            Integer Offset = 0;
            Integer len = 12;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.CivilID = hexResult.substring(Offset, Offset + len * 2);
                kData.CivilID = Utilities.HexStringToUTF8String(kData.CivilID);
            }
            Offset += len * 2;

            len = 20;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.ATitle = hexResult.substring(Offset, Offset + len * 2);
                kData.ATitle = Utilities.HexStringToUTF8String(kData.ATitle);
            }
            Offset += len * 2;

            len = 40;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.ArabicName1 = hexResult.substring(Offset, Offset + len * 2);
                kData.ArabicName1 = Utilities.HexStringToUTF8String(kData.ArabicName1);
            }
            Offset += len * 2;

            len = 40;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.ArabicName2 = hexResult.substring(Offset, Offset + len * 2);
                kData.ArabicName2 = Utilities.HexStringToUTF8String(kData.ArabicName2);
            }
            Offset += len * 2;

            len = 40;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.ArabicName3 = hexResult.substring(Offset, Offset + len * 2);
                kData.ArabicName3 = Utilities.HexStringToUTF8String(kData.ArabicName3);
            }
            Offset += len * 2;

            len = 40;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.ArabicName4 = hexResult.substring(Offset, Offset + len * 2);
                kData.ArabicName4 = Utilities.HexStringToUTF8String(kData.ArabicName4);
            }
            Offset += len * 2;

            len = 20;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.EnglishName1 = hexResult.substring(Offset, Offset + len * 2);
                kData.EnglishName1 = Utilities.HexStringToUTF8String(kData.EnglishName1);
            }
            Offset += len * 2;

            len = 20;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.EnglishName2 = hexResult.substring(Offset, Offset + len * 2);
                kData.EnglishName2 = Utilities.HexStringToUTF8String(kData.EnglishName2);
            }
            Offset += len * 2;

            len = 20;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.EnglishName3 = hexResult.substring(Offset, Offset + len * 2);
                kData.EnglishName3 = Utilities.HexStringToUTF8String(kData.EnglishName3);
            }
            Offset += len * 2;

            len = 20;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.EnglishName4 = hexResult.substring(Offset, Offset + len * 2);
                kData.EnglishName4 = Utilities.HexStringToUTF8String(kData.EnglishName4);
            }
            Offset += len * 2;

            len = 8;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.ArabicSex = hexResult.substring(Offset, Offset + len * 2);
                kData.ArabicSex = Utilities.HexStringToUTF8String(kData.ArabicSex);
            }
            Offset += len * 2;

            // The sex field is a single byte, that is two hex characters.
            len = 1;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.sex = hexResult.substring(Offset, Offset + len * 2);
                kData.sex = Utilities.HexStringToUTF8String(kData.sex);
            }
            Offset += len * 2;


            len = 32;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.Nat = hexResult.substring(Offset, Offset + len * 2);
                kData.Nat = Utilities.HexStringToUTF8String(kData.Nat);
            }
            Offset += len * 2;


            len = 3;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.NatCode = hexResult.substring(Offset, Offset + len * 2);
                kData.NatCode = Utilities.HexStringToUTF8String(kData.NatCode);
            }
            Offset += len * 2;


            len = 8;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.Bday = hexResult.substring(Offset, Offset + len * 2);
                kData.Bday = Utilities.HexStringToUTF8String(kData.Bday);
            }
            Offset += len * 2;


            len = 8;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.CardIssueDate = hexResult.substring(Offset, Offset + len * 2);
                kData.CardIssueDate = Utilities.HexStringToUTF8String(kData.CardIssueDate);
            }
            Offset += len * 2;

            len = 8;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.CardExpiryDate = hexResult.substring(Offset, Offset + len * 2);
                kData.CardExpiryDate = Utilities.HexStringToUTF8String(kData.CardExpiryDate);
            }
            Offset += len * 2;


            len = 9;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.DocumentNo = hexResult.substring(Offset, Offset + len * 2);
                kData.DocumentNo = Utilities.HexStringToUTF8String(kData.DocumentNo);
            }
            Offset += len * 2;


            len = 10;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.SerialNumber = hexResult.substring(Offset, Offset + len * 2);
                kData.SerialNumber = Utilities.HexStringToUTF8String(kData.SerialNumber);
            }
            Offset += len * 2;


            len = 9;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.MOIRef = hexResult.substring(Offset, Offset + len * 2);
                kData.MOIRef = Utilities.HexStringToUTF8String(kData.MOIRef);
            }
            Offset += len * 2;

            len = 8;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.MOIIndc = hexResult.substring(Offset, Offset + len * 2);
                kData.MOIIndc = Utilities.HexStringToUTF8String(kData.MOIIndc);
            }
            Offset += len * 2;


            len = 8;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.UnCode = hexResult.substring(Offset, Offset + len * 2);
                kData.UnCode = Utilities.HexStringToUTF8String(kData.UnCode);
            }
            Offset += len * 2;


            len = 40;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.Dest = hexResult.substring(Offset, Offset + len * 2);
                kData.Dest = Utilities.HexStringToUTF8String(kData.Dest);
            }
            Offset += len * 2;


            len = 6;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.block = hexResult.substring(Offset, Offset + len * 2);
                kData.block = Utilities.HexStringToUTF8String(kData.block);
            }
            Offset += len * 2;


            len = 76;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.Street = hexResult.substring(Offset, Offset + len * 2);
                kData.Street = Utilities.HexStringToUTF8String(kData.Street);
            }
            Offset += len * 2;


            len = 12;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.Plot = hexResult.substring(Offset, Offset + len * 2);
                kData.Plot = Utilities.HexStringToUTF8String(kData.Plot);
            }
            Offset += len * 2;

            len = 20;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.UnitTyp = hexResult.substring(Offset, Offset + len * 2);
                kData.UnitTyp = Utilities.HexStringToUTF8String(kData.UnitTyp);
            }
            Offset += len * 2;


            len = 10;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.UnitNo = hexResult.substring(Offset, Offset + len * 2);
                kData.UnitNo = Utilities.HexStringToUTF8String(kData.UnitNo);
            }
            Offset += len * 2;


            len = 10;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.Floor = hexResult.substring(Offset, Offset + len * 2);
                kData.Floor = Utilities.HexStringToUTF8String(kData.Floor);
            }
            Offset += len * 2;

            len = 10;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.BloodType = hexResult.substring(Offset, Offset + len * 2);
                kData.BloodType = Utilities.HexStringToUTF8String(kData.BloodType);
            }
            Offset += len * 2;


            len = 24;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.GuardianCivilIDNO = hexResult.substring(Offset, Offset + len * 2);
                kData.GuardianCivilIDNO = Utilities.HexStringToUTF8String(kData.GuardianCivilIDNO);
            }
            Offset += len * 2;


            len = 16;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.TEL = hexResult.substring(Offset, Offset + len * 2);
                kData.TEL = Utilities.HexStringToUTF8String(kData.TEL);
            }
            Offset += len * 2;


            len = 100;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.EMAILADDRESS = hexResult.substring(Offset, Offset + len * 2);
                kData.EMAILADDRESS = Utilities.HexStringToUTF8String(kData.EMAILADDRESS);
            }
            Offset += len * 2;


            len = 120;
            if ((Offset + len * 2) <= hexResult.length()) {
                kData.ADDITIONAL = hexResult.substring(Offset, Offset + len * 2);
                kData.ADDITIONAL = Utilities.HexStringToUTF8String(kData.ADDITIONAL);
            }
            Offset += len * 2;


            // The named fields take 828 bytes (1656 hex characters). Anything beyond that goes
            // into Extra, so Extra stays null for shorter data such as a 611-byte file.
            if (Offset < hexResult.length()) {


                kData.Extra = hexResult.substring(Offset, hexResult.length());
                kData.Extra = Utilities.HexStringToUTF8String(kData.Extra);
            }


            //Parsing data2
            if (data2 != null) {
                // The second file is parsed from its own start. TEL2 takes 8 bytes, hex 0..16.
                Offset = 0;

                len = 8;
                if ((Offset + len * 2) <= hexResult2.length()) {
                    kData.TEL2 = hexResult2.substring(Offset, Offset + len * 2);
                    kData.TEL2 = Utilities.HexStringToUTF8String(kData.TEL2);
                }
                Offset += len * 2;


                // These two steps add hex characters directly rather than len*2, so they pass over
                // 8 and then 50 bytes, and VisaType starts at hex offset 132, ending at 372.
                Offset += 16;

                Offset += 100;


                len = 120;
                if ((Offset + len * 2) <= hexResult2.length()) {
                    kData.VisaType = hexResult2.substring(Offset, Offset + len * 2);
                    kData.VisaType = Utilities.HexStringToUTF8String(kData.VisaType);
                }
                Offset += len * 2;

                // Sponsor spans hex 372..612, so it is filled only when the second file holds at
                // least 306 bytes.
                len = 120;
                if ((Offset + len * 2) <= hexResult2.length()) {
                    kData.Sponsor = hexResult2.substring(Offset, Offset + len * 2);
                    kData.Sponsor = Utilities.HexStringToUTF8String(kData.Sponsor);
                }
            }


        } catch (Exception ex) {
            // Any exception stops parsing at the current field. Fields filled so far stay set, and
            // the partly filled object is returned.
            logMsg(ex.getMessage());
        }
        return kData;
    }

    /**
     * True when the text parses as an int. null also yields false, since Integer.parseInt(null)
     * throws NumberFormatException. An eight-digit date such as 19800101 fits in an int and
     * passes.
     */
    public static boolean isIntegerParseInt(String value) {
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return false;
        }
        // Only got here if we didn't return false
        return true;
    }

    /**
     * The residency article from the card's visa text: characters 7-9 of its first 22 once spaces
     * and dashes are gone, or -999 when the text is missing, too short or holds no number there.
     * The handheld's screen stores it too.
     */
    static Integer residencyArticle(KuwaitiData cData) {
        Integer visa_seria_number = -999;
        if (cData.VisaType != null && cData.VisaType.contains("")) {
            try {
                Integer visa_start = cData.VisaType.indexOf("");
                String name_visa = cData.VisaType.substring(visa_start, visa_start + 22);
                name_visa = name_visa.replace(" ", "");
                name_visa = name_visa.replace("-", "");
                Log.d("NVS::IdFormActivity", "" + visa_start);
                Log.d("NVS::IdFormActivity", "" + name_visa);
                Log.d("NVS::IdFormActivity", "" + name_visa.substring(7, 8));
                // Takes the two characters at indexes 7 and 8 of the cleaned text. Example:
                // ABCDEFG17XYZ gives 17, while a pair like 1X throws and falls back to -999.
                visa_seria_number = Integer.parseInt(name_visa.substring(7, 9));
            } catch (Exception e) {
                Log.d("NVS::IdFormActivity", "" + e.getMessage());
                visa_seria_number = -999;
            }
            Log.d("NVS::IdFormActivity", "" + visa_seria_number);
        }
        return visa_seria_number;
    }

    /**
     * Keeps each date only if it parses as an int and leaves it null otherwise, derives the
     * residency article, and builds a clsIdForm from kData field by field. Unlike the UAE path,
     * the save writes only the job-folder copy; the public copy is written later by
     * savePublicFormId when OK succeeds. Save, refresh and reader release run once on the UI
     * thread under the isReg guard. The returned text is a plain summary of the parsed fields.
     */
    private String KuwaitiGetPersonalData(KuwaitiData cData) {
        Log.d("NVS::IdFormActivity", "" + cData.VisaType);
        String our_bday = null;
        String our_cardExpiryDate = null;
        String our_cardIssueDate = null;
        if (isIntegerParseInt(cData.Bday)) {
            our_bday = cData.Bday;
        }
        if (isIntegerParseInt(cData.CardExpiryDate)) {
            our_cardExpiryDate = cData.CardExpiryDate;
        }
        if (isIntegerParseInt(cData.CardIssueDate)) {
            our_cardIssueDate = cData.CardIssueDate;
        }

        Integer visa_seria_number = residencyArticle(cData);
        Log.d("NVS::IdFormActivity", "" + visa_seria_number);
        final clsIdForm clsIdForm = new clsIdForm(cData.CivilID, cData.ATitle,
                cData.ArabicName1, cData.ArabicName2, cData.ArabicName3, cData.ArabicName4,
                cData.EnglishName1, cData.EnglishName2, cData.EnglishName3, cData.EnglishName4,
                cData.ArabicSex, cData.sex,
                cData.NatCode, cData.Nat, our_bday,
                our_cardIssueDate, our_cardExpiryDate, cData.DocumentNo,
                cData.SerialNumber, cData.MOIRef,
                cData.MOIIndc, cData.UnCode,
                cData.Dest, cData.block,
                cData.Street, cData.Plot,
                cData.UnitTyp, cData.UnitNo,
                cData.Floor, cData.Extra,
                cData.VisaSerial, cData.VisaType, cData.Sponsor, visa_seria_number, cData.BloodType, cData.GuardianCivilIDNO,
                cData.TEL, cData.EMAILADDRESS, cData.ADDITIONAL, cData.TEL2);
        runOnUiThread(new Runnable() {
            public void run() {
                if (isReg) {
                    DataBaseManager.save(IdFormActivity.this, NameTableDataBase.getUrlJobFolder(IdFormActivity.this, selectedId), "form_id", new Gson().toJson(clsIdForm));

                    getForm();
                    mReader.close();
                    unregisterReceiver(mReceiver);
                    isReg = false;
                    Log.d("NVS::IdFormActivity", "unreg");
                }
            }
        });


        String msg = " CivilID =" + cData.CivilID + "\n";
        msg += " Arabic Name1=" + cData.ArabicName1 + "\n";
        msg += " Arabic Name2=" + cData.ArabicName2 + "\n";
        msg += " Arabic Name3=" + cData.ArabicName3 + "\n";
        msg += " Arabic Name4=" + cData.ArabicName4 + "\n";
        msg += " EnglishName1=" + cData.EnglishName1 + "\n";
        msg += " EnglishName2=" + cData.EnglishName2 + "\n";
        msg += " EnglishName3=" + cData.EnglishName3 + "\n";
        msg += " EnglishName4=" + cData.EnglishName4 + "\n";
        msg += " CardIssueDate=" + cData.CardIssueDate + "\n";
        msg += " CardExpiryDate=" + cData.CardExpiryDate + "\n";
        msg += " SerialNumber=" + cData.SerialNumber + "\n";
        msg += " visaType=" + cData.VisaType + "\n";
        msg += "" + cData.Bday + "\n";
        msg += "" + cData.MOIRef + "\n";

        return msg;
    }

    /**
     * Logs "Data not ready" when the read produced nothing; otherwise hands kData to
     * KuwaitiGetPersonalData, which does the save.
     */
    private void KuwaitiDisplayCardData() {
        if (kData == null)
            logMsg("Data not ready");
        else {

            KuwaitiGetPersonalData(kData);
        }
    }

    /**
     * Appends msg to the external log file. The write is posted to the UI thread, so background
     * code such as the polling task and the state listener can call this directly.
     */
    private void logMsg(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {

                DataBaseManager.SaveExternalMemory(IdFormActivity.this, msg, NameTableDataBase.getUrlLogFile(), NameTableDataBase.getUrlRDFolder("log"));
            }
        });
    }

    /**
     * Picks the reader routine by CardType. The UAE path reads and then parses; the Kuwaiti path
     * clears kData first so a failed read cannot leave the previous card's data in place.
     */
    private void ReadCardData() {
        Log.d("NVS::IdFormActivity", "InReadCard");
        // CardType and the constants are Integer objects compared by reference; the comparison
        // holds because CardType holds the constant objects themselves.
        if (CardType == CardTypeUAE) {

            UAEReadData();
            UAEParseReadData();
        }
        if (CardType == CardTypeKuwait) {
            kData = null;
            KuwaitiReadData();
        }
    }

    /**
     * Display is chosen by the same CardType test, so it always matches the routine ReadCardData
     * ran.
     */
    private void DisplayCardData() {
        Log.d("NVS::IdFormActivity", "beforeDisplayCardDat");
        if (CardType == CardTypeUAE)
            UAEDisplayCardData();
        if (CardType == CardTypeKuwait)
            KuwaitiDisplayCardData();
    }


    // End Read Card Kuwait

    @Override
    protected void onDestroy() {
        // Releases the reader and receiver only while isReg says they are held, then interrupts
        // the polling task if one was started.
        super.onDestroy();
        if (isReg) {
            mReader.close();
            unregisterReceiver(mReceiver);
        }
        if (connectToUSB != null)
            connectToUSB.cancel(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Activity setup. The launching intent must carry "name" and "job_id" extras, since
     * getExtras() is used without a null check. It binds every view, aligns the Arabic and English
     * fields by app language, shows any stored form through getForm, and wires the four buttons.
     */
    void init() {

        selectedName = getIntent().getExtras().getString("name");
        selectedId = getIntent().getExtras().getString("job_id");


        setContentView(R.layout.activity_id_form);
        Utils.changeLayoutDirection(this);
        isRead = false;
        //find view by id
        firstNameArabicTextView = (TextView) findViewById(R.id.form_id_name_1_arabic_textView);
        secondNameArabicTextView = (TextView) findViewById(R.id.form_id_name_2_arabic_textView);
        thirdNameArabicTextView = (TextView) findViewById(R.id.form_id_name_3_arabic_textView);
        fourthNameArabicTextView = (TextView) findViewById(R.id.form_id_name_4_arabic_textView);
        firstNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_1_english_textView);
        secondNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_2_english_textView);
        thirdNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_3_english_textView);
        fourthNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_4_english_textView);
        sexArabicTextView = (TextView) findViewById(R.id.form_id_sex_arabic_textView);
        sexEnglishTextView = (TextView) findViewById(R.id.form_id_sex_english_textView);
        nationalityArabicTextView = (TextView) findViewById(R.id.form_id_nationality_arabic_textView);
        nationalityEnglishTextView = (TextView) findViewById(R.id.form_id_nationality_english_textView);

        civilIdEditText = (EditText) findViewById(R.id.form_id_civil_id_editText);
        atitleEditText = (EditText) findViewById(R.id.form_id_a_title_editText);
        firstNameArabicEditText = (EditText) findViewById(R.id.form_id_name_1_arabic_editText);
        secondNameArabicEditText = (EditText) findViewById(R.id.form_id_name_2_arabic_editText);
        thirdNameArabicEditText = (EditText) findViewById(R.id.form_id_name_3_arabic_editText);
        fourthNameArabicEditText = (EditText) findViewById(R.id.form_id_name_4_arabic_editText);
        firstNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_1_english_editText);
        secondNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_2_english_editText);
        thirdNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_3_english_editText);
        fourthNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_4_english_editText);
        sexArabicEditText = (EditText) findViewById(R.id.form_id_sex_arabic_editText);
        sexEnglishEditText = (EditText) findViewById(R.id.form_id_sex_english_editText);
        nationalityArabicEditText = (EditText) findViewById(R.id.form_id_nationality_arabic_editText);
        nationalityEnglishEditText = (EditText) findViewById(R.id.form_id_nationality_english_editText);
        birthdayEditText = (EditText) findViewById(R.id.form_id_birthday_editText);
        issuanceDateEditText = (EditText) findViewById(R.id.form_id_issuance_date_editText);
        expiryDateEditText = (EditText) findViewById(R.id.form_id_expiry_date_editText);
        documentNoEditText = (EditText) findViewById(R.id.form_id_document_no_editText);
        serialNoEditText = (EditText) findViewById(R.id.form_id_serial_no_editText);
        destEditText = (EditText) findViewById(R.id.form_id_dest_editText);
        blockEditText = (EditText) findViewById(R.id.form_id_block_editText);
        streetEditText = (EditText) findViewById(R.id.form_id_street_editText);
        floorEditText = (EditText) findViewById(R.id.form_id_floor_editText);
        MOIRefEditText = (EditText) findViewById(R.id.form_id_moiref_editText);
        MOIIndcEditText = (EditText) findViewById(R.id.form_id_moiindc_editText);
        UnCodeEditText = (EditText) findViewById(R.id.form_id_un_code_editText);
        PlotEditText = (EditText) findViewById(R.id.form_id_Plot_editText);
        UnitNoEditText = (EditText) findViewById(R.id.form_id_unit_no_editText);
        UnitTypeEditText = (EditText) findViewById(R.id.form_id_unit_typ_editText);

        atitleTextView = (TextView) findViewById(R.id.form_id_a_title_TextView);
        MOIRefTextView = (TextView) findViewById(R.id.form_id_moiref_TextView);
        MOIIndcTextView = (TextView) findViewById(R.id.form_id_moiindc_TextView);
        UnCodeTextView = (TextView) findViewById(R.id.form_id_un_code_TextView);
        DestTextView = (TextView) findViewById(R.id.form_id_dest_TextView);
        PlotTextView = (TextView) findViewById(R.id.form_id_Plot_TextView);
        UnitTypeTextView = (TextView) findViewById(R.id.form_id_unit_typ_TextView);
        UnitNoTextView = (TextView) findViewById(R.id.form_id_unit_no_TextView);
        FloorTextView = (TextView) findViewById(R.id.form_id_floor_TextView);

        ResidencyArticleEditText = (EditText) findViewById(R.id.form_id_residency_article_editText);
        BloodTypeEditText = (EditText) findViewById(R.id.form_id_BloodType_editText);
        GuardianCivilIDNOEditText = (EditText) findViewById(R.id.form_id_Guardian_Civil_ID_NO_editText);
        TELEditText = (EditText) findViewById(R.id.form_id_TEL_editText);
        TELTextView = (TextView) findViewById(R.id.form_id_TEL_textView);
        EMAILADDRESSEditText = (EditText) findViewById(R.id.form_id_email_address_editText);
        ADDITIONALEditText = (EditText) findViewById(R.id.form_id_additional_editText);

        readIdFormButton = (Button) findViewById(R.id.read_idForm_button);
        cancelIdFormButton = (Button) findViewById(R.id.cancel_idForm_button);
        okIdFormButton = (Button) findViewById(R.id.ok_idForm_button);
        clearIdFormButton = (Button) findViewById(R.id.clear_idForm_button);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        selectNameTextView = (TextView) findViewById(R.id.name_toolbar_textView);
        messageTextView = (TextView) findViewById(R.id.msg_textView);

        selectNameTextView.setText(selectedName);
        messageTextView.setVisibility(View.GONE);
        formIconImageView = (ImageView) findViewById(R.id.icon_imageView);
        formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id));

        // set gravity of EditText
        if (MySharedPreference.isArabic(this)) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ico_arrow_right_black));
        }
        // Outside Arabic mode, Arabic fields are end-aligned and English fields start-aligned, so
        // each script keeps to its own side; in Arabic mode the back arrow points right and the
        // labels are end-aligned.
        if (!MySharedPreference.isArabic(this)) {
            firstNameArabicEditText.setGravity(Gravity.END);
            secondNameArabicEditText.setGravity(Gravity.END);
            thirdNameArabicEditText.setGravity(Gravity.END);
            fourthNameArabicEditText.setGravity(Gravity.END);
            sexArabicTextView.setGravity(Gravity.END);
            nationalityArabicTextView.setGravity(Gravity.END);

            firstNameEnglishEditText.setGravity(Gravity.START);
            secondNameEnglishEditText.setGravity(Gravity.START);
            thirdNameEnglishEditText.setGravity(Gravity.START);
            fourthNameEnglishEditText.setGravity(Gravity.START);
            sexEnglishTextView.setGravity(Gravity.START);
            nationalityEnglishTextView.setGravity(Gravity.START);

            firstNameArabicTextView.setGravity(Gravity.END);
            secondNameArabicTextView.setGravity(Gravity.END);
            thirdNameArabicTextView.setGravity(Gravity.END);
            fourthNameArabicTextView.setGravity(Gravity.END);
            sexArabicEditText.setGravity(Gravity.END);
            nationalityArabicEditText.setGravity(Gravity.END);

            firstNameEnglishTextView.setGravity(Gravity.START);
            secondNameEnglishTextView.setGravity(Gravity.START);
            thirdNameEnglishTextView.setGravity(Gravity.START);
            fourthNameEnglishTextView.setGravity(Gravity.START);
            sexEnglishEditText.setGravity(Gravity.START);
            nationalityEnglishEditText.setGravity(Gravity.START);

            documentNoEditText.setGravity(Gravity.START);
            streetEditText.setGravity(Gravity.END);
            destEditText.setGravity(Gravity.END);
            blockEditText.setGravity(Gravity.END);
            streetEditText.setGravity(Gravity.END);
            floorEditText.setGravity(Gravity.END);

            MOIRefEditText.setGravity(Gravity.END);
            MOIIndcEditText.setGravity(Gravity.END);
            UnCodeEditText.setGravity(Gravity.END);
            PlotEditText.setGravity(Gravity.END);
            UnitNoEditText.setGravity(Gravity.END);
            UnitTypeEditText.setGravity(Gravity.END);

        } else {
            atitleTextView.setGravity(Gravity.END);
            MOIRefTextView.setGravity(Gravity.END);
            MOIIndcTextView.setGravity(Gravity.END);
            UnCodeTextView.setGravity(Gravity.END);
            DestTextView.setGravity(Gravity.END);
            PlotTextView.setGravity(Gravity.END);

            serialNoEditText.setGravity(Gravity.END);
        }
        // getForm runs before the listeners are set, so a form saved earlier is shown, and isRead
        // is set, as soon as the screen opens.
        getForm();
        cancelIdFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A read starts from a clean slate: the fields and the stored form are cleared before the
        // reader is set up, so a failed read leaves no old data behind. The progress dialog cannot
        // be dismissed with back; getForm closes it after a successful save, or its cancel button
        // stops everything.
        readIdFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMsg("");


                deleteAndClearFormId();
                progressDialog = new ProgressDialog(IdFormActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(getResources().getString(R.string.insert_card));
                progressDialog.setCancelable(false);

                // Cancel stops the poll, releases the reader only if it is still registered, and
                // clears the form again, dropping anything saved before the cancel.
                progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog.dismiss();
                                connectToUSB.cancel(true);
                                if (isReg) {
                                    mReader.close();
                                    unregisterReceiver(mReceiver);
                                    isReg = false;
                                }
                                deleteAndClearFormId();
                            }
                        });
                progressDialog.show();

                // Release mode goes through the USB reader. Any other DeviceMode copies the test
                // file and reloads the form at once, then closes the dialog.
                if (DeviceMode == releaseMode) {
                    InitializeReader();
                } else {
                    testFileData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getForm();
                        }
                    });
                    progressDialog.dismiss();
                }
            }
        });

        // With a form on screen, OK resets all four flags and validates. Otherwise it finishes
        // only when a stored form file exists, saving the public copy first; if none exists, it
        // shows the missing-form icon and a toast.
        okIdFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRead) {
                    isCivilID = false;
                    isExpiry = false;
                    isBDay = false;
                    isResidencyArticle = false;
                    validationIdForm(false);
                } else {
                    File formId = new File(NameTableDataBase.getFileFormID(IdFormActivity.this, selectedId));
                    if (formId.exists()) {
                        DataBaseManager.savePublicFormId(IdFormActivity.this, selectedId);
                        finish();
                    } else {
                        formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id_non));
                        Toast.makeText(IdFormActivity.this, getString(R.string.ok_button_form_id_message), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Clearing also resets isRead, so the next OK goes down the stored-file path instead of
        // validation.
        clearIdFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndClearFormId();
                isRead = false;
            }
        });

    }

    /**
     * Empties the input fields, restores the combined TEL label that getForm may have switched to
     * the single form, drops this job's stored form record and shows the empty-form icon.
     */
    private void deleteAndClearFormId() {
        civilIdEditText.setText("");
        firstNameArabicEditText.setText("");
        secondNameArabicEditText.setText("");
        thirdNameArabicEditText.setText("");
        fourthNameArabicEditText.setText("");
        firstNameEnglishEditText.setText("");
        secondNameEnglishEditText.setText("");
        thirdNameEnglishEditText.setText("");
        fourthNameEnglishEditText.setText("");
        sexArabicEditText.setText("");
        sexEnglishEditText.setText("");
        nationalityArabicEditText.setText("");
        nationalityEnglishEditText.setText("");
        birthdayEditText.setText("");
        issuanceDateEditText.setText("");
        expiryDateEditText.setText("");
        documentNoEditText.setText("");
        serialNoEditText.setText("");
        destEditText.setText("");
        blockEditText.setText("");
        streetEditText.setText("");
        floorEditText.setText("");
        MOIRefEditText.setText("");
        MOIIndcEditText.setText("");
        UnCodeEditText.setText("");
        PlotEditText.setText("");
        UnitNoEditText.setText("");
        UnitTypeEditText.setText("");
        ResidencyArticleEditText.setText("");
        BloodTypeEditText.setText("");
        GuardianCivilIDNOEditText.setText("");
        TELEditText.setText("");
        EMAILADDRESSEditText.setText("");
        ADDITIONALEditText.setText("");
        TELEditText.setText("");
        TELTextView.setText(getString(R.string.tel_tel2));
        DataBaseManager.dropTableFromDataBase(IdFormActivity.this, NameTableDataBase.getUrlFormId(this, selectedId));
        formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id_non));
    }

    /**
     * Checks the stored form against the validation settings and decides whether to leave. Without
     * settings it just finishes. With a stored form it raises isExpiry, isBDay, isResidencyArticle
     * and isCivilID (the last when the on-screen civil id differs from the job's), builds a
     * display name, and joins one "sorry" line per raised flag. With no message it finishes and
     * saves the public copy. Otherwise the attention dialog's OK clears the form on a civil-id
     * mismatch outside the back path, and finishes in every other case.
     */
    private void validationIdForm(final boolean isBack) {
        final clsValidationSmartCard clsValidationSmartCard = AppController.getInstance().getValidationSmartCard();
        if (clsValidationSmartCard != null) {
            String jsonForm = DataBaseManager.select(this, NameTableDataBase.getUrlFormId(this, selectedId));
            clsIdFormRead = new Gson().fromJson(jsonForm, clsIdForm.class);
            String name = null;
            if (clsIdFormRead != null) {
                // A false result from checkExpireDate or checkUnderAgeThreshold raises its flag,
                // whereas checkResidencyArticle raises its flag on true.
                if (!clsValidationSmartCard.checkExpireDate(clsIdFormRead.getCardExpiryDate(), clsValidationSmartCard.getExpiryDateSetting())) {
                    isExpiry = true;
                }

                if (!clsValidationSmartCard.checkUnderAgeThreshold(clsIdFormRead.getBday(), clsValidationSmartCard.getUnderAgeThreshold())) {
                    isBDay = true;
                }


                if (clsValidationSmartCard.checkResidencyArticle(clsIdFormRead.getResidencyArticle(), clsValidationSmartCard.getInvalidResidencyArticles())) {
                    isResidencyArticle = true;
                }
                // The job record is read from the file named after selectedId in the job folder.
                // Its civil id is compared as exact text with the field, so any difference in
                // spacing or padding counts as a mismatch.
                String jsonJob = DataBaseManager.select(this, NameTableDataBase.getUrlJobFolder(this, selectedId) + "/" + selectedId);
                clsJobs job = new Gson().fromJson(jsonJob, clsJobs.class);
                Log.d("civilIdEditText", civilIdEditText.getText().toString());
                Log.d("civilId_getCivilId", job.getCivilId());
                Log.d("civilId_getCivilId_equals_civilIdEditText", "" + civilIdEditText.getText().toString().equals(job.getCivilId()));
                if (!civilIdEditText.getText().toString().equals(job.getCivilId())) {
                    isCivilID = true;
                }

                // Name parts whose text, with NUL characters removed, is one character or shorter
                // are skipped. Arabic parts are joined with trailing spaces, English parts with
                // leading ones. Example: English parts "AAA", "BBB", "" and "C" give "AAA BBB".
                if (MySharedPreference.isArabic(this)) {
                    String name1 = clsIdFormRead.getArabicName1().replace("\0", "");
                    String name2 = clsIdFormRead.getArabicName2().replace("\0", "");
                    String name3 = clsIdFormRead.getArabicName3().replace("\0", "");
                    String name4 = clsIdFormRead.getArabicName4().replace("\0", "");

                    if (name1.length() > 1) {
                        name = clsIdFormRead.getArabicName1() + " ";
                    }
                    if (name2.length() > 1) {
                        name += clsIdFormRead.getArabicName2() + " ";
                    }
                    if (name3.length() > 1) {
                        name += clsIdFormRead.getArabicName3() + " ";
                    }
                    if (name4.length() > 1) {
                        name += clsIdFormRead.getArabicName4();
                    }
                } else {
                    String name1 = clsIdFormRead.getEnglishName1().replace("\0", "");
                    String name2 = clsIdFormRead.getEnglishName2().replace("\0", "");
                    String name3 = clsIdFormRead.getEnglishName3().replace("\0", "");
                    String name4 = clsIdFormRead.getEnglishName4().replace("\0", "");
                    Log.d("NVS::IdFormActivity", "" + name3.length());

                    if (name1.length() > 1) {
                        name = clsIdFormRead.getEnglishName1();
                    }
                    if (name2.length() > 1) {
                        name += " " + clsIdFormRead.getEnglishName2();
                    }
                    if (name3.length() > 1) {
                        name += " " + clsIdFormRead.getEnglishName3();
                    }
                    if (name4.length() > 1) {
                        name += " " + clsIdFormRead.getEnglishName4();
                    }
                }
            }
            // Flags are checked in a fixed order (expiry, age, residency article, civil id), and
            // each adds its own line, so the message lists every failed check at once. The age
            // line also shows the configured threshold.
            String error = null;
            if (isExpiry) {
                error = getResources().getString(R.string.sorry) + ", " + name + " : " + getResources().getString(R.string.expiry_date_error) + ".";
            }
            if (isBDay) {
                if (error != null) {
                    error += " \n  " + getResources().getString(R.string.sorry) + ", " + name + " : " + getResources().getString(R.string.birthday_day_error) + " (" + clsValidationSmartCard.getUnderAgeThreshold() + ").";
                } else {
                    error = getResources().getString(R.string.sorry) + ", " + name + " : " + getResources().getString(R.string.birthday_day_error) + " (" + clsValidationSmartCard.getUnderAgeThreshold() + ").";
                }
            }
            if (isResidencyArticle) {
                if (error != null) {
                    error += " \n  " + getResources().getString(R.string.sorry) + ", " + name + " : " + getResources().getString(R.string.residency_article_error) + ".";
                } else {
                    error = getResources().getString(R.string.sorry) + ", " + name + " : " + getResources().getString(R.string.residency_article_error) + ".";
                }
            }
            if (isCivilID) {
                if (error != null) {
                    error += "  \n  " + getResources().getString(R.string.sorry) + ", " + name + " : " + getResources().getString(R.string.civil_id_error) + ".";
                } else {
                    error = getResources().getString(R.string.sorry) + ", " + name + " : " + getResources().getString(R.string.civil_id_error) + ".";
                }
            }

            if (error != null) {
                // The dialog's OK button is replaced by a listener that decides between clearing
                // and finishing once the user has read the message.
                final AttentionDialog attentionDialog = new AttentionDialog(this);
                attentionDialog.showDialog(error, getResources().getString(R.string.attention), getResources().getString(R.string.ok), null);
                attentionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attentionDialog.dismiss();
                        if (isCivilID && !isBack) {
                            deleteAndClearFormId();
                            isRead = false;
                        } else {
                            finish();
                        }
                    }
                });
            } else {
                // finish() only schedules the close, so the public-copy save after it still runs.
                finish();
                if (clsIdFormRead != null)
                    DataBaseManager.savePublicFormId(IdFormActivity.this, selectedId);
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_id_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.settings:
                Intent intentSettings = new Intent(IdFormActivity.this, SettingsActivity.class);
                startActivity(intentSettings);
                return true;
            // Home validates in back mode with only isCivilID reset, so the other flags may still
            // hold results from an earlier check. The result is acted on at once: a civil-id
            // mismatch clears the form and stays, and otherwise the activity finishes, even while
            // validationIdForm's dialog is showing.
            case android.R.id.home:
                isCivilID = false;
                validationIdForm(true);
                if (isCivilID) {
                    deleteAndClearFormId();
                    isRead = false;
                } else {
                    finish();
                }
                return true;
            case R.id.logout:

                MySharedPreference.logout(this);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads this job's stored form JSON. When none exists nothing changes, isRead included.
     * Otherwise it parses the JSON with Gson, fills every field, formats the three dates through
     * viewValidDate, sets isRead and closes the progress dialog if one was opened.
     */
    public void getForm() {
        String jsonForm = DataBaseManager.select(this, NameTableDataBase.getUrlFormId(this, selectedId));
        Log.d("NVS::IdFormActivity", "out");
        if (jsonForm != null) {
            Log.d("NVS::IdFormActivity", "innnnnn");
            clsIdFormRead = new Gson().fromJson(jsonForm, clsIdForm.class);
            formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id_ok));
            Utils.printResponce("clsIdFormRead_final", jsonForm);
            civilIdEditText.setText(clsIdFormRead.getCivilId());
            atitleEditText.setText(clsIdFormRead.getATitle());
            firstNameArabicEditText.setText(clsIdFormRead.getArabicName1());
            secondNameArabicEditText.setText(clsIdFormRead.getArabicName2());
            thirdNameArabicEditText.setText(clsIdFormRead.getArabicName3());
            fourthNameArabicEditText.setText(clsIdFormRead.getArabicName4());
            firstNameEnglishEditText.setText(clsIdFormRead.getEnglishName1());
            secondNameEnglishEditText.setText(clsIdFormRead.getEnglishName2());
            thirdNameEnglishEditText.setText(clsIdFormRead.getEnglishName3());
            fourthNameEnglishEditText.setText(clsIdFormRead.getEnglishName4());
            sexArabicEditText.setText(clsIdFormRead.getArabicSex());
            sexEnglishEditText.setText(clsIdFormRead.getSex());
            nationalityArabicEditText.setText(clsIdFormRead.getNatCode());
            nationalityEnglishEditText.setText(clsIdFormRead.getNat());
            viewValidDate(clsIdFormRead);
            birthdayEditText.setText(bdate);
            issuanceDateEditText.setText(cardIssueDate);
            expiryDateEditText.setText(cardExpiryDate);
            documentNoEditText.setText(clsIdFormRead.getDocumentNo());
            serialNoEditText.setText(clsIdFormRead.getSerialNumber());
            destEditText.setText(clsIdFormRead.getDest());
            blockEditText.setText(clsIdFormRead.getBlock());
            streetEditText.setText(clsIdFormRead.getStreet());
            floorEditText.setText(clsIdFormRead.getFloor());
            MOIRefEditText.setText(clsIdFormRead.getMOIRef());
            MOIIndcEditText.setText(clsIdFormRead.getMOIIndc());
            UnCodeEditText.setText(clsIdFormRead.getUnCode());
            PlotEditText.setText(clsIdFormRead.getPlot());
            UnitNoEditText.setText(clsIdFormRead.getUnitNo());
            UnitTypeEditText.setText(clsIdFormRead.getUnitTyp());

            BloodTypeEditText.setText(clsIdFormRead.getBloodType());
            GuardianCivilIDNOEditText.setText(clsIdFormRead.getGuardianCivilIDNO());
            // Both numbers are joined as TEL-TEL2 under the combined label. A single number is
            // shown alone and the label switches to the single form. With neither number, the
            // field and label are left as they were.
            if (clsIdFormRead.getTEL() != null && clsIdFormRead.getTEL2() != null) {
                TELEditText.setText(clsIdFormRead.getTEL() + "-" + clsIdFormRead.getTEL2());
            } else if (clsIdFormRead.getTEL() != null) {
                TELEditText.setText(clsIdFormRead.getTEL());
                TELTextView.setText(getString(R.string.tel));
            } else if (clsIdFormRead.getTEL2() != null) {
                TELEditText.setText(clsIdFormRead.getTEL2());
                TELTextView.setText(getString(R.string.tel));
            }
            EMAILADDRESSEditText.setText(clsIdFormRead.getEMAILADDRESS());
            ADDITIONALEditText.setText(clsIdFormRead.getADDITIONAL());
            Log.d("NVS::IdFormActivity", clsIdFormRead.getResidencyArticle() + "");

            // -999 is the no-article sentinel from residencyArticle and UAEGetPersonalData, so the
            // field stays empty for it.
            if (clsIdFormRead.getResidencyArticle() != -999) {
                ResidencyArticleEditText.setText(clsIdFormRead.getResidencyArticle() + "");
            }

            isRead = true;

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * For Kuwaiti cards each stored date is converted with
     * clsValidationSmartCard.getDateFormatDefault and formatted with Utils.getDateString; other
     * card types show the stored text as it is. A null date leaves the value from the previous
     * call in the matching field.
     */
    private void viewValidDate(clsIdForm clsIdFormRead) {

        if (clsIdFormRead.getBday() != null) {
            if (CardType == CardTypeKuwait) {
                bdate = Utils.getDateString(this, clsValidationSmartCard.getDateFormatDefault(clsIdFormRead.getBday()));
            } else {
                bdate = clsIdFormRead.getBday();
            }
        }
        if (clsIdFormRead.getCardIssueDate() != null) {
            if (CardType == CardTypeKuwait) {
                cardIssueDate = Utils.getDateString(this, clsValidationSmartCard.getDateFormatDefault(clsIdFormRead.getCardIssueDate()));
            } else {
                cardIssueDate = clsIdFormRead.getCardIssueDate();
            }
        }
        if (clsIdFormRead.getCardExpiryDate() != null) {
            if (CardType == CardTypeKuwait) {
                cardExpiryDate = Utils.getDateString(this, clsValidationSmartCard.getDateFormatDefault(clsIdFormRead.getCardExpiryDate()));
            } else {
                cardExpiryDate = clsIdFormRead.getCardExpiryDate();
            }
        }
    }

    /**
     * Before the framework applies a configuration change, the layout direction is set from the
     * language saved in MySharedPreference (Arabic or English), so that saved choice decides it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (MySharedPreference.isArabic(this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));
        }
        super.onConfigurationChanged(newConfig);
    }
}
