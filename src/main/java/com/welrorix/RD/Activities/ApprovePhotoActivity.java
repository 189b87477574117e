/*
 * Lets the user confirm or adjust a four-corner region of a photo, then straightens that region
 * into a rectangle with a perspective warp. On creation it copies the photo named by
 * NVSUtility.DetectFilename to a per-job temp path and searches a 500-pixel-high copy for a large
 * quadrilateral. If that search finds one, it warps the photo to the temp path. It then shows the
 * original photo in the shared NVSUtility.iView with the corners drawn as one area. The Process
 * button reads that area's corners back, warps the displayed image, saves it, records the result
 * path in NVSUtility.AfterCropEnhanceFileName and finishes. The corners live in the static
 * NVSUtility.DetectAutoPoints, ordered top-left, top-right, bottom-right, bottom-left, and are
 * shared by every step.
 */
package com.welrorix.RD.Activities;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.Area;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.MoveDragListener;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class ApprovePhotoActivity extends AppCompatActivity {

    private static final String TAG = "NVS::ApprovePhotoActivity";

    /**
     * Path of the image the view shows and StartPrespective reads. processImage clears it and may
     * set it to the warped temp file, setAreaAndDisplay points it at DetectFilename, and
     * StartPrespective moves it to the new output.
     */
    private String displayedFileName = "";
    /**
     * Set by getObject to the polygon approximation of each contour it checks. After a successful
     * match it holds the matched four corners in resized-image pixels, and processImage reads them
     * from here rather than from the returned list.
     */
    private MatOfPoint2f approx;
    /**
     * Lower and upper Canny hysteresis thresholds. Gradients above 200 are kept as edges, and
     * those between 75 and 200 are kept only when connected to a stronger edge.
     */
    private int recognize_threshold_1 = 75;
    private int recognize_threshold_2 = 200;
    private String selectedName;
    /**
     * Job id from the "job_id" extra, used as the key for the temp photo path.
     */
    private String selectedId;

    Button bProcess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // just this activity's, and does so again on each creation.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ApprovePhotoActivity.this));
        setContentView(R.layout.activity_approve_photo);
        // Without extras both fields stay null, and getFileTempPhoto then receives a null id.
        if (getIntent().getExtras() != null) {
            selectedName = getIntent().getStringExtra("name");
            selectedId = getIntent().getStringExtra("job_id");
        }
        bProcess = findViewById(R.id.btnProcess);

        bProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPrespective();
            }
        });
        // The view and container are kept in static NVSUtility fields, and every method below
        // reaches the view through NVSUtility.iView.
        NVSUtility.iView = findViewById(R.id.imgView);
        NVSUtility.lImageContainer = (LinearLayout) findViewById(R.id.loImage);
        // Every callback is empty except onOCRRequest, which only logs.
        NVSUtility.iView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onOCRRequest(Rect rect) {

                Log.i(TAG, "onOCRRequest ");

            }


            @Override
            public void onSelectedAreaChanged(boolean IsChanged) {

            }
        });
        RelativeLayout lMain = (RelativeLayout) findViewById(R.id.loMain);
        lMain.setOnDragListener(new MoveDragListener());

        // The photo is copied to the per-job temp path so that detection reads a copy. A failed
        // copy is only logged, and processing continues with whatever that path holds.
        NVSUtility.DetectEnhanceFileName = new File(NameTableDataBase.getFileTempPhoto(ApprovePhotoActivity.this, selectedId));
        try {
            NVSUtility.copy(NVSUtility.DetectFilename, NVSUtility.DetectEnhanceFileName);
        } catch (Exception e) {
            Log.i(TAG, "onCreate File Copy Error e=" + e.toString());
        }

        // processImage must run before setAreaAndDisplay because it may fill DetectAutoPoints, and
        // setAreaAndDisplay only falls back to a default inset when nothing is stored there.
        initToolbar();

        processImage();

        setAreaAndDisplay();
    }

    /**
     * Supplies default corners when neither detection nor an earlier visit left any, then shows
     * the photo. Existing DetectAutoPoints are kept as they are.
     */
    private void setAreaAndDisplay() {
        int rightLimit = 200;
        int i1 = 0;
        if (NVSUtility.DetectAutoPoints == null) {
            displayedFileName = NVSUtility.DetectEnhanceFileName.toString();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are decoded, so no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(displayedFileName, options);
            int w = options.outWidth;
            int h = options.outHeight;


            // The default selection is inset 200 px from each edge. A dimension of at most 400 px
            // uses a quarter of its size instead. For example, a 1000x150 image gives corners from
            // (200,37) to (800,113).
            i1 = rightLimit;
            if (2 * rightLimit >= w) {
                i1 = w / 4;
            }


            int i2 = rightLimit;
            if (2 * rightLimit >= h) {
                i2 = h / 4;
            }
            // Corners go clockwise from the top-left, matching the order displayImage maps to
            // Point1..Point4.
            NVSUtility.DetectAutoPoints = new Point[4];
            NVSUtility.DetectAutoPoints[0] = new Point();
            NVSUtility.DetectAutoPoints[0].x = i1;
            NVSUtility.DetectAutoPoints[0].y = i2;
            NVSUtility.DetectAutoPoints[1] = new Point();
            NVSUtility.DetectAutoPoints[1].x = w - i1;
            NVSUtility.DetectAutoPoints[1].y = i2;
            NVSUtility.DetectAutoPoints[2] = new Point();
            NVSUtility.DetectAutoPoints[2].x = w - i1;
            NVSUtility.DetectAutoPoints[2].y = h - i2;
            NVSUtility.DetectAutoPoints[3] = new Point();
            NVSUtility.DetectAutoPoints[3].x = i1;
            NVSUtility.DetectAutoPoints[3].y = h - i2;
        }
        // In either branch the view shows the original photo rather than any warped file. The
        // corners were found on the copy, so they apply in the same pixel coordinates as long as
        // the copy matches the original.
        displayedFileName = NVSUtility.DetectFilename.toString();
        displayImage();

    }

    /**
     * Copies the four corners of the view's first area into DetectAutoPoints. When the view has no
     * areas, the stored corners stay unchanged.
     */
    private void SaveAreas() {
        Area iArea = null;
        ArrayList<Area> sAreas = NVSUtility.iView.getAreas();
        if (sAreas != null) {
            if (sAreas.size() > 0) {
                iArea = sAreas.get(0);
            }
        }

        if (iArea != null) {
            NVSUtility.DetectAutoPoints = new Point[4];
            NVSUtility.DetectAutoPoints[0] = new Point();
            NVSUtility.DetectAutoPoints[0].x = iArea.Point1.x;
            NVSUtility.DetectAutoPoints[0].y = iArea.Point1.y;
            NVSUtility.DetectAutoPoints[1] = new Point();
            NVSUtility.DetectAutoPoints[1].x = iArea.Point2.x;
            NVSUtility.DetectAutoPoints[1].y = iArea.Point2.y;
            NVSUtility.DetectAutoPoints[2] = new Point();
            NVSUtility.DetectAutoPoints[2].x = iArea.Point3.x;
            NVSUtility.DetectAutoPoints[2].y = iArea.Point3.y;
            NVSUtility.DetectAutoPoints[3] = new Point();
            NVSUtility.DetectAutoPoints[3].x = iArea.Point4.x;
            NVSUtility.DetectAutoPoints[3].y = iArea.Point4.y;

        }

    }

    /**
     * Pulls any corners the view holds back into DetectAutoPoints first, so redisplaying keeps
     * them. It then rebuilds a single area with ID "1" from those corners, truncating each
     * coordinate to whole pixels, so 812.9 becomes 812.
     */
    private void displayImage() {
        SaveAreas();
        ArrayList<Area> sAreas = new ArrayList<>();
        Area iArea = new Area();
        iArea.ID = "1";
        iArea.Rectangle = new Rect((int) NVSUtility.DetectAutoPoints[0].x, (int) NVSUtility.DetectAutoPoints[0].y, (int) (NVSUtility.DetectAutoPoints[2].x - NVSUtility.DetectAutoPoints[0].x), (int) (NVSUtility.DetectAutoPoints[2].y - NVSUtility.DetectAutoPoints[0].y));
        iArea.Point1 = new android.graphics.Point((int) NVSUtility.DetectAutoPoints[0].x, (int) NVSUtility.DetectAutoPoints[0].y);
        iArea.Point2 = new android.graphics.Point((int) NVSUtility.DetectAutoPoints[1].x, (int) NVSUtility.DetectAutoPoints[1].y);
        iArea.Point3 = new android.graphics.Point((int) NVSUtility.DetectAutoPoints[2].x, (int) NVSUtility.DetectAutoPoints[2].y);
        iArea.Point4 = new android.graphics.Point((int) NVSUtility.DetectAutoPoints[3].x, (int) NVSUtility.DetectAutoPoints[3].y);
        sAreas.add(iArea);


        NVSUtility.iView.setImage(ImageSource.uri(displayedFileName));
        // The new list replaces the view's areas, leaving exactly one area for StartPrespective
        // and SaveAreas to read.
        NVSUtility.iView.setAreasFree(sAreas);
        NVSUtility.iView.invalidate();
    }

    /**
     * Warps the quadrilateral given by four corners of src into an upright rectangle and writes it
     * to dstfileName. Corners may arrive in any order, and each coordinate is multiplied by its
     * ratio. The caller keeps ownership of src, which is not released here.
     */
    private void SaveImage(Mat src, MatOfPoint2f approxCorners, Double ratioX, Double ratioY, String dstfileName) {

        for (int i = 0; i < 4; i++) {
            // Reads rows 0 to 3, so approxCorners must hold at least four points.
            Log.i(TAG, "SaveImage  approxCorners " + i + ", X= " + approxCorners.get(i, 0)[0] + ", Y= " + approxCorners.get(i, 0)[1]);
        }
        Log.i(TAG, "SaveImage ratioX = " + ratioX + ", ratioY = " + ratioY);

        // These index-order assignments are replaced below by the y-then-x ordering, so the input
        // order of the corners does not matter.
        Point tl = new Point(approxCorners.get(0, 0)[0] * ratioX, approxCorners.get(0, 0)[1] * ratioY);
        Point tr = new Point(approxCorners.get(1, 0)[0] * ratioX, approxCorners.get(1, 0)[1] * ratioY);
        Point br = new Point(approxCorners.get(2, 0)[0] * ratioX, approxCorners.get(2, 0)[1] * ratioY);
        Point bl = new Point(approxCorners.get(3, 0)[0] * ratioX, approxCorners.get(3, 0)[1] * ratioY);

        // The two corners with the smallest y form the top edge, the two with the largest y the bottom edge
        int mTopID = -1;
        // Finds the index with the smallest y. The strict comparison keeps the earliest index on
        // ties.
        for (int i = 0; i < 4; i++) {
            if (mTopID != -1) {
                double[] z1 = approxCorners.get(i, 0);
                double[] z2 = approxCorners.get(mTopID, 0);
                if (z2[1] > z1[1]) {
                    mTopID = i;
                }
            } else
                mTopID = i;
        }
        int mSecondID = -1;
        // Smallest y among the remaining three. Together with mTopID this gives the top edge.
        for (int i = 0; i < 4; i++) {
            if (i != mTopID) {
                if (mSecondID != -1) {
                    double[] z1 = approxCorners.get(i, 0);
                    double[] z2 = approxCorners.get(mSecondID, 0);
                    if (z2[1] > z1[1]) {
                        mSecondID = i;
                    }
                } else
                    mSecondID = i;
            }
        }

        int bBottomID = -1;
        // The largest y and, in the next loop, the second largest give the bottom edge.
        // Comparisons use the unscaled values, and the ratios are applied only when the points are
        // built.
        for (int i = 0; i < 4; i++) {
            if (bBottomID != -1) {
                double[] z1 = approxCorners.get(i, 0);
                double[] z2 = approxCorners.get(bBottomID, 0);
                if (z2[1] < z1[1]) {
                    bBottomID = i;
                }
            } else
                bBottomID = i;
        }

        int bSecondID = -1;
        for (int i = 0; i < 4; i++) {
            if (i != bBottomID) {
                if (bSecondID != -1) {
                    double[] z1 = approxCorners.get(i, 0);
                    double[] z2 = approxCorners.get(bSecondID, 0);
                    if (z2[1] < z1[1]) {
                        bSecondID = i;
                    }
                } else
                    bSecondID = i;
            }
        }


        // Within each pair the smaller x is the left corner. For corners (100,120), (900,100),
        // (950,1300), (50,1250), the top pair is indices 1 and 0, giving tl=(100,120) and
        // tr=(900,100). The bottom pair is indices 2 and 3, giving bl=(50,1250) and br=(950,1300).
        double[] tzA = approxCorners.get(mTopID, 0);
        double[] tzB = approxCorners.get(mSecondID, 0);
        if (tzA[0] < tzB[0]) {
            tl = new Point(tzA[0] * ratioX, tzA[1] * ratioY);
            tr = new Point(tzB[0] * ratioX, tzB[1] * ratioY);
        } else {
            tr = new Point(tzA[0] * ratioX, tzA[1] * ratioY);
            tl = new Point(tzB[0] * ratioX, tzB[1] * ratioY);
        }


        double[] lzA = approxCorners.get(bBottomID, 0);
        double[] lzB = approxCorners.get(bSecondID, 0);
        if (lzA[0] < lzB[0]) {
            bl = new Point(lzA[0] * ratioX, lzA[1] * ratioY);
            br = new Point(lzB[0] * ratioX, lzB[1] * ratioY);
        } else {
            br = new Point(lzA[0] * ratioX, lzA[1] * ratioY);
            bl = new Point(lzB[0] * ratioX, lzB[1] * ratioY);
        }


        Log.i(TAG, "org tl.x=" + tl.x + ", tl.y=" + tl.y);
        Log.i(TAG, "org tr.x=" + tr.x + ", tr.y=" + tr.y);
        Log.i(TAG, "org br.x=" + br.x + ", br.y=" + br.y);
        Log.i(TAG, "org bl.x=" + bl.x + ", bl.y=" + bl.y);

        List<Point> source1 = new ArrayList<>();
        source1.add(tl);
        source1.add(tr);
        source1.add(br);
        source1.add(bl);
        Mat startM1 = Converters.vector_Point2f_to_Mat(source1);
        // The output size takes the longer of each pair of opposite edges. In the example above,
        // the bottom edge is about 901.4 and the top about 800.3, so the width is 901.4. The right
        // edge is about 1201.0 and the left about 1131.1, so the height is 1201.0.
        Double s1x = Math.sqrt((Math.pow((br.x - bl.x), 2)) + (Math.pow((br.y - bl.y), 2)));
        Double s1y = Math.sqrt((Math.pow((tr.x - tl.x), 2)) + (Math.pow((tr.y - tl.y), 2)));
        Double maxWidth = Math.max(s1x, s1y);
        Double s2x = Math.sqrt((Math.pow((tr.x - br.x), 2)) + (Math.pow((tr.y - br.y), 2)));
        Double s2y = Math.sqrt((Math.pow((tl.x - bl.x), 2)) + (Math.pow((tl.y - bl.y), 2)));
        Double maxHeight = Math.max(s2x, s2y);

        List<Point> dest = new ArrayList<>();
        // The destination corners are in the same tl, tr, br, bl order as source1, so each source
        // corner maps to the matching rectangle corner.
        dest.add(new Point(0, 0));
        dest.add(new Point(maxWidth - 1, 0));
        dest.add(new Point(maxWidth - 1, maxHeight - 1));
        dest.add(new Point(0, maxHeight - 1));

        Log.i(TAG, "src tl.x=" + tl.x + ", tl.y=" + tl.y);
        Log.i(TAG, "src tr.x=" + tr.x + ", tr.y=" + tr.y);
        Log.i(TAG, "src br.x=" + br.x + ", br.y=" + br.y);
        Log.i(TAG, "src bl.x=" + bl.x + ", bl.y=" + bl.y);
        Log.i(TAG, "dst width=" + maxWidth + ", height=" + maxHeight);
        Mat destM = Converters.vector_Point2f_to_Mat(dest);
        Log.i(TAG, "before calculate prespective");
        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(startM1, destM);
        Log.i(TAG, "after calculate prespective");
        Mat outputMat = new Mat();
        Log.i(TAG, "before wrap prespective");
        // The output size is the edge lengths computed above, so the straightened region fills the
        // whole output image.
        Imgproc.warpPerspective(src, outputMat, perspectiveTransform, new Size(maxWidth, maxHeight));
        Log.i(TAG, "after wrap prespective");

        // A failed write is only logged. Callers still go on to use dstfileName.
        saveFilePath(outputMat, dstfileName);
        outputMat.release();
        perspectiveTransform.release();
        destM.release();
        startM1.release();

    }

    /**
     * Handles the Process button. It takes the corners of the view's first area, warps the
     * displayed image with them into the per-job temp path, publishes that path in NVSUtility and
     * finishes. Without an area it only shows a toast and the activity stays open.
     */
    private void StartPrespective() {
        // After onCreate, displayedFileName is the original DetectFilename, so the warp works on
        // the full photo.
        Mat image = Imgcodecs.imread(displayedFileName);
        Area iArea = null;
        ArrayList<Area> sAreas = NVSUtility.iView.getAreas();
        if (sAreas != null) {
            if (sAreas.size() > 0) {
                iArea = sAreas.get(0);
            }
        }
        if (iArea != null) {
            NVSUtility.DetectAutoPoints = new Point[4];
            NVSUtility.DetectAutoPoints[0] = new Point(iArea.Point1.x, iArea.Point1.y);
            NVSUtility.DetectAutoPoints[1] = new Point(iArea.Point2.x, iArea.Point2.y);
            NVSUtility.DetectAutoPoints[2] = new Point(iArea.Point3.x, iArea.Point3.y);
            NVSUtility.DetectAutoPoints[3] = new Point(iArea.Point4.x, iArea.Point4.y);
            MatOfPoint2f approxCorners = new MatOfPoint2f(NVSUtility.DetectAutoPoints);
            // The view's area corners are already in pixels of the displayed image, so no scaling
            // is applied.
            Double ratioX = 1d, ratioY = 1d;
            if (displayedFileName.contentEquals("")) {
                File fdelete = new File(displayedFileName);
                if (fdelete.exists()) {
                    fdelete.delete();
                }
            }
            File fCopyProcessed = new File(NameTableDataBase.getFileTempPhoto(ApprovePhotoActivity.this, selectedId));
            displayedFileName = fCopyProcessed.toString();
            SaveImage(image, approxCorners, ratioX, ratioY, displayedFileName);
            // Shows the warped file. Because displayImage first calls SaveAreas, DetectAutoPoints
            // keeps the corners just used.
            displayImage();

            NVSUtility.AfterCropEnhanceFileName = displayedFileName;
            // Set to true only after a crop here. The toolbar home action sets it to false
            // instead.
            NVSUtility.isBack = true;
            NVSUtility.iView.recycle();
            finish();

        } else {
            Toast.makeText(this, R.string.msgAreaNotDeteted, Toast.LENGTH_SHORT).show();
        }
        // The decoded image is released on both the crop path and the toast path.
        image.release();

    }


    /**
     * Writes TempM to the given path with Imgcodecs.imwrite and logs whether the write succeeded.
     * A failure is not reported to the caller.
     */
    private void saveFilePath(Mat TempM, String dstfileName) {


        String file = dstfileName;
        Boolean bool = null;
        bool = Imgcodecs.imwrite(file, TempM);
        if (bool) {
            Log.i(TAG, "SUCCESS, " + file);
        } else
            Log.i(TAG, "Failed, " + file);

    }

    /**
     * Runs automatic detection on the temp copy and, when a quadrilateral is found, warps the
     * full-size copy with it. Corners are stored in DetectAutoPoints only if that array is still
     * null, so corners from an earlier visit win over detection.
     */
    private void processImage() {
        if (displayedFileName.contentEquals("")) {
            File fdelete = new File(displayedFileName);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        }
        // Left empty when nothing is found, in which case setAreaAndDisplay sets it later.
        displayedFileName = "";
        Log.i(TAG, "processImage start");

        Mat ImageMat = new Mat();
        ImageMat = Imgcodecs.imread(NVSUtility.DetectEnhanceFileName.toString());


        //Resize to smaller image to make faster execution and save memory
        Log.i(TAG, "processImage resizing");
        Mat resizedImage = new Mat();
        Double ratio = 1d;
        // Scales the image to a height of 500 and keeps the aspect ratio. For a 3000x4000 photo
        // the ratio is 8.0 and the working copy is 375x500.
        ratio = ImageMat.size().height / 500;
        Imgproc.resize(ImageMat, resizedImage, new Size(ImageMat.size().width / ratio, ImageMat.size().height / ratio));
        List<MatOfPoint> apoly = null;
        Log.i(TAG, "processImage obtaining countours start");
        apoly = new ArrayList<>();
        // The returned list only signals success. The corners themselves are taken from the approx
        // field that getObject left set.
        apoly = getObject(resizedImage, false);
        Log.i(TAG, "processImage obtaining countours finish");
        resizedImage.release();
        if (apoly.size() > 0) {
            if (NVSUtility.DetectAutoPoints == null) {
                NVSUtility.DetectAutoPoints = new Point[4];
                // Corners found on the small copy are scaled back up by the same ratio. A corner
                // at (40,60) becomes (320,480) in the 3000x4000 photo.
                NVSUtility.DetectAutoPoints[0] = new Point(approx.get(0, 0)[0] * ratio, approx.get(0, 0)[1] * ratio);
                NVSUtility.DetectAutoPoints[1] = new Point(approx.get(1, 0)[0] * ratio, approx.get(1, 0)[1] * ratio);
                NVSUtility.DetectAutoPoints[2] = new Point(approx.get(2, 0)[0] * ratio, approx.get(2, 0)[1] * ratio);
                NVSUtility.DetectAutoPoints[3] = new Point(approx.get(3, 0)[0] * ratio, approx.get(3, 0)[1] * ratio);
            }
            MatOfPoint2f approxCorners = new MatOfPoint2f(NVSUtility.DetectAutoPoints);
            File fCopyProcessed = new File(NameTableDataBase.getFileTempPhoto(ApprovePhotoActivity.this, selectedId));
            displayedFileName = fCopyProcessed.toString();
            // Both ratios are 1 because the corners are already in full-size pixels.
            SaveImage(ImageMat, approxCorners, 1d, 1d, displayedFileName);
        }
        ImageMat.release();
    }

    /**
     * Finds the largest roughly four-sided contour covering at least an eighth of src. The steps
     * are grayscale, a 5x5 Gaussian blur, Canny edges, contours sorted by area, and a polygon
     * check on the six largest. It returns a list holding that one contour, or an empty list. When
     * nSaveNecessary is true, each stage is also saved to the Pictures folder.
     */
    private List<MatOfPoint> getObject(Mat src, Boolean nSaveNecessary) {

        Log.i(TAG, "getObject Start");
        Log.i(TAG, "getObject rgbaInnerWindow.width=" + src.width() + ",rgbaInnerWindow.Height=" + src.height());
        // The timestamp is used only to name the debug images.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        Mat ResultMat;
        ResultMat = new Mat();


        //Save Original
        if (nSaveNecessary) {
            saveFile(src, timeStamp + "nvsorg.jpg");
        }

        //Convert to Gray
        Log.i(TAG, "getObject gray");
        // Colour conversion assumes the BGR channel order that imread produces.
        Imgproc.cvtColor(src, ResultMat, Imgproc.COLOR_BGR2GRAY);
        if (nSaveNecessary) {
            saveFile(ResultMat, timeStamp + "nvsgray.jpg");
        }


        //GaussianBlur
        Log.i(TAG, "getObject Gaussian");
        Imgproc.GaussianBlur(ResultMat, ResultMat, new Size(5d, 5d), 0);
        if (nSaveNecessary) {
            saveFile(ResultMat, timeStamp + "nvsgauss.jpg");
        }


        //Canny filter
        Log.i(TAG, "getObject canny,getRecognizeThreshold1=" + getRecognizeThreshold1() + ",getRecognizeThreshold2=" + getRecognizeThreshold2());
        // Canny overwrites the blurred image with a binary edge map, which findContours then
        // reads.
        Imgproc.Canny(ResultMat, ResultMat, getRecognizeThreshold1(), getRecognizeThreshold2());
        Log.i(TAG, "getObject canny finish, th1=" + getRecognizeThreshold1() + ", th2=" + getRecognizeThreshold2());
        if (nSaveNecessary) {
            saveFile(ResultMat, timeStamp + "nvscanny.jpg");
        }

        // Detect Contour
        Mat hierarchy = new Mat();
        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Log.i(TAG, "getObject find countour start");
        Imgproc.findContours(ResultMat, contours, hierarchy, 1, Imgproc.CHAIN_APPROX_SIMPLE);
        Log.i(TAG, "getObject find contour finish");
        if (nSaveNecessary) {
            Scalar color = new Scalar(0, 0, 255, 255);
            Mat drawing = Mat.zeros(ResultMat.size(), CvType.CV_8UC3);
            for (int i = 0; i < contours.size(); i++) {
                Imgproc.drawContours(drawing, contours, i, color, 2, 8, hierarchy, 0, new Point());
            }
            saveFile(drawing, timeStamp + "nvscontour.jpg");
        }


        // Sort List
        int i, j;
        Log.i(TAG, "getObject sortDateUpload start");
        // Exchange sort into descending area order. The largest contour ends up at index 0, and
        // the sort recomputes the areas on every comparison.
        for (i = 0; i < contours.size(); i++) {
            for (j = i + 1; j < contours.size(); j++) {
                if (Imgproc.contourArea(contours.get(i)) < Imgproc.contourArea(contours.get(j))) {
                    MatOfPoint di = contours.get(i);
                    contours.set(i, contours.get(j));
                    contours.set(j, di);
                }
            }
        }
        if (nSaveNecessary) {
            if (contours.size() > 0) {
                double mm = Imgproc.contourArea(contours.get(contours.size() - 1));
                double mx = Imgproc.contourArea(contours.get(0));
                Log.i(TAG, "Contour.Area.Min = " + mm + ", Max=" + mx);
            }


            Scalar color = new Scalar(0, 0, 255, 255);
            Mat drawing = Mat.zeros(ResultMat.size(), CvType.CV_8UC3);
            int largeSize;
            largeSize = contours.size();
            if (largeSize > 6) {
                largeSize = 6;
            }
            for (i = 0; i < largeSize; i++) {
                Imgproc.drawContours(drawing, contours, i, color);
            }
            saveFile(drawing, timeStamp + "nvscontour2.jpg");

        }
        Log.i(TAG, "getObject sort finish");


        // Only the six largest contours are considered, so a matching quadrilateral smaller than
        // those six is never found.
        List<MatOfPoint> contoursLarge = new ArrayList<>();
        // Largest 6 Sort List for Find 4 Edge Image
        for (i = 0; i < 6; i++) {
            if (i < contours.size()) {
                contoursLarge.add(contours.get(i));
            }
        }

        if (nSaveNecessary) {
            Scalar color = new Scalar(0, 0, 255, 255);
            Mat drawing = Mat.zeros(ResultMat.size(), CvType.CV_8UC3);
            for (i = 0; i < contoursLarge.size(); i++) {
                if (i == 0) {
                    color = new Scalar(0, 0, 255, 255);
                }
                if (i == 1) {
                    color = new Scalar(0, 255, 0, 255);
                }
                if (i == 2) {
                    color = new Scalar(255, 0, 0, 255);
                }

                if (i == 3) {
                    color = new Scalar(0, 100, 0, 255);
                }
                if (i == 4) {
                    color = new Scalar(0, 40, 0, 255);
                }
                if (i == 5) {
                    color = new Scalar(0, 0, 100, 255);
                }
                if (i == 6) {
                    color = new Scalar(0, 0, 40, 255);
                }
                Imgproc.drawContours(drawing, contoursLarge, i, color);

            }
            saveFile(drawing, timeStamp + "nvscontour3.jpg");
        }

        Log.i(TAG, "getObject checking Areas");
        // The area floor is an eighth of the image. For a 375x500 working copy it is 187500/8 =
        // 23437 after integer division.
        int minArea = (int) (src.width() * src.height());
        minArea = minArea / 8;
        Log.i(TAG, "getObject,minArea =" + minArea);
        Log.i(TAG, "getObject,Total Areas =" + contoursLarge.size());
        List<MatOfPoint> apoly4 = new ArrayList<MatOfPoint>();
        for (i = 0; i < contoursLarge.size(); i++) {
            MatOfPoint2f c2f = new MatOfPoint2f(contoursLarge.get(i).toArray());
            double peri = Imgproc.arcLength(c2f, true);
            approx = new MatOfPoint2f();
            // The tolerance is 2% of the closed perimeter, so a contour with a perimeter of 1600
            // is simplified with a 32-pixel tolerance. The result overwrites the approx field on
            // each pass.
            Imgproc.approxPolyDP(c2f, approx, 0.02 * peri, true);
            Log.i(TAG, "getObject,Checking Area=" + i + " Total Points=" + approx.total() + ", Area=" + Imgproc.contourArea(contoursLarge.get(i)));

            // The first contour in area order that has exactly four vertices and meets the area
            // floor is taken, and the loop stops there. That leaves approx holding its corners.
            if (approx.total() == 4) {
                if (minArea <= Imgproc.contourArea(contoursLarge.get(i))) {
                    List<MatOfPoint> MQ = new ArrayList<>();
                    Log.i(TAG, "getObject,selected Item=" + i + ", Area =" + Imgproc.contourArea(contoursLarge.get(i)));
                    MQ.add(contoursLarge.get(i));
                    apoly4 = MQ;
                    break;
                }
            }
        }

        if (nSaveNecessary) {
            if (apoly4.size() > 0) {
                Scalar color = new Scalar(0, 0, 255, 255);
                Mat drawing = Mat.zeros(ResultMat.size(), CvType.CV_8UC3);
                Imgproc.drawContours(drawing, apoly4, 0, color);
                saveFile(drawing, timeStamp + "nvscontour4.jpg");
            }
        }
        Log.i(TAG, "getObject end");

        // Empty when no contour qualified, including when no contours were found at all.
        return apoly4;
    }


    /**
     * Saves a debug image under the given name in the public Pictures directory. A failed write is
     * only logged.
     */
    private void saveFile(Mat TempM, String filename) {


        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);


        File file = new File(path, filename);
        filename = file.toString();
        Boolean bool = null;
        bool = Imgcodecs.imwrite(filename, TempM);
        if (bool) {
            Log.i(TAG, "SUCCESS, " + filename);
        } else
            Log.i(TAG, "Failed, " + filename);

    }

    /**
     * Supplies the lower Canny threshold used by getObject.
     */
    public int getRecognizeThreshold1() {
        return recognize_threshold_1;
    }

    /**
     * Supplies the upper Canny threshold used by getObject.
     */
    public int getRecognizeThreshold2() {
        return recognize_threshold_2;
    }

    /**
     * Uses the layout's toolbar as the action bar with no title and a fully transparent
     * background. When the preference selects Arabic, the back icon is swapped for a
     * right-pointing one.
     */
    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if(MySharedPreference.isArabic(this)){
            toolbar.setNavigationIcon(R.drawable.ico_back_right_accent);
        }

        toolbar.getBackground().setAlpha(0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates an empty menu, so the toolbar shows only its navigation control.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Leaving through the toolbar home action clears isBack and finishes without
                // saving a crop.
                NVSUtility.isBack = false;
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Forces the layout direction from the stored language preference before the framework
        // applies the new configuration, so a configuration change keeps the chosen direction.
        if (MySharedPreference.isArabic(this)) {
            config.setLayoutDirection(new Locale("ar"));
        } else {
            config.setLayoutDirection(new Locale("en"));
        }

        super.onConfigurationChanged(config);
        Log.d("configggggggggggg", "lcxdlc");
        Log.d("configgg", config.getLayoutDirection() + "");
        Log.d("configgg", config.locale.getLanguage());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ApprovePhoto", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ApprovePhoto", "onStop");
    }
}
