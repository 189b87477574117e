/*
 * Exercises the signature screen opened from the subscription form: a stroke accepted with OK is
 * written as signature.png in the job's folder, a short stroke is refused with a toast and no
 * file, and the chosen pen colour and width come back when the screen reopens. sign and draw are
 * shared helpers; opening, returning to the form and dragging go through DeliveryFormTest, and
 * files are located with its jobFile.
 */
package com.welrorix.RD;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.welrorix.RD.Activities.SignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;


import static com.welrorix.RD.DeliveryFormTest.jobFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signature screen, opened from the subscription form. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest extends ServerTest {
    /** Opens the signature screen from the form, draws a stroke of the given number of moves and taps OK. */
    static ActivityController<? extends Activity> sign(ActivityController<? extends Activity> form, int moves) throws Exception {
        // Returns the signature controller either way: if OK finished the screen, back resumes the
        // form first, and if OK refused the stroke the screen stays open for the caller to check.
        ActivityController<? extends Activity> signature = DeliveryFormTest.open(form, R.id.signature_imageView, SignatureActivity.class);
        draw(signature.get(), moves);
        AppRun.click(signature.get(), R.id.ok_button);
        if (signature.get().isFinishing()) DeliveryFormTest.back(signature, form);
        return signature;
    }

    static void draw(Activity signature, int moves) {
        // There are moves + 2 points, so 5 moves give 7 points with x from 20 to 80 in steps of 10
        // and y alternating between 60 and 100.
        float[][] points = new float[moves + 2][];
        for (int i = 0; i < points.length; i++) points[i] = new float[]{20 + i * 10, 60 + (i % 2) * 40};
        DeliveryFormTest.drag(signature.findViewById(R.id.signaturePad), points);
    }

    @Test
    public void signatureIsSavedWithItsPen() throws Exception {
        ActivityController<? extends Activity> form = DeliveryFormTest.openForm(server);
        ActivityController<? extends Activity> signature = DeliveryFormTest.open(form, R.id.signature_imageView, SignatureActivity.class);
        // Red and the large size are picked through the slide panel before drawing, so the
        // reopening below can check that both persist.
        AppRun.click(signature.get(), R.id.slide_button);
        AppRun.click(signature.get(), R.id.red_color_slide_imageView);
        AppRun.click(signature.get(), R.id.large_size_slide_imageView);
        draw(signature.get(), 20);
        // A moment passes before OK: the stroke stays on the pad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GestureOverlayView pad = signature.get().findViewById(R.id.signaturePad);
        assertFalse(pad.getGesturePath().isEmpty());
        AppRun.click(signature.get(), R.id.ok_button);
        DeliveryFormTest.back(signature, form);

        // The saved image must have the pad's width and height, so the signature is saved at the
        // pad's size.
        Bitmap saved = BitmapFactory.decodeFile(jobFile(form.get(), "1002", "signature.png").toString());
        assertEquals(pad.getWidth() + "x" + pad.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        assertTrue(new File(form.get().getFilesDir(), "RD/users/ahmed/public_folder/1002/signature.png").isFile());

        // Opened again: the pen keeps its colour and size.
        signature = DeliveryFormTest.open(form, R.id.signature_imageView, SignatureActivity.class);
        pad = signature.get().findViewById(R.id.signaturePad);
        // Reopening reads back the stored pen: red, and the large size as a stroke width of 30.
        assertEquals(signature.get().getColor(R.color.red_vivid), pad.getGestureColor());
        assertEquals(30f, pad.getGestureStrokeWidth(), 0f);
    }

    @Test
    public void tooShortSignatureIsRefused() throws Exception {
        ActivityController<? extends Activity> form = DeliveryFormTest.openForm(server);
        // Five moves make a 7-point stroke, which the screen refuses as too short.
        ActivityController<? extends Activity> signature = sign(form, 5);
        assertFalse(signature.get().isFinishing());
        assertEquals(signature.get().getString(R.string.draw_message), ShadowToast.getTextOfLatestToast());
        assertFalse(jobFile(form.get(), "1002", "signature.png").exists());
    }
}
