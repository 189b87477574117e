/*
 * Drives the delivery form's photo flow against a fake camera: the test answers the capture
 * request itself with a JPEG it draws. It then goes through page processing, corner approval, mode
 * and saving. takePhoto builds the photo with OpenCV from PAGE, a light four-sided shape on a dark
 * background, so page detection has known corners to find. nearest and moveCorner map between
 * those photo coordinates and the approve view. Helpers from DeliveryFormTest open screens, return
 * to parent controllers and locate job files, and both tests work on job 1002.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Spinner;

import com.davemorrissey.labs.subscaleview.Area;
import com.welrorix.RD.Activities.AddPhotoActivity;
import com.welrorix.RD.Activities.ApprovePhotoActivity;
import com.welrorix.RD.Activities.CameraActivity;
import com.welrorix.RD.Activities.ManualProcessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;


import static com.welrorix.RD.DeliveryFormTest.back;
import static com.welrorix.RD.DeliveryFormTest.jobFile;
import static com.welrorix.RD.DeliveryFormTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos A and B of a job: camera app, page detection and modes, corners and crop, ID type. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read in a static map: in the same test JVM they would still name the
        // last test's cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so access is switched on before the static field is read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    // The page on the 1600x1200 photo the camera app gives: top left, top right, bottom right, bottom left.
    static final Point[] PAGE = {new Point(400, 150), new Point(1250, 220), new Point(1200, 1050), new Point(350, 1000)};

    /** Taps a photo's "Take photo", plays the camera app (a light page on a dark table) and returns the processing screen. */
    static ActivityController<? extends Activity> takePhoto(ActivityController<? extends Activity> add, int slot) throws Exception {
        // open taps the given slot on the add screen and returns the controller of the
        // CameraActivity it started.
        ActivityController<? extends Activity> camera = open(add, slot, CameraActivity.class);
        // CameraActivity asks for an image capture for a result; the test takes that request in
        // place of a real camera app.
        ShadowActivity.IntentForResult capture = shadowOf(camera.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A Mat is sized rows first, so 1200 rows by 1600 columns is a 1600x1200 image with three
        // 8-bit channels, all set to a dark grey of 40.
        Mat photo = new Mat(1200, 1600, CvType.CV_8UC3, new Scalar(40, 40, 40));
        // The PAGE shape is filled with 235, giving the strong light-on-dark edge that page
        // detection should find.
        Imgproc.fillPoly(photo, Collections.singletonList(new MatOfPoint(PAGE)), new Scalar(235, 235, 235));
        MatOfByte jpeg = new MatOfByte();
        Imgcodecs.imencode(".jpg", photo, jpeg);
        // The JPEG bytes go to the URI the app passed as EXTRA_OUTPUT, and the result below
        // carries no data, as a camera app does when it is given an output target.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.get().getContentResolver().openOutputStream(output)) {
            out.write(jpeg.toArray());
        }
        shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // The camera screen must finish once it has the result; its controller is then taken
        // through pause, stop and destroy before the next screen is picked up.
        assertTrue(camera.get().isFinishing());
        camera.pause().stop().destroy();
        return DeliveryFormTest.next(ManualProcessActivity.class);
    }

    /** Drags a corner of the selection on the approve screen (the 1600x1200 photo fitted in the view) to a point of the photo. */
    static void moveCorner(Activity approve, android.graphics.Point corner, int x, int y) {
        View view = approve.findViewById(R.id.imgView);
        // The photo is fitted and centred, so for an 800x800 view scale = min(0.5, 0.667) = 0.5,
        // the photo is drawn at 800x600, dx = 0 and dy = 100, and the photo point (400,150) falls
        // on (200,175).
        float scale = Math.min(view.getWidth() / 1600f, view.getHeight() / 1200f);
        float dx = (view.getWidth() - 1600 * scale) / 2, dy = (view.getHeight() - 1200 * scale) / 2;
        float[] from = {corner.x * scale + dx, corner.y * scale + dy}, to = {x * scale + dx, y * scale + dy};
        // The gesture passes through the midpoint and repeats the end point before lifting.
        DeliveryFormTest.drag(view, new float[][]{from, {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2}, to, to});
    }

    @Test
    public void photoIsTakenThroughTheCameraScreen() throws Exception {
        ActivityController<? extends Activity> form = DeliveryFormTest.openForm(server);
        ActivityController<? extends Activity> add = open(form, R.id.photo_imageView, AddPhotoActivity.class);

        // Photo A: the page found on the photo, its corners dragged out to 200,100 - 1400,1100, cropped, document mode.
        ActivityController<? extends Activity> manual = takePhoto(add, R.id.add_photoA_imageView);
        ActivityController<? extends Activity> approve = open(manual, R.id.btnProcess, ApprovePhotoActivity.class);
        // The detected selection is read from the static view held by NVSUtility; its first area
        // carries the four corners in photo coordinates.
        Area area = NVSUtility.iView.getAreas().get(0);
        for (android.graphics.Point corner : new android.graphics.Point[]{area.Point1, area.Point2, area.Point3, area.Point4}) {
            Point page = nearest(corner);
            // Each detected corner must lie within 10 photo pixels of some drawn corner of PAGE.
            assertTrue(corner + " is no page corner", Math.hypot(page.x - corner.x, page.y - corner.y) < 10);
            // Corners left of x 800 go to 200 and the rest to 1400; corners above y 600 go to 100
            // and the rest to 1100. For example, the corner near (1250,220) moves to (1400,100).
            moveCorner(approve.get(), corner, page.x < 800 ? 200 : 1400, page.y < 600 ? 100 : 1100);
        }
        AppRun.click(approve.get(), R.id.btnProcess);
        back(approve, manual);
        AppRun.click(manual.get(), R.id.btnDocument);
        AppRun.click(manual.get(), R.id.btnSave);
        back(manual, add);
        Mat photoA = Imgcodecs.imread(jobFile(add.get(), "1002", "photo_A.jpg").toString(), Imgcodecs.IMREAD_UNCHANGED);
        // The crop spans 1400-200 = 1200 by 1100-100 = 1000, and Size takes width then height.
        assertEquals(new Size(1200, 1000), photoA.size());
        // A single channel shows that document mode saved the crop as greyscale.
        assertEquals(1, photoA.channels());

        // Photo B as the page was found, then the ID type.
        manual = takePhoto(add, R.id.add_photoB_imageView);
        // Photo B is saved straight from processing, with no corner approval, so it keeps the page
        // as detected.
        AppRun.click(manual.get(), R.id.btnSave);
        back(manual, add);
        assertTrue(jobFile(add.get(), "1002", "photo_B.jpg").isFile());
        ((Spinner) add.get().findViewById(R.id.type_spinner)).setSelection(1);
        AppRun.click(add.get(), R.id.ok_button);
        back(add, form);
        String type = new String(Files.readAllBytes(jobFile(form.get(), "1002", "info_camera").toPath()));
        assertTrue(type, type.contains("\"NameInBA\":\"PASSPORT\""));
        // Once both photos and the type are saved, the form's camera icon switches to its done
        // drawable.
        assertEquals(R.drawable.ico_home_camera_ok, DeliveryFormTest.background(form.get(), R.id.photo_imageView));
    }

    static Point nearest(android.graphics.Point corner) {
        Point best = PAGE[0];
        // Only a strictly smaller distance replaces best, so on a tie the earlier PAGE point is
        // kept.
        for (Point p : PAGE) if (Math.hypot(p.x - corner.x, p.y - corner.y) < Math.hypot(best.x - corner.x, best.y - corner.y)) best = p;
        return best;
    }

    @Test
    public void okNeedsBothPhotos() throws Exception {
        ActivityController<? extends Activity> form = DeliveryFormTest.openForm(server);
        ActivityController<? extends Activity> add = open(form, R.id.photo_imageView, AddPhotoActivity.class);
        ActivityController<? extends Activity> manual = takePhoto(add, R.id.add_photoA_imageView);
        AppRun.click(manual.get(), R.id.btnSave);
        back(manual, add);
        assertTrue(jobFile(add.get(), "1002", "photo_A.jpg").isFile());

        AppRun.click(add.get(), R.id.ok_button);
        // With only photo A saved, OK leaves the add screen open, shows the camera message and
        // writes no info_camera.
        assertFalse(add.get().isFinishing());
        assertEquals(add.get().getString(R.string.camera_ok_message), ShadowToast.getTextOfLatestToast());
        assertFalse(jobFile(add.get(), "1002", "info_camera").exists());
    }
}
