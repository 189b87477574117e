/*
 * Lets the user draw a signature for one job on a gesture overlay, shows any stored signature as
 * the pad background, and saves the pad when OK is pressed. onCreate reads the job id and name
 * from the intent, works out the signature file path, then runs init and initGestureView. init
 * wires the buttons and a slide-out panel of colour and stroke-size choices, and restores the last
 * choices read through DataBaseManager. initGestureView loads the stored bitmap and installs the
 * gesture listener. The fields counter, gestureTouch and isClear are shared by the gesture
 * listener and the button handlers, and together they decide whether OK saves the pad or rejects
 * it as empty.
 */
package com.welrorix.RD.Activities;

import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.util.Locale;

/**
 * Registers itself as the overlay's gesture-performed listener in initGestureView; stroke tracking
 * is done by the anonymous OnGestureListener there.
 */
public class SignatureActivity extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener {

    private Button cancelButton, clearButton, okButton;
    /**
     * Bitmap loaded from path in initGestureView; it is null when GetFromDataBase.GetImage returns
     * nothing, and then the pad keeps its layout background.
     */
    private Bitmap lastBitmap;
    /**
     * Holds the value read for the job's signature key each time OK is pressed.
     */
    private String isFound;
    GestureOverlayView gestureView;
    LinearLayout signature_linear, open_slide_linearLayout, close_slide_LinearLayout, container_slide_layout, container_panel_slide_layout;
    ImageView close_slide_imageView, slide_button, black_color_slide_imageView, red_color_slide_imageView, blue_color_slide_imageView;
    ImageView large_size_slide_imageView, medium_size_slide_imageView, small_size_slide_imageView, signIconImageView;
    TextView selectName, message;
    String selectedId;
    String selectedName;
    /**
     * True when the last stroke began with an event other than ACTION_MOVE, and also set by Clear;
     * OK reads it both to judge emptiness and to pick the result code.
     */
    public boolean gestureTouch = false;
    /**
     * Counts onGesture callbacks across all strokes since the screen opened or Clear was last
     * pressed; it is not reset per stroke, and a count above 10 is treated as a real signature.
     */
    int counter = 0;
    /**
     * A colour resource id, not a resolved ARGB value, so every use passes it through
     * getResources().getColor.
     */
    int gestureColor;
    File file;
    /**
     * File path of this job's signature, used both to load the previous bitmap and as the first
     * save target on OK.
     */
    String path;
    Menu menu;
    /**
     * Set by Clear and reset only by Cancel; while true, OK shows the empty icon and Cancel
     * deletes the stored signature entries.
     */
    boolean isClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is inflated so that failures anywhere in the process, not
        // only on this thread, reach ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_signature);
        Utils.changeLayoutDirection(this);
        LogConst.logMsg(this, "NVS::SignatureActivity    ", "onCreate", "info");
        // An intent without extras makes getExtras() return null and this line throw, so callers
        // must always supply "job_id" and "name".
        selectedId = getIntent().getExtras().getString("job_id");
        selectedName = getIntent().getExtras().getString("name");
        // path must be known before init and initGestureView run, because both the bitmap load and
        // the OK handler use it.
        path = NameTableDataBase.getFileSignature(this, selectedId);
        LogConst.logMsg(this, "NVS::SignatureActivity    ", "onCreate" + "  initToolBar", "info");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        selectName = (TextView) findViewById(R.id.name_toolbar_textView);
        message = (TextView) findViewById(R.id.msg_textView);
        selectName.setText(selectedName);
        message.setText(R.string.draw_message);
        signIconImageView = (ImageView) findViewById(R.id.icon_imageView);
        // Starts with the plain signature icon; it switches to the ok icon when a stored bitmap
        // exists or more than 10 gesture events have been seen.
        signIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__signature));
        gestureView = (GestureOverlayView) findViewById(R.id.signaturePad);
        // For Arabic the back arrow is mirrored to point right, to match the right-to-left layout.
        if (MySharedPreference.isArabic(this))
            toolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
        // gestureView is looked up first because init sets its colour and stroke width;
        // initGestureView then adds the stored bitmap and the listeners.
        init();
        initGestureView();

    }

    private void initGestureView() {
        lastBitmap = GetFromDataBase.GetImage(this, path);
        if (lastBitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), lastBitmap);
            // The stored signature is shown as the view background, so pressing OK without drawing
            // saves the pad with this old image still on it.
            gestureView.setBackground(drawable);
            signIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__signature_ok));
        }
        // The drawing cache keeps the rendered overlay, background included, as a bitmap; the
        // whole view is later passed to DataBaseManager.saveSignature.
        gestureView.setDrawingCacheEnabled(true);
        gestureView.setAlwaysDrawnWithCacheEnabled(true);
        gestureView.setHapticFeedbackEnabled(false);
        gestureView.cancelLongPress();
        gestureView.cancelClearAnimation();

        gestureView.addOnGesturePerformedListener(this);

        gestureView.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
            @Override
            public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
                // Each new stroke reapplies the chosen colour and replaces the stored-bitmap
                // background with plain white, so drawing over an old signature starts from a
                // blank pad.
                gestureView.setGestureColor(getResources().getColor(gestureColor));
                gestureView.setBackgroundColor(Color.WHITE);

                // A stroke that starts with a move event leaves gestureTouch false; any other
                // starting action, usually a down press, makes it true.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    gestureTouch = false;
                } else {
                    gestureTouch = true;
                }
            }

            @Override
            public void onGesture(GestureOverlayView overlay, MotionEvent event) {
                // Example: a stroke whose 11th move callback arrives lifts counter to 11, and the
                // ok icon appears.
                counter++;
                // The colour is reapplied on every move so a swatch picked mid-session takes
                // effect on the ongoing stroke.
                gestureView.setGestureColor(getResources().getColor(gestureColor));
                if (counter > 10) {
                    signIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__signature_ok));
                }
            }

            @Override
            public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

            }

            @Override
            public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

            }
        });

    }

    private void init() {
        // Both animations are loaded once and shared by the open and close handlers below; which
        // one plays depends on the language.
        final Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        final Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);

        LogConst.logMsg(this, "NVS::SignatureActivity    ", "onCreate" + "  initializedData", "info");
        okButton = (Button) findViewById(R.id.ok_button);
        clearButton = (Button) findViewById(R.id.clear_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        signature_linear = (LinearLayout) findViewById(R.id.signature_linear);
        container_panel_slide_layout = (LinearLayout) findViewById(R.id.container_panel_slide_layout);
        container_slide_layout = (LinearLayout) findViewById(R.id.container_slide_layout);
        // The panel starts hidden, leaving only the open strip with slide_button on screen.
        container_slide_layout.setVisibility(View.GONE);
        slide_button = (ImageView) findViewById(R.id.slide_button);
        open_slide_linearLayout = (LinearLayout) findViewById(R.id.open_slide_linearLayout);
        close_slide_imageView = (ImageView) findViewById(R.id.close_slide_imageView);
        black_color_slide_imageView = (ImageView) findViewById(R.id.black_color_slide_imageView);
        blue_color_slide_imageView = (ImageView) findViewById(R.id.blue_color_slide_imageView);
        red_color_slide_imageView = (ImageView) findViewById(R.id.red_color_slide_imageView);
        large_size_slide_imageView = (ImageView) findViewById(R.id.large_size_slide_imageView);
        medium_size_slide_imageView = (ImageView) findViewById(R.id.medium_size_slide_imageView);
        small_size_slide_imageView = (ImageView) findViewById(R.id.small_size_slide_imageView);
        close_slide_LinearLayout = (LinearLayout) findViewById(R.id.close_slide_LinearLayout);


        // For Arabic the panel is mirrored: gravity moves to the left, right-side panel
        // backgrounds are used and the arrows swap direction.
        if (MySharedPreference.isArabic(this)) {

            signature_linear.setGravity(Gravity.LEFT);

            slide_button.setBackground(getResources().getDrawable(R.drawable.slide_right_panel));
            container_panel_slide_layout.setBackground(getResources().getDrawable(R.drawable.slide_right_panel));

            slide_button.setImageResource(R.drawable.ico_arrow_left);
            close_slide_imageView.setBackground(getResources().getDrawable(R.drawable.ico_arrow_right));

        }

        // Opening hides the open strip, shows the panel and slides it in, from the right for
        // Arabic and from the left otherwise.
        slide_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  slide_button" + " OnClickListener", "info");
                open_slide_linearLayout.setVisibility(View.GONE);
                container_slide_layout.setVisibility(View.VISIBLE);
                if (MySharedPreference.isArabic(SignatureActivity.this)) {
                    container_slide_layout.startAnimation(slideInRight);
                } else {
                    container_slide_layout.startAnimation(slideInLeft);
                }
            }
        });
        // Closing does the reverse: the panel is hidden and the open strip is shown and animated
        // in the same way.
        close_slide_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  close_slide_LinearLayout" + " OnClickListener", "info");
                open_slide_linearLayout.setVisibility(View.VISIBLE);
                container_slide_layout.setVisibility(View.GONE);
                if (MySharedPreference.isArabic(SignatureActivity.this)) {
                    open_slide_linearLayout.startAnimation(slideInRight);
                } else {
                    open_slide_linearLayout.startAnimation(slideInLeft);
                }
            }
        });
        LogConst.logMsg(this, "NVS::SignatureActivity    ", "onCreate" + "  select size and color from database", "info");
        // The last size and colour saved for this job are read back; they are matched below by
        // substring against the same words the swatch handlers save.
        String selectSizeFromDataBase = DataBaseManager.select(this, NameTableDataBase.getUrlJobSizeSignatureFolder(this, selectedId));
        String selectColorFromDataBase = DataBaseManager.select(this, NameTableDataBase.getUrlJobColorSignatureFolder(this,selectedId));
        // With no stored colour, black is highlighted and gestureColor is set, but the view's own
        // colour is left alone; onGestureStarted applies it on the first stroke.
        if (selectColorFromDataBase != null) {
            if (selectColorFromDataBase.contains("black")) {
                // The light grey background marks the selected swatch; the other swatches keep
                // their layout background until a swatch is tapped.
                gestureView.setGestureColor(getResources().getColor(R.color.primary_text));
                black_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                gestureColor = R.color.primary_text;
            } else if (selectColorFromDataBase.contains("red")) {
                gestureView.setGestureColor(getResources().getColor(R.color.red_vivid));
                red_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                gestureColor = R.color.red_vivid;
            } else if (selectColorFromDataBase.contains("blue")) {
                gestureView.setGestureColor(getResources().getColor(R.color.blue_dark));
                blue_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                gestureColor = R.color.blue_dark;

            }
        } else {
            black_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
            gestureColor = R.color.primary_text;
        }
        // Stroke width has no field of its own: it is set on the view once here and again by the
        // size handlers, and the gesture listener never changes it.
        if (selectSizeFromDataBase != null) {
            if (selectSizeFromDataBase.contains("30.0f")) {
                gestureView.setGestureStrokeWidth(30.0f);
                large_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));

            } else if (selectSizeFromDataBase.contains("20.0f")) {
                gestureView.setGestureStrokeWidth(20.0f);
                medium_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));

            } else if (selectSizeFromDataBase.contains("10.0f")) {
                gestureView.setGestureStrokeWidth(10.0f);
                small_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));

            }
        } else {
            // With no stored size, the small 10.0f width is used and its swatch is highlighted.
            gestureView.setGestureStrokeWidth(10.0f);
            small_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  okButton  " + "   OnClickListener", "info");
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  okButton  " + "   OnClickListener" + "     select signature from database", "info");
                isFound = DataBaseManager.select(SignatureActivity.this, NameTableDataBase.getUrlSignature(SignatureActivity.this, selectedId));
                // The icon is set from isClear before the emptiness check below, which may replace
                // it again with the empty icon.
                if (isClear) {
                    signIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__signature_non));
                } else {
                    signIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__signature_ok));

                }
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  okButton  " + "   OnClickListener" + "    counter = " + counter + "gestureTouch = " + gestureTouch + "isClear = " + isClear, "info");

                // Rejects a pad judged empty. Fresh screen with 3 move events from a touch:
                // counter 3 and gestureTouch true, so it is rejected. After Clear and no drawing:
                // counter 0 and gestureTouch true, also rejected. After Clear and 20 events:
                // counter 20, but gestureTouch is true, so the second clause fails and the pad is
                // saved. Fresh screen, OK without touching: gestureTouch false and isClear false,
                // so the stored image is saved again. At exactly 10 events the first clause fails
                // and the pad is saved.
                if ((counter < 10 && gestureTouch) || (isClear && !gestureTouch && counter > 10)) {

                    LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  okButton  " + "   OnClickListener" + "     Signature is still empty", "info");
                    signIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__signature_non));
                    Toast.makeText(SignatureActivity.this, getString(R.string.draw_message), Toast.LENGTH_SHORT).show();
                } else {

                    // The cache for the job is deleted first; then the same view is saved twice,
                    // to the job's signature path and to the public-folder file for the job.
                    DataBaseManager.deleteCache(SignatureActivity.this, selectedId);
                    DataBaseManager.saveSignature(SignatureActivity.this, path, selectedId, gestureView);
                    DataBaseManager.saveSignature(SignatureActivity.this, NameTableDataBase.getFilePublicFolderUserSignature(SignatureActivity.this, selectedId), selectedId, gestureView);

                    LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  okButton  " + "   OnClickListener" + "     save signature in database", "info");
                    // The result is 0, the value of RESULT_CANCELED, when no stroke began with a
                    // non-move event since opening; otherwise it is 1, the value of
                    // RESULT_FIRST_USER. The caller reads this to tell a re-save from a new
                    // drawing.
                    if (!gestureTouch) {
                        setResult(0);
                    } else {
                        setResult(1);
                    }
                    finish();


                }

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  clearButton  " + "   OnClickListener   ", "info");
                // Clearing shows the empty icon at once, whatever was drawn or stored before.
                signIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__signature_non));
                gestureView.invalidate();
                // clear(true) starts a fade of the drawn gesture, and the next two calls stop that
                // fade and any running animation.
                gestureView.clear(true);
                gestureView.clearAnimation();
                gestureView.cancelClearAnimation();
                // A white background also removes the stored bitmap set in initGestureView, so
                // nothing of the old signature stays visible.
                gestureView.setBackgroundColor(Color.WHITE);
                // counter 0 with gestureTouch true makes OK reject the pad until more than 9 move
                // events are drawn; isClear makes Cancel delete the stored signature.
                counter = 0;
                gestureTouch = true;
                isClear = true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  cancelButton  " + "   OnClickListener   ", "info");
                // Clearing and then cancelling deletes the stored signature in both places.
                // Cancelling without Clear leaves it as it was. No result is set, so the caller
                // receives RESULT_CANCELED.
                if (isClear) {
                    LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  cancelButton  " + "   OnClickListener" + "  after OnClickListener clearButton delete signature from database ", "info");
                    DataBaseManager.dropTableFromDataBase(SignatureActivity.this, NameTableDataBase.getUrlSignature(SignatureActivity.this, selectedId));

                    DataBaseManager.dropTableFromDataBase(SignatureActivity.this, NameTableDataBase.getUrlPublicFolderUserSignature(SignatureActivity.this, selectedId));
                    isClear = false;
                }
                finish();
            }
        });
        // Each colour swatch applies its colour and highlights itself while resetting the other
        // two to very light grey. It saves its name under the job folder key and updates
        // gestureColor, so later strokes keep the colour.
        black_color_slide_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  black_color_slide_imageView  " + "   OnClickListener   " + "save color in database ", "info");
                gestureView.setGestureColor(getResources().getColor(R.color.primary_text));
                black_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                blue_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                red_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                DataBaseManager.save(SignatureActivity.this, NameTableDataBase.getUrlJobFolder(SignatureActivity.this, selectedId), "color", "black");
                gestureColor = R.color.primary_text;
            }
        });
        // Same pattern for blue; the saved word "blue" is what the lookup in init matches on the
        // next opening.
        blue_color_slide_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  blue_color_slide_imageView  " + "   OnClickListener   " + "save color in database ", "info");

                gestureView.setGestureColor(getResources().getColor(R.color.blue_dark));
                black_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));

                blue_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                red_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                DataBaseManager.save(SignatureActivity.this, NameTableDataBase.getUrlJobFolder(SignatureActivity.this, selectedId), "color", "blue");
                gestureColor = R.color.blue_dark;
            }
        });
        // Same pattern for red, saving "red" and the red_vivid resource id.
        red_color_slide_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  red_color_slide_imageView  " + "   OnClickListener   " + "save color in database ", "info");
                gestureView.setGestureColor(getResources().getColor(R.color.red_vivid));
                black_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                blue_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                red_color_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                DataBaseManager.save(SignatureActivity.this, NameTableDataBase.getUrlJobFolder(SignatureActivity.this, selectedId), "color", "red");
                gestureColor = R.color.red_vivid;

            }
        });
        // Each size swatch sets the stroke width, which affects strokes drawn after it, highlights
        // itself and resets the other two. It saves the width as text such as "30.0f", the form
        // init matches by substring.
        large_size_slide_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  large_size_slide_imageView  " + "   OnClickListener   " + "save size in database ", "info");
                gestureView.setGestureStrokeWidth(30.0f);
                large_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                medium_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                small_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                DataBaseManager.save(SignatureActivity.this, NameTableDataBase.getUrlJobFolder(SignatureActivity.this, selectedId), "size", "30.0f");
            }
        });
        // Medium width of 20.0f, saved as "20.0f".
        medium_size_slide_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  medium_size_slide_imageView  " + "   OnClickListener   " + "save size in database ", "info");
                gestureView.setGestureStrokeWidth(20.0f);
                large_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                medium_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));
                small_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                DataBaseManager.save(SignatureActivity.this, NameTableDataBase.getUrlJobFolder(SignatureActivity.this, selectedId), "size", "20.0f");
            }
        });
        // Small width of 10.0f, which is also the default when no size is stored.
        small_size_slide_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConst.logMsg(SignatureActivity.this, "NVS::SignatureActivity    ", "onCreate" + "  small_size_slide_imageView  " + "   OnClickListener   " + "save size in database ", "info");
                gestureView.setGestureStrokeWidth(10.0f);
                large_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                medium_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_very_light));
                small_size_slide_imageView.setBackgroundColor(getResources().getColor(R.color.gray_light_text));

                DataBaseManager.save(SignatureActivity.this, NameTableDataBase.getUrlJobFolder(SignatureActivity.this, selectedId), "size", "10.0f");
            }
        });

    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogConst.logMsg(this, "NVS::SignatureActivity    ", "onCreateOptionsMenu" + "  ", "info");

        getMenuInflater().inflate(R.menu.menu_signature, menu);
        // The inflated menu is kept in a field for later use by this activity.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogConst.logMsg(this, "NVS::SignatureActivity    ", "onOptionsItemSelected  " + item.getItemId(), "info");
        int id = item.getItemId();
        // Settings opens the settings screen and logout is handed to MySharedPreference. Home
        // closes the screen like Cancel but without the isClear deletion, and no result is set.
        switch (id) {
            case R.id.settings:
                DeviceManager.GoToSettingsActivity(SignatureActivity.this);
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(this, "NVS::SignatureActivity    ", "onConfigurationChanged" + "  ", "info");

        // The layout direction is forced from the app's stored language rather than the device
        // locale, before the new configuration is passed to super.
        if (MySharedPreference.isArabic(this))
            newConfig.setLayoutDirection(new Locale("ar"));
        else
            newConfig.setLayoutDirection(new Locale("en"));
        super.onConfigurationChanged(newConfig);
    }




}
