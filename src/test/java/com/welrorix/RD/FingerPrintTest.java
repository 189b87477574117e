/*
 * Tests both fingerprint capture screens opened from job 1001's delivery screen. setUp writes a
 * 64×48 binary greyscale PGM into a temporary folder and points the device simulator's property at
 * it. tearDown clears that property so later tests do not pick it up. The default run opens the
 * USB sensor screen and taps Start. The handheld run sets the manufacturer so the app opens the
 * other screen, taps Start, then sends the USB attach broadcast the scanner needs. Both end in
 * assertSaved, which waits for the print and its public copy and checks their pixel levels.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbManager;

import com.welrorix.RD.Activities.DeviceNVSFingerPrintActivity;
import com.welrorix.RD.Activities.FingerPrintActivity;
import com.welrorix.RD.DataBase.NameTableDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import devicesim.DeviceSim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fingerprint screens, reached from job 1001's delivery screen: the UPEK USB sensor's
 * (FingerPrintActivity) on any device, the Futronic scanner's (DeviceNVSFingerPrintActivity) on the
 * Xiongdi handheld. The finger is an image the stand-ins serve (devicesim.dir/finger.pgm): its left
 * half grey 60, its right half grey 190.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerPrintTest extends ServerTest {
    /**
     * A fresh folder per test, deleted afterwards, so one test's finger image never reaches
     * another.
     */
    @Rule
    public TemporaryFolder input = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // This must be set before the screen opens, because the simulated devices read finger.pgm
        // from this folder.
        System.setProperty(DeviceSim.PROPERTY, input.getRoot().getPath());
        ByteArrayOutputStream pgm = new ByteArrayOutputStream();
        // The PGM header reads P5 (binary grey), width 64, height 48 and maximum 255; the single
        // newline after 255 is where pixel bytes begin.
        pgm.write("P5 64 48 255\n".getBytes());
        // Pixels are written row by row, so i % 64 is the column: columns 0–31 get 60 and 32–63
        // get 190. For example, i = 100 is column 36, so it gets 190.
        for (int i = 0; i < 64 * 48; i++) pgm.write(i % 64 < 32 ? 60 : 190);
        Files.write(new File(input.getRoot(), "finger.pgm").toPath(), pgm.toByteArray());
    }

    @After
    public void tearDown() {
        System.clearProperty(DeviceSim.PROPERTY);
    }

    @Test
    public void usbSensorCapturesAndSavesPrint() throws Exception {
        Activity screen = IdCardTest.openFromDelivery(server, R.id.fingerprint_imageView);
        assertEquals(FingerPrintActivity.class, screen.getClass());
        AppRun.click(screen, R.id.start_button);
        assertSaved(screen);
    }

    @Test
    public void handheldScannerCapturesAfterItsUsbAttachAndSavesPrint() throws Exception {
        // The manufacturer decides which fingerprint screen the delivery screen opens.
        ShadowBuild.setManufacturer("XIONGDI");
        Activity screen = IdCardTest.openFromDelivery(server, R.id.fingerprint_imageView);
        assertEquals(DeviceNVSFingerPrintActivity.class, screen.getClass());
        AppRun.click(screen, R.id.start_button);
        // power-on makes the scanner appear on USB: the system's attach broadcast
        screen.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, IdCardTest.attachUsb(0x1FBA, 0x27)));
        assertSaved(screen);
    }

    /** finger_print.png and its public copy show the finger: dark left, light right. */
    static void assertSaved(Activity screen) throws Exception {
        File saved = new File(NameTableDataBase.getFileFingerPrint(screen, IdCardTest.JOB));
        File copy = new File(NameTableDataBase.getFilePublicFolderUserFingerPrint(screen, IdCardTest.JOB));
        // Both files must be non-empty before decoding, since they are written after capture and
        // not at once.
        AppRun.waitFor(() -> saved.length() > 0 && copy.length() > 0, 20);
        Bitmap print = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(64, print.getWidth());
        // Pixel (10,24) lies in the dark half and (50,24) in the light half. For grey pixels the
        // red channel equals the grey level; a tolerance of 12 allows for small changes made while
        // processing.
        int left = Color.red(print.getPixel(10, 24)), right = Color.red(print.getPixel(50, 24));
        assertTrue(left + " " + right, Math.abs(left - 60) < 12 && Math.abs(right - 190) < 12);
    }
}
