package com.welrorix.RD;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;

import com.welrorix.RD.Activities.DeviceNVSIdFormActivity;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Activities.IdFormActivity;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

import devicesim.DeviceSim;
import rdmserver.RdmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ID card screens, reached from job 1001's delivery screen: the USB reader's (IdFormActivity) on
 * any device, the card slot's (DeviceNVSIdFormActivity) on the Xiongdi handheld. The card is a folder
 * the device stand-ins serve (devicesim.dir/card).
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest extends ServerTest {
    static final String V3_ATR = "3B7F9600008031806552850300EF124140829000";
    static final String JOB = "1001", CIVIL_ID = "285010112345";

    @Rule
    public TemporaryFolder input = new TemporaryFolder();
    Activity screen;

    @Before
    public void setUp() throws Exception {
        System.setProperty(DeviceSim.PROPERTY, input.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(DeviceSim.PROPERTY);
    }

    @Test
    public void usbReaderFillsFormAndClearRemovesIt() throws Exception {
        insertCard(V3_ATR, CIVIL_ID, "20991231");
        openIdForm(IdFormActivity.class);
        // Read with no reader attached, another USB device unplugged, then Cancel: a reader attached afterwards reads nothing
        AppRun.click(screen, R.id.read_idForm_button);
        screen.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, attachUsb(0x1491, 0x0020)));
        ShadowLooper.idleMainLooper();
        cancelRead();
        attachUsb(0x072F, 0x90CC);
        Thread.sleep(4000);
        ShadowLooper.idleMainLooper();
        assertFalse(formId().exists());
        read();
        assertEquals(CIVIL_ID, text(R.id.form_id_civil_id_editText));
        assertEquals("KHALID", text(R.id.form_id_name_1_english_editText).trim());
        assertEquals("2099/12/31", text(R.id.form_id_expiry_date_editText));
        assertFalse(log().contains("KHALID"));
        AppRun.click(screen, R.id.clear_idForm_button);
        assertFalse(formId().exists());
        assertEquals("", text(R.id.form_id_civil_id_editText));
        // a failed read after a good one leaves the form empty, not filled with the last card
        Files.write(new File(input.getRoot(), "card/atr").toPath(), "3B6800000073C84013009000".getBytes(StandardCharsets.US_ASCII));
        AppRun.click(screen, R.id.read_idForm_button);
        AppRun.waitFor(() -> formId().exists() || log().contains("Data not ready"), 20);
        assertFalse(formId().exists());
        cancelRead();
    }

    @Test
    public void handheldSlotFillsFormAndOkKeepsIt() throws Exception {
        readOnHandheld("ARTICLE 18 - PRIVATE SECTOR");
        assertEquals(CIVIL_ID, text(R.id.form_id_civil_id_editText));
        assertEquals("1985/01/01", text(R.id.form_id_birthday_editText));
        assertEquals("18", text(R.id.form_id_residency_article_editText));
        assertFalse(log().contains("KHALID"));
        AppRun.click(screen, R.id.ok_idForm_button);
        assertTrue(screen.isFinishing());
        assertTrue(new File(NameTableDataBase.getFilePublicFolderUserFormId(screen, JOB)).exists());
    }

    /** Op 150's sample rules refuse residency articles 14, 17 and 20: OK closes the screen unsaved. */
    @Test
    public void handheldOkRefusesAnInvalidResidencyArticle() throws Exception {
        readOnHandheld("ARTICLE 17 - PRIVATE SECTOR");
        assertEquals("17", text(R.id.form_id_residency_article_editText));
        AppRun.click(screen, R.id.ok_idForm_button);
        AttentionDialog refusal = (AttentionDialog) ShadowDialog.getLatestDialog();
        String message = refusal.msgTextView.getText().toString();
        assertTrue(message, message.contains(screen.getString(R.string.residency_article_error)));
        refusal.okButton.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(new File(NameTableDataBase.getFilePublicFolderUserFormId(screen, JOB)).exists());
    }

    @Test
    public void okRefusesAnExpiredCardOfAnotherCivilId() throws Exception {
        insertCard(V3_ATR, "290031554321", "20200101");
        attachUsb(0x072F, 0x90CC);
        openIdForm(IdFormActivity.class);
        read();
        AppRun.click(screen, R.id.ok_idForm_button);
        AttentionDialog refusal = (AttentionDialog) ShadowDialog.getLatestDialog();
        String message = refusal.msgTextView.getText().toString();
        assertTrue(message, message.contains(screen.getString(R.string.expiry_date_error)));
        assertTrue(message, message.contains(screen.getString(R.string.civil_id_error)));
        refusal.okButton.performClick();
        assertFalse(screen.isFinishing());
        assertFalse(formId().exists());
        assertEquals("", text(R.id.form_id_civil_id_editText));
        okAcceptsTheRightCardNext();
    }

    @Test
    public void handheldOkRefusesAnExpiredCardOfAnotherCivilId() throws Exception {
        insertCard(V3_ATR, "290031554321", "20200101");
        ShadowBuild.setManufacturer("XIONGDI");
        openIdForm(DeviceNVSIdFormActivity.class);
        read();
        AppRun.click(screen, R.id.ok_idForm_button);
        AttentionDialog refusal = (AttentionDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.msgTextView.getText().toString().contains(screen.getString(R.string.expiry_date_error)));
        refusal.okButton.performClick();
        assertFalse(screen.isFinishing());
        ((Thread) ReflectionHelpers.getField(screen, "threadPsamTest")).join(10000);
        okAcceptsTheRightCardNext();
    }

    /** The toolbar's back arrow with no card read closes the screen and keeps no empty form for Retrieve to copy. */
    @Test
    public void backWithoutAReadKeepsNoForm() throws Exception {
        openIdForm(IdFormActivity.class);
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertFalse(new File(NameTableDataBase.getFilePublicFolderUserFormId(screen, JOB)).exists());
    }

    /** A card without its second file (0200/0203, the visa text) is read all the same, on both screens. */
    @Test
    public void cardWithoutSecondFileIsRead() throws Exception {
        insertCard(V3_ATR, CIVIL_ID, "20991231");
        Files.delete(new File(input.getRoot(), "card/0200/0203").toPath());
        attachUsb(0x072F, 0x90CC);
        openIdForm(IdFormActivity.class);
        read();
        assertEquals(CIVIL_ID, text(R.id.form_id_civil_id_editText));
        AppRun.click(screen, R.id.clear_idForm_button);
        ShadowBuild.setManufacturer("XIONGDI");
        screen = AppRun.start(new Intent(screen, DeviceNVSIdFormActivity.class).putExtras(screen.getIntent()));
        read();
        assertEquals(CIVIL_ID, text(R.id.form_id_civil_id_editText));
    }

    @Test
    public void cardOfAnotherKindIsNotRead() throws Exception {
        insertCard("3B6800000073C84013009000", CIVIL_ID, "20991231");
        ShadowBuild.setManufacturer("XIONGDI");
        openIdForm(DeviceNVSIdFormActivity.class);
        AppRun.click(screen, R.id.read_idForm_button);
        ((Thread) ReflectionHelpers.getField(screen, "threadPsamTest")).join(10000);
        ShadowLooper.idleMainLooper();
        assertFalse(formId().exists());
        assertEquals("", text(R.id.form_id_civil_id_editText));
        AppRun.click(screen, R.id.ok_idForm_button);
        assertEquals(screen.getString(R.string.ok_button_form_id_message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    void openIdForm(Class<?> expected) throws Exception {
        screen = openFromDelivery(server, R.id.form_imageView);
        assertEquals(expected, screen.getClass());
    }

    /**
     * Logs in and waits for the sync to open Home, then opens job 1001's delivery screen with the
     * intent DeviceManager builds, taps one of its buttons and returns the screen that opens. Home is
     * not built: under FingerPrintTest's native graphics JobFragment's post finds no laid-out row.
     */
    static Activity openFromDelivery(RdmServer server, int button) throws Exception {
        Activity splash = AppRun.logIn(AppRun.configure(server), "ahmed", "ahmed123");
        if (!(splash instanceof HomeActivity)) {
            Intent[] home = new Intent[1];
            AppRun.waitFor(() -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 60);
            assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        }
        DeviceManager.GoToSubscriptionFormActivity(splash, JOB, "Khalid Al-Mutairi");
        Activity delivery = AppRun.follow(splash);
        AppRun.click(delivery, button);
        return AppRun.follow(delivery);
    }

    /** Taps Read and waits until the card's data is saved as the job's form_id. */
    void read() throws Exception {
        AppRun.click(screen, R.id.read_idForm_button);
        AppRun.waitFor(() -> formId().exists() && !text(R.id.form_id_civil_id_editText).isEmpty(), 20);
    }

    /** Cancel on the read's progress dialog. */
    static void cancelRead() {
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** After a refusal, the job's own valid card is read and OK keeps it: the refused card's checks don't stay. */
    void okAcceptsTheRightCardNext() throws Exception {
        Files.walk(new File(input.getRoot(), "card").toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        insertCard(V3_ATR, CIVIL_ID, "20991231");
        read();
        AppRun.click(screen, R.id.ok_idForm_button);
        assertTrue(screen.isFinishing());
        assertTrue(new File(NameTableDataBase.getFilePublicFolderUserFormId(screen, JOB)).exists());
    }

    /** The day's log file on external storage. */
    static String log() throws Exception {
        File log = new File(NameTableDataBase.getFileRDFolder("log"), NameTableDataBase.getUrlLogFile());
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    File formId() {
        return new File(NameTableDataBase.getFileFormID(screen, JOB));
    }

    String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * A Kuwaiti civil ID card: its ATR, its application (selected by name) and the two data files
     * 0200/0202 (fixed-width fields: civil ID, names, nationality, dates...) and 0200/0203.
     */
    void insertCard(String atr, String civilId, String expiry) throws Exception {
        File card = input.newFolder("card");
        Files.write(new File(card, "atr").toPath(), atr.getBytes(StandardCharsets.US_ASCII));
        new File(card, "A00000001840000001634200").mkdir();
        new File(card, "0200").mkdir();
        byte[] personal = new byte[828];
        String[][] fields = {{"0", civilId}, {"32", "خالد"}, {"72", "سعد"}, {"192", "KHALID"}, {"212", "SAAD"},
                {"232", "AL-MUTAIRI"}, {"272", "ذكر"}, {"280", "M"}, {"281", "KUWAITI"}, {"313", "KWT"},
                {"316", "19850101"}, {"324", "20190101"}, {"332", expiry}};
        for (String[] field : fields) {
            byte[] value = field[1].getBytes(StandardCharsets.UTF_8);
            System.arraycopy(value, 0, personal, Integer.parseInt(field[0]), value.length);
        }
        Files.write(new File(card, "0200/0202").toPath(), personal);
        Files.write(new File(card, "0200/0203").toPath(), new byte[306]);
    }

    /** Reads a card in the handheld's slot whose visa text (byte 66 of 0200/0203) is given. */
    void readOnHandheld(String visaText) throws Exception {
        insertCard(V3_ATR, CIVIL_ID, "20991231");
        byte[] visa = new byte[306], value = visaText.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(value, 0, visa, 66, value.length);
        Files.write(new File(input.getRoot(), "card/0200/0203").toPath(), visa);
        ShadowBuild.setManufacturer("XIONGDI");
        openIdForm(DeviceNVSIdFormActivity.class);
        read();
    }

    /** Plugs a USB device in, with the app's permission to use it. */
    static UsbDevice attachUsb(int vendor, int product) {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/00" + (vendor & 7));
        ReflectionHelpers.setField(device, "mVendorId", vendor);
        ReflectionHelpers.setField(device, "mProductId", product);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return device;
    }
}
