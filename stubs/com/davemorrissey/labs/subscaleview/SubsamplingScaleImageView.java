/*
 * Stand-in for SubsamplingScaleImageView of the fork of subsampling-scale-image-view
 * (com.davemorrissey.labs.subscaleview) the app was built with; that fork is not served, and the
 * upstream library lacks the fork's areas. It replaces the tiled, zoomable view with a plain one:
 * setImage decodes the whole file or bitmap resource with BitmapFactory (subsampled when a side is
 * over 2048 px) and onDraw scales it to fit the view, centred (the library's default
 * CENTER_INSIDE). Areas are kept in source (full image pixel) coordinates and drawn as outlines;
 * viewToSourceX/Y map through the same fit. Areas given by setAreasFree are quadrilaterals whose
 * corners the user drags (onSelectedAreaChanged on release); a tap inside an area given by
 * setAreas asks for OCR of its Rectangle (onOCRRequest). The view never zooms or pans, so
 * setZoomEnabled only records the setting.
 */
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.IOException;
import java.util.ArrayList;

public class SubsamplingScaleImageView extends View {

    private static final String TAG = SubsamplingScaleImageView.class.getSimpleName();

    // Longest side of the bitmap held for display; larger images are decoded with inSampleSize.
    private static final int MAX_BITMAP_SIDE = 2048;

    private Bitmap bitmap;
    // Size of the full image in source pixels, whatever the sample size of the bitmap.
    private int sWidth;
    private int sHeight;
    private boolean readyNotified;
    private boolean zoomEnabled = true;

    private ArrayList<Area> areas = new ArrayList<Area>();
    private boolean freeAreas;

    private OnImageEventListener onImageEventListener;

    private final Paint bitmapPaint;
    private final Paint areaPaint;
    private final Paint handlePaint;
    private final float touchRadius;
    private final int touchSlop;

    // Touch state: the corner being dragged (1..4) of dragArea, or the area tapped in OCR mode.
    private Area dragArea;
    private int dragCorner;
    private boolean dragMoved;
    private Area tapArea;
    private float downX;
    private float downY;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.STROKE);
        areaPaint.setStrokeWidth(2 * density);
        areaPaint.setColor(Color.rgb(0, 170, 255));
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.argb(160, 0, 170, 255));
        touchRadius = 24 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * This view never calls onPreviewLoadError or onTileLoadError, since it has no preview image
     * and no tiles; the library calls both.
     */
    public interface OnImageEventListener {

        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onOCRRequest(Rect rect);

        void onSelectedAreaChanged(boolean changed);
    }

    public void setOnImageEventListener(OnImageEventListener onImageEventListener) {
        this.onImageEventListener = onImageEventListener;
    }

    /**
     * Decoding runs on the calling thread, unlike the library, which loads the image in the
     * background. So onImageLoadError, and onReady when the view already has a size, are called
     * before setImage returns.
     */
    public final void setImage(ImageSource imageSource) {
        if (imageSource == null) {
            throw new NullPointerException("imageSource must not be null");
        }
        releaseBitmap();
        try {
            decode(imageSource);
        } catch (Exception e) {
            Log.e(TAG, "Failed to load image " + imageSource, e);
            releaseBitmap();
            if (onImageEventListener != null) {
                onImageEventListener.onImageLoadError(e);
            }
        }
        notifyReadyIfPossible();
        invalidate();
    }

    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * Releases the bitmap and forgets the image; the view can be reused with setImage.
     */
    public void recycle() {
        releaseBitmap();
        resetTouch();
        invalidate();
    }

    public ArrayList<Area> getAreas() {
        return areas;
    }

    /**
     * Upright areas: each is drawn from its Rectangle, and a tap inside one requests OCR.
     */
    public void setAreas(ArrayList<Area> areas) {
        this.areas = areas != null ? areas : new ArrayList<Area>();
        freeAreas = false;
        resetTouch();
        invalidate();
    }

    /**
     * Free areas: quadrilaterals through Point1..Point4, whose corners the user can drag.
     */
    public void setAreasFree(ArrayList<Area> areas) {
        this.areas = areas != null ? areas : new ArrayList<Area>();
        freeAreas = true;
        resetTouch();
        invalidate();
    }

    /**
     * Converts a view x coordinate to the image's source x, or NaN while no image is shown or the
     * view has no size yet.
     */
    public float viewToSourceX(float vx) {
        if (!isReady()) {
            return Float.NaN;
        }
        return (vx - translateX()) / scale();
    }

    public float viewToSourceY(float vy) {
        if (!isReady()) {
            return Float.NaN;
        }
        return (vy - translateY()) / scale();
    }

    private float sourceToViewX(float sx) {
        return sx * scale() + translateX();
    }

    private float sourceToViewY(float sy) {
        return sy * scale() + translateY();
    }

    private boolean isReady() {
        return bitmap != null && sWidth > 0 && sHeight > 0 && availableWidth() > 0 && availableHeight() > 0;
    }

    private int availableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int availableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float scale() {
        return Math.min(availableWidth() / (float) sWidth, availableHeight() / (float) sHeight);
    }

    private float translateX() {
        return getPaddingLeft() + (availableWidth() - sWidth * scale()) / 2f;
    }

    private float translateY() {
        return getPaddingTop() + (availableHeight() - sHeight * scale()) / 2f;
    }

    private void decode(ImageSource imageSource) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeInto(imageSource, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not a decodable image: " + imageSource);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_BITMAP_SIDE) {
            sampleSize *= 2;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = decodeInto(imageSource, options);
        if (decoded == null) {
            throw new IOException("Failed to decode " + imageSource);
        }
        bitmap = decoded;
        sWidth = width;
        sHeight = height;
    }

    private Bitmap decodeInto(ImageSource imageSource, BitmapFactory.Options options) throws IOException {
        if (imageSource.getResource() != null) {
            // Source pixels are the resource's own pixels, without density scaling.
            options.inScaled = false;
            return BitmapFactory.decodeResource(getResources(), imageSource.getResource(), options);
        }
        String uri = imageSource.getUri();
        if (!uri.startsWith("file://")) {
            throw new IOException("Only file URIs are supported: " + uri);
        }
        return BitmapFactory.decodeFile(uri.substring("file://".length()), options);
    }

    private void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        sWidth = 0;
        sHeight = 0;
        readyNotified = false;
    }

    private void notifyReadyIfPossible() {
        if (!readyNotified && isReady()) {
            readyNotified = true;
            if (onImageEventListener != null) {
                onImageEventListener.onReady();
                onImageEventListener.onImageLoaded();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyReadyIfPossible();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isReady()) {
            return;
        }
        RectF dst = new RectF(sourceToViewX(0), sourceToViewY(0), sourceToViewX(sWidth), sourceToViewY(sHeight));
        canvas.drawBitmap(bitmap, null, dst, bitmapPaint);

        for (Area area : areas) {
            if (hasCorners(area)) {
                Path path = new Path();
                path.moveTo(sourceToViewX(area.Point1.x), sourceToViewY(area.Point1.y));
                path.lineTo(sourceToViewX(area.Point2.x), sourceToViewY(area.Point2.y));
                path.lineTo(sourceToViewX(area.Point3.x), sourceToViewY(area.Point3.y));
                path.lineTo(sourceToViewX(area.Point4.x), sourceToViewY(area.Point4.y));
                path.close();
                canvas.drawPath(path, areaPaint);
                if (freeAreas) {
                    for (int corner = 1; corner <= 4; corner++) {
                        Point p = corner(area, corner);
                        canvas.drawCircle(sourceToViewX(p.x), sourceToViewY(p.y), touchRadius / 2, handlePaint);
                    }
                }
            } else if (area.Rectangle != null) {
                canvas.drawRect(sourceToViewX(area.Rectangle.left), sourceToViewY(area.Rectangle.top),
                        sourceToViewX(area.Rectangle.right), sourceToViewY(area.Rectangle.bottom), areaPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isReady()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetTouch();
                downX = x;
                downY = y;
                if (freeAreas) {
                    findCorner(x, y);
                    if (dragArea != null) {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                } else {
                    tapArea = findRectangle(x, y);
                    if (tapArea != null) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragArea != null) {
                    int sx = Math.round(Math.max(0, Math.min(sWidth, viewToSourceX(x))));
                    int sy = Math.round(Math.max(0, Math.min(sHeight, viewToSourceY(y))));
                    corner(dragArea, dragCorner).set(sx, sy);
                    dragMoved = true;
                    invalidate();
                    return true;
                }
                if (tapArea != null) {
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        tapArea = null;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragArea != null) {
                    boolean changed = dragMoved;
                    resetTouch();
                    if (onImageEventListener != null) {
                        onImageEventListener.onSelectedAreaChanged(changed);
                    }
                    return true;
                }
                if (tapArea != null) {
                    Rect rect = new Rect(tapArea.Rectangle);
                    resetTouch();
                    if (onImageEventListener != null) {
                        onImageEventListener.onOCRRequest(rect);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragArea != null || tapArea != null) {
                    resetTouch();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void resetTouch() {
        dragArea = null;
        dragCorner = 0;
        dragMoved = false;
        tapArea = null;
    }

    /**
     * Picks the corner nearest to the touch, in view pixels, among the free areas' corners within
     * touchRadius.
     */
    private void findCorner(float vx, float vy) {
        float best = touchRadius;
        for (Area area : areas) {
            if (!hasCorners(area)) {
                continue;
            }
            for (int corner = 1; corner <= 4; corner++) {
                Point p = corner(area, corner);
                float d = (float) Math.hypot(sourceToViewX(p.x) - vx, sourceToViewY(p.y) - vy);
                if (d <= best) {
                    best = d;
                    dragArea = area;
                    dragCorner = corner;
                }
            }
        }
    }

    private Area findRectangle(float vx, float vy) {
        float sx = viewToSourceX(vx);
        float sy = viewToSourceY(vy);
        for (Area area : areas) {
            if (area.Rectangle != null && area.Rectangle.contains((int) sx, (int) sy)) {
                return area;
            }
        }
        return null;
    }

    private static boolean hasCorners(Area area) {
        return area.Point1 != null && area.Point2 != null && area.Point3 != null && area.Point4 != null;
    }

    private static Point corner(Area area, int corner) {
        switch (corner) {
            case 1:
                return area.Point1;
            case 2:
                return area.Point2;
            case 3:
                return area.Point3;
            default:
                return area.Point4;
        }
    }
}
