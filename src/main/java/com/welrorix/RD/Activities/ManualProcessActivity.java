/*
 * Lets the user correct a captured page photo before it is saved. On creation the source image is
 * copied to a temp file. OpenCV edge detection looks for the largest four-sided contour, and that
 * region is warped into a flat rectangle. The result is shown in a SubsamplingScaleImageView with
 * a four-corner selection. Rotate buttons turn both the shown image and its base copy by 90
 * degrees. The photo, document and whiteboard buttons rebuild the shown image from the base as a
 * plain copy, a grayscale image or a black-and-white image. File names, corner points and the
 * image view live in static NVSUtility fields shared with other screens, and saving hands the
 * shown file back through NVSUtility.ProcessedFileName.
 */
package com.welrorix.RD.Activities;

import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.Area;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.MoveDragListener;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.ScreenReceiver;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.opencv.core.Core;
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

public class ManualProcessActivity extends AppCompatActivity
{
	private static final String TAG = "ManualProcessActivity";

	/**
	 * Static selector read by ApplyDialogChange: 4 means rotate clockwise and 5 means
	 * counter-clockwise. Being static, the last choice survives across instances of this activity.
	 */
	private static int dTypeSelected = 0;
	private static int dTypeRotate90 = 4;
	private static int dTypeRotateCCW90 = 5;


	/**
	 * Public and static, so the chosen mode outlives this activity. ChangeEnhanceIcon compares it
	 * with photo (0), document (1) and whiteboard (2), and onResume resets it to photo when
	 * returning with an after-crop file.
	 */
	public static int SelectedEnhanceMode = 0;
	public static int EnhanceModePhoto = 0;

	private static int EnhanceModeDocument = 1;
	private static int EnhanceModeWhiteboard = 2;

	RelativeLayout lTools;
	ImageView bProcess;
	ImageButton btnPhoto;
	TextView tPhoto;

	ImageButton btnDocument;
	TextView tDocument;

	ImageView btnWhiteBoard;
	TextView tWhiteBoard;

	private String selectedName;

	private TextView nameToolbar;
	private TextView msgToolbar;
	private ImageView iconToolbar;


	private String selectedId;
	private LinearLayout photoLinearLayout;
	private LinearLayout documentLinearLayout;
	private LinearLayout whiteBoardLinearLayout;
	private Button cancelButton;

	private int currentImage = 0;
	private int imgHeight = 20;
	private final ArrayList<EditText> fldArray = new ArrayList<>();
	/**
	 * Path of the image currently shown in the view, and the path that ApplySave hands back. Each
	 * enhancement points it at a fresh temp path from NameTableDataBase.getFileTempPhoto, while
	 * rotation rewrites the file at the same path.
	 */
	private String displayedFileName = "";

	/**
	 * Set by getObject to the polygon approximation of the last contour it examined. processImage
	 * reads its four vertices only when getObject returned a match; the loop stops right after the
	 * match, so approx then holds that quadrilateral.
	 */
	private MatOfPoint2f approx;

	//---------------------------------
	private int recognize_threshold_1 = 75;
	/**
	 * Low and high hysteresis thresholds passed to Canny in getObject. They apply to the gray,
	 * blurred image that has been scaled to a height of 500.
	 */
	private int recognize_threshold_2 = 200;
	private int recognize_threshold_min = 0;
	private int recognize_threshold_max = 300;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so each activity instance owns exactly
	 * one registration.
	 */
	private ScreenReceiver mReceiver;


	private boolean isClick = false;

	private boolean isRotate = false;

	/**
	 * Order matters here: init detects and displays the page and sets displayedFileName,
	 * initBeforeCrop then copies that file as the enhancement base, and only then is the first
	 * rotation applied to both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaces the process-wide default handler, so uncaught exceptions on any thread reach
		// ExceptionHandler from here on.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_manual_process);

		Log.d("manual_processssss","on creat");

		Utils.changeLayoutDirection(this);

		initScreenReceiver();

		// get selected id
		if(getIntent().getExtras() != null)
		{
			// selectedId keys the temp file paths and the temp table used below. Without extras,
			// both the name and the id stay null.
			selectedName = getIntent().getStringExtra("name");
			selectedId = getIntent().getStringExtra("job_id");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		msgToolbar = (TextView) findViewById(R.id.msg_textView);
		nameToolbar = (TextView) findViewById(R.id.name_toolbar_textView);
		iconToolbar = (ImageView) findViewById(R.id.icon_imageView);

		msgToolbar.setVisibility(View.INVISIBLE);
		nameToolbar.setText(selectedName);
		iconToolbar.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_camera));

		// In Arabic the layout runs right to left, so the back arrow is switched to point right.
		if (MySharedPreference.isArabic(this))
		{
			toolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
		}

		photoLinearLayout = (LinearLayout) findViewById(R.id.photo_LinearLayout);
		documentLinearLayout = (LinearLayout) findViewById(R.id.document_LinearLayout);
		whiteBoardLinearLayout = (LinearLayout) findViewById(R.id.white_board_LinearLayout);



		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Cancel discards the job's temp-folder table and frees the shared view's bitmap
				// without setting ProcessedFileName.
				DataBaseManager.dropTableFromDataBase(ManualProcessActivity.this,
						NameTableDataBase.getUrlJobTempFolder(ManualProcessActivity.this,selectedId));

				NVSUtility.iView.recycle();
				finish();
			}
		});


				ImageButton btnRotate = (ImageButton) findViewById(R.id.btnRotate);
				imgHeight = btnRotate.getHeight();
				btnRotate.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Both rotate buttons only set the static selector and force
						// ApplyDialogChange, which rotates the shown file and the base file
						// together.
						dTypeSelected = dTypeRotate90;
						ApplyDialogChange(true);
					}
				});


				ImageButton btnRotate2 = (ImageButton) findViewById(R.id.btnRotate2);
		btnRotate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dTypeSelected = dTypeRotateCCW90;
				ApplyDialogChange(true);
			}
		});

		bProcess = (ImageView) findViewById(R.id.btnProcess);
		bProcess.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Moves on to the approval screen with the same job name and id. The processed
				// file is not published first, unlike ApplySave.
				DeviceManager.GoToApprovePhotoActivity(ManualProcessActivity.this,selectedName,selectedId);
			}
		});



		btnPhoto = (ImageButton) findViewById(R.id.btnPhoto);
		btnPhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The icon and the text label of each mode run the same three steps: store the
				// mode, repaint the highlight, then rebuild the shown image from the base file.
				ManualProcessActivity.SelectedEnhanceMode = EnhanceModePhoto;
				ChangeEnhanceIcon();
				ApplyPhoto();
			}
		});

		tPhoto = (TextView) findViewById(R.id.txtPhoto);
		tPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ManualProcessActivity.SelectedEnhanceMode = EnhanceModePhoto;
				ChangeEnhanceIcon();
				ApplyPhoto();
			}
		});


		btnDocument = (ImageButton) findViewById(R.id.btnDocument);
		btnDocument.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ManualProcessActivity.SelectedEnhanceMode = EnhanceModeDocument;
				ChangeEnhanceIcon();
				ApplyDocument();

			}
		});


		tDocument = (TextView) findViewById(R.id.txtDocument);
		tDocument.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ManualProcessActivity.SelectedEnhanceMode = EnhanceModeDocument;
				ChangeEnhanceIcon();
				ApplyDocument();
			}
		});


		btnWhiteBoard = (ImageButton) findViewById(R.id.btnWhiteboard);
		btnWhiteBoard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ManualProcessActivity.SelectedEnhanceMode = EnhanceModeWhiteboard;
				ChangeEnhanceIcon();
				ApplyWhiteboard();
			}
		});



		tWhiteBoard = (TextView) findViewById(R.id.txtWhiteboard);
		tWhiteBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ManualProcessActivity.SelectedEnhanceMode = EnhanceModeWhiteboard;
				ChangeEnhanceIcon();
				ApplyWhiteboard();
			}
		});


		lTools = (RelativeLayout) findViewById(R.id.loTools);
		// Static reference to the image container, kept in NVSUtility where other code can reach
		// it.
		NVSUtility.lImageContainer   = (LinearLayout) findViewById(R.id.loImage);


		LinearLayout loMain = (LinearLayout)findViewById(R.id.loMain);
		// Drag events over the main layout are handled by MoveDragListener.
		loMain.setOnDragListener(new MoveDragListener());

		Button btnSaveDetect = (Button) findViewById(R.id.btnSave);
		btnSaveDetect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ApplySave();
			}
		});

		// Runs detection on the captured file, fills NVSUtility.DetectAutoPoints and sets
		// displayedFileName; initBeforeCrop below depends on that name.
		init(NVSUtility.DetectFilename);

		initBeforeCrop();

		// An initial counter-clockwise turn is applied to both the shown image and the base copy
		// as soon as the screen opens.
		dTypeSelected = dTypeRotateCCW90;

		ApplyDialogChange(true);

		// Keeps the source capture path as a string in NVSUtility.orgFileName.
		NVSUtility.orgFileName = NVSUtility.DetectFilename.toString();
	}


	/**
	 * Screen on and off broadcasts reach only receivers registered in code, so the ScreenReceiver
	 * is registered here rather than declared statically.
	 */
	private void initScreenReceiver()
	{
		IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);
		this.mReceiver = new ScreenReceiver();
		this.registerReceiver(mReceiver, theFilter);


	}



	/**
	 * Copies the currently shown image to a new temp path that becomes the base for rotations and
	 * enhancements. The copy is stored as the after-crop file when NVSUtility.isBack is set and as
	 * the before-crop file otherwise. Later code prefers AfterCropEnhanceFileName whenever it is
	 * non-null. The base name is assigned before the copy, so an IOException is only printed and
	 * leaves that name pointing at a file that may not exist.
	 */
	private void initBeforeCrop()
	{


		try
		{
			if(NVSUtility.isBack)
			{
				NVSUtility.AfterCropEnhanceFileName = NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId);
				NVSUtility.copy(new File(displayedFileName),new File(NVSUtility.AfterCropEnhanceFileName));

			}
			else
			{
				NVSUtility.BeforeCropEnhanceFileName = NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId);
				NVSUtility.copy(new File(displayedFileName),new File(NVSUtility.BeforeCropEnhanceFileName));

			}
		}catch (IOException e)
		{
			e.printStackTrace();
		}


	}


	/**
	 * Binds the shared view, whose listener logs OCR requests and otherwise ignores events, then
	 * copies the source to a new temp DetectEnhanceFileName. processImage works on that copy, and
	 * setAreaAndDisplay shows the result.
	 */
	private void init(File file)
	{
		NVSUtility.iView = (SubsamplingScaleImageView) findViewById(R.id.imgView);
		NVSUtility.iView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener()
		{
			@Override
			public void onReady() {
			}



			@Override
			public void onSelectedAreaChanged(boolean selectedArea)
			{
			}



			@Override
			public void onOCRRequest(Rect areaRect) {
				Log.i(TAG,"onOCRRequest ");
			}

			@Override
			public void onImageLoaded()
			{
			}
			@Override
			public void onPreviewLoadError(Exception e) {
			}
			@Override
			public void onImageLoadError(Exception e)
			{
			}
			@Override
			public void onTileLoadError(Exception e) {
			}
		});

		//copy file to tmp file..
		NVSUtility.DetectEnhanceFileName = new File(NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId));

		try{
			// A failed copy is only logged, and processing continues with whatever is at the temp
			// path.
			NVSUtility.copy(file,NVSUtility.DetectEnhanceFileName);
		}catch (Exception e)
		{
			Log.i(TAG,"onCreate File Copy Error e=" + e.toString());

		}

		processImage();
		setAreaAndDisplay();

	}

	/**
	 * Hands the shown file to the caller through NVSUtility.ProcessedFileName and recycles the
	 * shared view to free its bitmap before finishing.
	 */
	private void ApplySave()
	{
		NVSUtility.ProcessedFileName = displayedFileName;

		NVSUtility.iView.recycle();
		Log.d("url_imageeeeeeeeee",displayedFileName);

		finish();
	}

	/**
	 * The selected mode's panel gets dark_accent and the others accent. The whiteboard panel uses
	 * a drawable instead, switching to its left-side variant in Arabic because the row is
	 * mirrored. A mode value outside 0 to 2 leaves every background unchanged.
	 */
	private void ChangeEnhanceIcon()
	{

		if (SelectedEnhanceMode == EnhanceModePhoto )
		{
			photoLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.dark_accent));
			documentLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.accent));
			whiteBoardLinearLayout.setBackground(this.getResources().getDrawable(R.drawable.edit_photo_right_side));

			if (MySharedPreference.isArabic(this)){
				whiteBoardLinearLayout.setBackground(this.getResources().getDrawable(R.drawable.edit_photo_left_side));

			}

		}
		if (SelectedEnhanceMode == EnhanceModeDocument )
		{
			documentLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.dark_accent));
			photoLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.accent));
			whiteBoardLinearLayout.setBackground(this.getResources().getDrawable(R.drawable.edit_photo_right_side));

			if (MySharedPreference.isArabic(this)){
				whiteBoardLinearLayout.setBackground(this.getResources().getDrawable(R.drawable.edit_photo_left_side));

			}

		}
		if (SelectedEnhanceMode == EnhanceModeWhiteboard )
		{
			documentLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.accent));
			photoLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.accent));
			whiteBoardLinearLayout.setBackground(this.getResources().getDrawable(R.drawable.edit_click_photo_right_side));

			if (MySharedPreference.isArabic(this)){
				whiteBoardLinearLayout.setBackground(this.getResources().getDrawable(R.drawable.edit_click_photo_left_side));

			}
		}



	}





	/**
	 * Falls back to a selection inset 200 pixels from each edge, or a quarter of the dimension
	 * when the image is at most 400. For a 1000x800 image the corners are (200,200),
	 * (800,200), (800,600), (200,600), clockwise from top left.
	 */
	private void setAreaAndDisplay()
	{

		int margin = 200;


		// DetectAutoPoints is still null only when processImage found no quadrilateral. The
		// untransformed temp copy is then shown with a default inset selection.
		if (NVSUtility.DetectAutoPoints == null)
		{


			displayedFileName = NVSUtility.DetectEnhanceFileName.toString();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the image dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(displayedFileName, options);
			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;

			// A dimension of 400 or less uses a quarter margin instead of 200. For example, a
			// width of 300 gives marginX 75 and corner x values 75 and 225.
			int marginX = 2 * margin >= imageWidth ? imageWidth / 4 : margin;
			int marginY = 2 * margin >= imageHeight ? imageHeight / 4 : margin;

			// default selection area inset from the image borders
			NVSUtility.DetectAutoPoints = new Point[4];
			NVSUtility.DetectAutoPoints[0] = new Point();
			NVSUtility.DetectAutoPoints[0].x = marginX;
			NVSUtility.DetectAutoPoints[0].y = marginY;

			NVSUtility.DetectAutoPoints[1] = new Point();
			NVSUtility.DetectAutoPoints[1].x = imageWidth - marginX;
			NVSUtility.DetectAutoPoints[1].y = marginY;

			NVSUtility.DetectAutoPoints[2] = new Point();
			NVSUtility.DetectAutoPoints[2].x = imageWidth - marginX;
			NVSUtility.DetectAutoPoints[2].y = imageHeight - marginY;

			NVSUtility.DetectAutoPoints[3] = new Point();
			NVSUtility.DetectAutoPoints[3].x = marginX;
			NVSUtility.DetectAutoPoints[3].y = imageHeight - marginY;

		}

		displayImage();
	}

	/**
	 * Copies the four points of the view's first area into NVSUtility.DetectAutoPoints, replacing
	 * the previous array. If the view reports no areas, the stored points are kept.
	 */
	private void SaveAreas()
	{
		Area areaFirst = null;
		ArrayList<Area> areas = NVSUtility.iView.getAreas();

		Log.d("areaaaas",areas.size()+" jgjgj");

		if (areas != null && areas.size() > 0) areaFirst = areas.get(0);

		if (areaFirst != null)
		{
			NVSUtility.DetectAutoPoints = new Point[4];
			NVSUtility.DetectAutoPoints[0] = new Point();
			NVSUtility.DetectAutoPoints[0].x = areaFirst.Point1.x;
			NVSUtility.DetectAutoPoints[0].y = areaFirst.Point1.y;


			NVSUtility.DetectAutoPoints[1] = new Point();
			NVSUtility.DetectAutoPoints[1].x = areaFirst.Point2.x;
			NVSUtility.DetectAutoPoints[1].y = areaFirst.Point2.y;

			NVSUtility.DetectAutoPoints[2] = new Point();
			NVSUtility.DetectAutoPoints[2].x = areaFirst.Point3.x;
			NVSUtility.DetectAutoPoints[2].y = areaFirst.Point3.y;

			NVSUtility.DetectAutoPoints[3] = new Point();
			NVSUtility.DetectAutoPoints[3].x = areaFirst.Point4.x;
			NVSUtility.DetectAutoPoints[3].y = areaFirst.Point4.y;
		}

	}

	/**
	 * Captures the current selection through SaveAreas before the image is replaced. It then
	 * reloads the shared view from displayedFileName and passes an empty list to setAreasFree. The
	 * view is looked up again because NVSUtility.iView is a static reference.
	 */
	private void displayImage()
	{
		SaveAreas();

		ArrayList<Area> areas = new ArrayList<Area>();
		NVSUtility.iView = (SubsamplingScaleImageView) findViewById(R.id.imgView);
		NVSUtility.iView.setImage(ImageSource.uri(displayedFileName));
		NVSUtility.iView.setAreasFree(areas);
		NVSUtility.iView.invalidate();

	}



	/**
	 * Rotates the shown file and the base file (after-crop if set, else before-crop) in the same
	 * direction, so later enhancements rebuilt from the base keep the shown orientation. Nothing
	 * happens unless forceChange is true and dTypeSelected is one of the two rotate values.
	 */
	private void ApplyDialogChange(Boolean forceChange)
	{

		Mat orgImg2;

		if (dTypeSelected == dTypeRotate90 && forceChange)
		{
			Log.i(TAG,"ApplyDialogChange dTypeBlackWhite");
			// imread returns an empty Mat when a file is missing or unreadable.
			Mat orgImg = Imgcodecs.imread(displayedFileName);
			if (NVSUtility.AfterCropEnhanceFileName == null)
			{
				orgImg2 = Imgcodecs.imread(NVSUtility.BeforeCropEnhanceFileName);

			}
			else
			{
				orgImg2 = Imgcodecs.imread(NVSUtility.AfterCropEnhanceFileName);

			}

			// rotate clockwise: transpose, then flip around the y axis
			Mat mat1 = orgImg.t();
			// Flip code 1 mirrors around the y axis. After the transpose, a pixel at (x, y) of an
			// image h pixels high lands at (h-1-y, x), so a 4000x3000 image becomes 3000x4000
			// turned clockwise.
			Core.flip(mat1, orgImg, 1);

			Mat mat2 = orgImg2.t();
			Core.flip(mat2, orgImg2, 1);


			File file = new File(displayedFileName);   //initialize File object and passing path as argument

			if (file.exists())
			{

				// The old file is removed and rewritten at the same path, so displayedFileName
				// stays valid for displayImage below.
				file.delete();

			}

			Imgcodecs.imwrite(displayedFileName, orgImg);

			if (NVSUtility.AfterCropEnhanceFileName == null)
			{
				Imgcodecs.imwrite(NVSUtility.BeforeCropEnhanceFileName,orgImg2);

			}
			else
			{
				Imgcodecs.imwrite(NVSUtility.AfterCropEnhanceFileName,orgImg2);

			}


			orgImg.release();
			orgImg2.release();
			displayImage();

			Log.d("url_displayedFileName_1", displayedFileName);
			Log.d("url_detectFile_1", NVSUtility.DetectFilename.toString());

		}

		if (dTypeSelected == dTypeRotateCCW90 && forceChange){
			Log.i(TAG,"ApplyDialogChange CCW");
			Mat orgImg = Imgcodecs.imread(displayedFileName);

			if (NVSUtility.AfterCropEnhanceFileName == null)
			{
				orgImg2 = Imgcodecs.imread(NVSUtility.BeforeCropEnhanceFileName);

			}
			else
			{
				orgImg2 = Imgcodecs.imread(NVSUtility.AfterCropEnhanceFileName);

			}
			// rotate counter-clockwise: transpose, then flip around the x axis
			Mat mat3 = orgImg.t();
			// Flip code 0 mirrors around the x axis. After the transpose, a pixel at (x, y) of an
			// image w pixels wide lands at (y, w-1-x), which is a counter-clockwise turn.
			Core.flip(mat3, orgImg, 0);

			Mat mat4 = orgImg2.t();
			Core.flip(mat4, orgImg2, 0);




			File file = new File(displayedFileName);   //initialize File object and passing path as argument

			if (file.exists()) {

				file.delete();

			}
			Imgcodecs.imwrite(displayedFileName, orgImg);

			if (NVSUtility.AfterCropEnhanceFileName == null)
			{
				Imgcodecs.imwrite(NVSUtility.BeforeCropEnhanceFileName,orgImg2);
			}
			else
			{
				Imgcodecs.imwrite(NVSUtility.AfterCropEnhanceFileName,orgImg2);

			}
			orgImg.release();
			orgImg2.release();

			displayImage();
			Log.d("url_displayedFileName_2", displayedFileName);
			Log.d("url_detectFile_2", NVSUtility.DetectFilename.toString());

		}

	}

	/**
	 * Flattens the quadrilateral given by approxCorners in src and writes the result to
	 * dstFileName. Corner positions are first multiplied by ratioX and ratioY; src itself is used
	 * unscaled. Corners are classified by y alone: the two smallest y form the top edge and the
	 * two largest the bottom, and within each pair the smaller x is the left corner. Ties keep the
	 * lower index because the comparisons are strict.
	 */
	private void SaveImage(Mat src, MatOfPoint2f approxCorners, Double ratioX, Double ratioY, String dstFileName){



			for (int i=0; i < 4;i++ ) Log.i(TAG,"SaveImage  approxCorners " + i + ", X= " + approxCorners.get(i,0)[0] + ", Y= " + approxCorners.get(i,0)[1]);
			Log.i(TAG,"SaveImage ratioX = " + ratioX + ", ratioY = " + ratioY);

			int minIdx = -1; int miniIdx2=-1;
			double[] tmpA,tmpB ;
			Point tl,tr,bl,br;

			Point p1 = new Point(approxCorners.get(0,0)[0] * ratioX,approxCorners.get(0,0)[1] * ratioY);
			Point p2 = new Point(approxCorners.get(1,0)[0] * ratioX,approxCorners.get(1,0)[1] * ratioY);
			Point p3 = new Point(approxCorners.get(2,0)[0] * ratioX,approxCorners.get(2,0)[1] * ratioY);
			Point p4 = new Point(approxCorners.get(3,0)[0] * ratioX,approxCorners.get(3,0)[1] * ratioY);

			// find the two corners with the smallest y
			for (int i = 0; i < 4; i++) {
				if (minIdx == -1 || approxCorners.get(minIdx,0)[1]>approxCorners.get(i,0)[1])
				{
					minIdx = i;
				}
			}

			for (int i = 0; i < 4; i++) {
				if (i!=minIdx && ( miniIdx2==-1 || approxCorners.get(miniIdx2,0)[1]>approxCorners.get(i,0)[1])) {
					miniIdx2 = i;
				}
			}


			// the smaller x of the two is top left, the other top right

			tmpA = approxCorners.get(minIdx,0);
			tmpB = approxCorners.get(miniIdx2,0);

			// Example: corners (10,20), (110,25), (105,220), (5,215). The top pair is (10,20) and
			// (110,25), so tl is (10,20) and tr is (110,25). The bottom pair gives bl (5,215) and
			// br (105,220).
			if (tmpA[0]<tmpB[0])
			{
				tl = new Point(tmpA[0] * ratioX,tmpA[1] * ratioY);
				tr = new Point(tmpB[0] * ratioX,tmpB[1] * ratioY);
			}
			else
			{
				tl = new Point(tmpB[0] * ratioX,tmpB[1] * ratioY);
				tr = new Point(tmpA[0] * ratioX,tmpA[1] * ratioY);
			}

			// repeat for the two corners with the largest y
			minIdx = -1;
			miniIdx2=-1;
			for (int i = 0; i < 4; i++) {
				if (minIdx == -1 || approxCorners.get(minIdx,0)[1]<approxCorners.get(i,0)[1]) {
					minIdx = i;
				}

			}
			for (int i = 0; i < 4; i++) {
				if (i!=minIdx && (miniIdx2==-1 || approxCorners.get(miniIdx2,0)[1]<approxCorners.get(i,0)[1])) {
					miniIdx2 = i;
				}
			}

			// the smaller x of the two is bottom left, the other bottom right

			tmpA = approxCorners.get(minIdx,0);
			tmpB = approxCorners.get(miniIdx2,0);

			if (tmpA[0]<tmpB[0]){
				bl = new Point( tmpA[0] * ratioX,tmpA[1] * ratioY);
				br = new Point(tmpB[0] * ratioX,tmpB[1] * ratioY);
			}
			else
				{
					br = new Point(tmpA[0] * ratioX,tmpA[1] * ratioY);
					bl = new Point(tmpB[0] * ratioX,tmpB[1] * ratioY);
				}



		//Displaying the points
		Log.i("ManualProcessActivity", "org tl.x=" + tl.x +", tl.y=" + tl.y);
		Log.i("ManualProcessActivity", "org tr.x=" + tr.x +", tr.y=" + tr.y);
		Log.i("ManualProcessActivity", "org br.x=" + br.x +", br.y=" + br.y);
		Log.i("ManualProcessActivity", "org bl.x=" + bl.x +", bl.y=" + bl.y);


		//convert as per opencv format
			List<Point> source = new ArrayList<>();
			source.add(tl);
			source.add(tr);
			source.add(br);
			source.add(bl);

			Mat startM = Converters.vector_Point2f_to_Mat(source);

			//Check the width of final image
			Double widthA = Math.sqrt(Math.pow(br.x - bl.x, 2) + Math.pow(br
					.y - bl.y, 2));

			Double widthB = Math.sqrt(Math.pow(tr.x - tl.x, 2) + Math.pow(tr
					.y - tl.y, 2));
			// The output width is the longer of the top and bottom edges, so no side is shrunk. In
			// the example both edges are sqrt(100^2+5^2), about 100.1.
			Double dw = Math.max(widthA,widthB);

			//Check the height of final image
			Double heightA = Math.sqrt(Math.pow(tr.x - br.x, 2) + Math.pow(tr
					.y - br.y, 2));

			Double heightB = Math.sqrt(Math.pow(tl.x - bl.x, 2) + Math.pow(tl
					.y - bl.y, 2));
			// Likewise, the height is the longer side edge. In the example both are
			// sqrt(5^2+195^2), about 195.1.
			Double dh = Math.max(heightA,heightB);



			//Vector for the destination images
			List<Point> dest = new ArrayList<>();
			dest.add(new Point(0, 0));
			// Destination corners follow the same tl, tr, br, bl order as source, so
			// getPerspectiveTransform maps each corner onto its rectangle corner. The last column
			// and row are dw-1 and dh-1.
			dest.add(new Point(dw -1 , 0));
			dest.add(new Point(dw - 1, dh-1));
			dest.add(new Point(0, dh-1));

			//Log value..
		Log.i("ManualProcessActivity", "src tl.x=" + tl.x + ", tl.y=" + tl.y);
		Log.i("ManualProcessActivity", "src tr.x=" + tr.x + ", tr.y=" + tr.y);
		Log.i("ManualProcessActivity", "src br.x=" + br.x + ", br.y=" + br.y);
		Log.i("ManualProcessActivity", "src bl.x=" + bl.x + ", bl.y=" + bl.y);
		Log.i("ManualProcessActivity", "dst width=" + dw + ", height=" + dh);

		Mat endM = Converters.vector_Point2f_to_Mat(dest);

			Log.i("ManualProcessActivity","before calculate prespective");
			Mat transform = Imgproc.getPerspectiveTransform(startM , endM);
			Log.i("ManualProcessActivity","after calculate prespective");

			Mat destImage = new Mat();
			Log.i("ManualProcessActivity","before wrap prespective");
			Imgproc.warpPerspective(src, destImage, transform, new Size(dw, dh));
			Log.i("ManualProcessActivity","after wrap prespective");

		    // Write failures are only logged by saveFilePath; the caller is not told.
		    saveFilePath(destImage,dstFileName);
		    destImage.release();
		    transform.release();
		    endM.release();
		    startM.release();

	}


	/**
	 * Replaces the shown image with a plain copy of DetectEnhanceFileName at a fresh temp path. If
	 * the copy fails, displayedFileName is cleared before displayImage runs.
	 */
	private void StartPrespective()
	{
		if (displayedFileName.contentEquals("")) {
			File file = new File(displayedFileName);   //initialize File object and passing path as argument

			if (file.exists()) {

				file.delete();

			}
		}


		displayedFileName = new File(NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId)).toString();

		try{
			NVSUtility.copy(NVSUtility.DetectEnhanceFileName,new File(displayedFileName));
		}catch (Exception e)
		{
			Log.i(TAG,"StartPrespective errorCopy File e=" + e.toString());

			displayedFileName="";
		}
		displayImage();


	}


	/**
	 * imwrite reports failure through its boolean result, not an exception. Here the result is
	 * only logged.
	 */
	private void saveFilePath(Mat src, String fileName)
	{
		boolean bool = Imgcodecs.imwrite(fileName, src);
		if (bool == true)
			Log.i(TAG, "SUCCESS"+ ", "  + fileName);
		else
			Log.i(TAG, "Failed"+ ", "  + fileName);


	}




	/**
	 * Clears displayedFileName and DetectAutoPoints, then searches the temp copy for a page. When
	 * one is found, the four corners are scaled back to full size and the flattened page is
	 * written to a new temp file, which becomes displayedFileName. Otherwise both stay cleared,
	 * which setAreaAndDisplay treats as no detection.
	 */
	private void processImage(){

		if (displayedFileName.contentEquals("")) {
			File file = new File(displayedFileName);   //initialize File object and passing path as argument

			if (file.exists()) {

				file.delete();

			}
		}


		//new file..
		displayedFileName ="";
		NVSUtility.DetectAutoPoints = null;


		Log.i(TAG, "processImage start");
		Mat ori=new Mat();


		ori = Imgcodecs.imread(NVSUtility.DetectEnhanceFileName.toString());

		Log.i(TAG, "processImage resizing");
		Double ratio = 1.0d;
		Mat img = new Mat();
		// scale down to a height of 500 for contour detection
		ratio = ori.size().height / 500;
		Imgproc.resize(ori, img, new Size(ori.size().width / ratio, ori.size().height / ratio));

		Log.i(TAG, "processImage obtaining countours start");
		List<MatOfPoint> points = new ArrayList<>();
		points = getObject(img, false);
		Log.i(TAG, "processImage obtaining countours finish");
		img.release();

		// getObject returns at most one contour, and approx then holds its four vertices in the
		// small image's coordinates.
		if(points.size() > 0)
		{
			NVSUtility.DetectAutoPoints = new Point[4];
			NVSUtility.DetectAutoPoints[0] = new Point(approx.get(0,0)[0] * ratio,approx.get(0,0)[1] * ratio);
			NVSUtility.DetectAutoPoints[1] = new Point(approx.get(1,0)[0] * ratio,approx.get(1,0)[1] * ratio);
			NVSUtility.DetectAutoPoints[2] = new Point(approx.get(2,0)[0] * ratio,approx.get(2,0)[1] * ratio);
			NVSUtility.DetectAutoPoints[3] = new Point(approx.get(3,0)[0] * ratio,approx.get(3,0)[1] * ratio);

			MatOfPoint2f approxCorners = new MatOfPoint2f(NVSUtility.DetectAutoPoints);

			displayedFileName = new File(NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId)).toString();

			// The ratios are 1.0 because DetectAutoPoints were already scaled by ratio above.
			SaveImage(ori,approxCorners, 1.0, 1.0, displayedFileName);

		}

		ori.release();
	}

	/**
	 * Finds a page outline in the image. The steps are gray, a 5x5 Gaussian blur, Canny edges,
	 * then all contours via RETR_LIST. The six largest contours by area are approximated with
	 * approxPolyDP, and the first with four vertices covering at least an eighth of the image is
	 * returned. The returned list is empty or holds one contour. When saveInterimImage is true,
	 * each stage is written to the public Pictures directory under a timestamped name.
	 */
	private List<MatOfPoint> getObject(Mat rgbaInnerWindow , Boolean saveInterimImage){
		Log.i(TAG,"getObject Start");
		Log.i(TAG,"getObject rgbaInnerWindow.width="+ rgbaInnerWindow.width() + ",rgbaInnerWindow.Height=" + rgbaInnerWindow.height());
		String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US).format(new Date());

		Mat sub= new Mat();

		if (saveInterimImage) saveFile(rgbaInnerWindow,"" + currentDateandTime+ "nvsorg.jpg");

		Log.i(TAG,"getObject gray");
		Imgproc.cvtColor(rgbaInnerWindow, sub, Imgproc.COLOR_BGR2GRAY);
		if (saveInterimImage)saveFile(sub,"" + currentDateandTime+ "nvsgray.jpg");

		Log.i(TAG,"getObject Gaussian");
		Imgproc.GaussianBlur(sub, sub, new org.opencv.core.Size(5,5), 0);
		if (saveInterimImage)saveFile(sub,"" + currentDateandTime+ "nvsgauss.jpg");


		Log.i(TAG,"getObject canny,getRecognizeThreshold1="+getRecognizeThreshold1()+ ",getRecognizeThreshold2=" + getRecognizeThreshold2());
		Imgproc.Canny(sub, sub, getRecognizeThreshold1(), getRecognizeThreshold2());
		Log.i(TAG,"getObject canny finish, th1="+getRecognizeThreshold1()+ ", th2=" + getRecognizeThreshold2());

		if (saveInterimImage)saveFile(sub,"" + currentDateandTime+ "nvscanny.jpg");



		// Find contours
		Mat hierarchy = new Mat();

		List<MatOfPoint> contours = new ArrayList<>();

		Log.i(TAG,"getObject find countour start");
		// RETR_LIST returns every contour without nesting, and CHAIN_APPROX_SIMPLE keeps only
		// segment end points.
		Imgproc.findContours(sub, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
		Log.i(TAG,"getObject find contour finish");



		if (saveInterimImage)
		{

			Mat mask = Mat.zeros(sub.size(), CvType.CV_8UC3);
			Scalar color = new Scalar(0.0,0.0,255.0,255.00);


			for(int idx = 0; idx < contours.size(); idx++)
			{

				Imgproc.drawContours(mask, contours, idx, color, 2, Imgproc.LINE_8, hierarchy, 0, new org.opencv.core.Point());
			}

			saveFile( mask,"" + currentDateandTime+ "nvscontour.jpg");
		}

		// sort contours by area, largest first
		Log.i(TAG,"getObject sortDateUpload start");
		// Exchange sort into descending area order. contourArea is recomputed at every comparison,
		// so the cost grows with the square of the contour count.
		for (int i = 0; i<contours.size(); i++)
		{
			for (int j = i+1; j<contours.size(); j++)
			{

				if(Imgproc.contourArea(contours.get(i)) < Imgproc.contourArea(contours.get(j)))
				{
					MatOfPoint temp = contours.get(i);
					contours.set( i,contours.get(j));
					contours.set(j,temp);

				}
			}

		}

		if (saveInterimImage)
		{
			if (contours.size()>0)Log.i(TAG,"Contour.Area.Min = " + Imgproc.contourArea(contours.get(contours.size()-1)) + ", Max=" + Imgproc.contourArea(contours.get(0)));

			Mat mask = Mat.zeros(sub.size(), CvType.CV_8UC3);
			Scalar color = new Scalar(0.0,0.0,255.0,255.00);

			int contourMax=contours.size();

			if (contourMax>6) contourMax=6;

			for(int idx = 0; idx < contourMax; idx++)
			{
				Imgproc.drawContours(mask, contours,idx , color );
			}

			saveFile( mask,"" + currentDateandTime+ "nvscontour2.jpg");
		}

		Log.i(TAG,"getObject sort finish");

		List<MatOfPoint> max_contours = new ArrayList<>();

		// Only the six largest contours are tested; fewer are taken when fewer exist.
		for (int i = 0;i < 6;i++)
		{
			if (i<contours.size())
				max_contours.add(contours.get(i));
			else
				break;
		}

		if (saveInterimImage)
		{
			Mat mask = Mat.zeros(sub.size(), CvType.CV_8UC3);
			Scalar color = new Scalar(0.0,0.0,255.0,255.00);

			for(int idx = 0; idx < max_contours.size(); idx++)
			{
				if (idx==0) color=new Scalar(0.0,0.0,255.0,255.00);
				if (idx==1) color=new Scalar(0.0,255.0,0.0,255.00);
				if (idx==2) color=new Scalar(255.0,0.0,0.0,255.00);
				if (idx==3) color=new Scalar(0.0,100.0,0.0,255.00);
				if (idx==4) color=new Scalar(0.0,40.0,0.0,255.00);
				if (idx==5) color=new Scalar(0.0,0.0,100.0,255.00);
				if (idx==6) color=new Scalar(0.0,0.0,40.0,255.00);


				Imgproc.drawContours(mask, max_contours, idx, color);
			}
			saveFile( mask,"" + currentDateandTime+ "nvscontour3.jpg");
		}


		Log.i(TAG,"getObject checking Areas");
		//Selecting the 4 sides of documents
		int minArea = rgbaInnerWindow.width() * rgbaInnerWindow.height()  / 8;

		Log.i(TAG,"getObject" + ",minArea =" + minArea);
		Log.i(TAG,"getObject" + ",Total Areas =" + max_contours.size());

		List<MatOfPoint> squares = new ArrayList<>();

		for (int i = 0; i < max_contours.size(); i++) {
			MatOfPoint2f temp=new MatOfPoint2f(((MatOfPoint)max_contours.get(i)).toArray());
			double peri = Imgproc.arcLength( temp, true);
			approx=new MatOfPoint2f();
			// The tolerance is 2% of the closed perimeter. A contour 1400 pixels around may
			// deviate 28 pixels from its simplified polygon.
			Imgproc.approxPolyDP(temp,approx, peri*0.02,true);
			Log.i(TAG,"getObject,Checking Area="+ i + " Total Points=" + approx.total() + ", Area=" + Imgproc.contourArea(max_contours.get(i)));


			// Contours are tested largest first, so the first match is the largest qualifying
			// quadrilateral. The break also leaves approx holding that contour's vertices for
			// processImage.
			if (approx.total() == 4 && minArea<=Imgproc.contourArea(max_contours.get(i))   )
			{
				Log.i(TAG,"getObject,selected Item=" + i + ", Area =" + Imgproc.contourArea(max_contours.get(i)));
				squares.add(max_contours.get(i));

				break;
			}

		}


		if (saveInterimImage && squares.size()>0)
		{


			Mat mask = Mat.zeros(sub.size(), CvType.CV_8UC3);
			Scalar color = new Scalar(0.0, 0.0, 255.0, 255.00);
			Imgproc.drawContours(mask, squares, 0, color);
			saveFile(mask, "" + currentDateandTime + "nvscontour4.jpg");
		}



		Log.i(TAG,"getObject end");
		return squares;
	}

	/**
	 * Debug output only: writes into the shared public Pictures directory, and failures are just
	 * logged.
	 */
	private void saveFile(Mat src, String fileName)
	{
		File path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		File file = new File(path, fileName);

		String filename =file.toString();

		boolean bool = Imgcodecs.imwrite(filename, src);
		if (bool == true)
			Log.i(TAG, "SUCCESS"+ ", "  + filename);
		else
			Log.i(TAG, "Failed"+ ", "  + filename);


	}


	/**
	 * Read by getObject for Canny's high threshold.
	 */
	public int getRecognizeThreshold2() {
		return recognize_threshold_2;
	}

	/**
	 * Read by getObject for Canny's low threshold.
	 */
	public int getRecognizeThreshold1() {
		return recognize_threshold_1;
	}



	/**
	 * Photo mode restores the unenhanced base. DetectEnhanceFileName is deleted and refilled from
	 * the after-crop file if set, else the before-crop file, and then copied to a fresh shown
	 * path. The base already carries the flattening and any rotations, so switching modes keeps
	 * both.
	 */
	private  void    ApplyPhoto() {

		if (displayedFileName.contentEquals("")) {
			File file = new File(displayedFileName);   //initialize File object and passing path as argument

			if (file.exists()) {

				file.delete();

			}
		}

		displayedFileName = new File(NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId)).toString();



			if (NVSUtility.DetectEnhanceFileName.exists()){

				NVSUtility.DetectEnhanceFileName.delete();
			}
			try

			{
                if (NVSUtility.AfterCropEnhanceFileName == null)
				{
					NVSUtility.copy(new File(NVSUtility.BeforeCropEnhanceFileName),NVSUtility.DetectEnhanceFileName);
				}
				else if (NVSUtility.AfterCropEnhanceFileName != null)
				{
					NVSUtility.copy(new File(NVSUtility.AfterCropEnhanceFileName),NVSUtility.DetectEnhanceFileName);

				}
			}catch (Exception e)
			{
				Log.i(TAG,"StartPrespective errorCopy File e=" + e.toString());

				displayedFileName="";
			}


			// If the refill above failed, this copy also fails and is only logged.
			try
			{
				NVSUtility.copy(NVSUtility.DetectEnhanceFileName,new File(displayedFileName));
			}
			catch (Exception e)
			{
				Log.i(TAG,"ApplyDocument Error Copy e=" + e.toString());
			}
			displayImage();

	}

	/**
	 * Document mode writes a grayscale version of the base to DetectEnhanceFileName and shows a
	 * copy of it at a fresh path. Every mode starts again from the base, so switching from
	 * document to whiteboard does not apply both.
	 */
	private void ApplyDocument()
	{
		if (displayedFileName.contentEquals("")) {
			File file = new File(displayedFileName);   //initialize File object and passing path as argument

			if (file.exists()) {

				file.delete();

			}
		}


		displayedFileName = new File(NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId)).toString();



		Mat ori = null;
		Log.i(TAG,"ApplyDialogChange dTypeBlackWhite");

        if (NVSUtility.AfterCropEnhanceFileName == null)
		{
			ori = Imgcodecs.imread(NVSUtility.BeforeCropEnhanceFileName);

		}
		else{
			ori = Imgcodecs.imread(NVSUtility.AfterCropEnhanceFileName.toString());

		}

		if (NVSUtility.DetectEnhanceFileName.exists()){
			NVSUtility.DetectEnhanceFileName.delete();

		}

			// gray Color
			Imgproc.cvtColor(ori, ori, Imgproc.COLOR_BGR2GRAY);

		Imgcodecs.imwrite(NVSUtility.DetectEnhanceFileName.toString(),ori);
		try
			{
				NVSUtility.copy(NVSUtility.DetectEnhanceFileName,new File(displayedFileName));
			}
			catch (Exception e)
			{
				Log.i(TAG,"ApplyDocument Error Copy e=" + e.toString());
			}
			ori.release();
			displayImage();
	}



	/**
	 * Whiteboard mode converts the base to grayscale and then to pure black and white, stores it
	 * in DetectEnhanceFileName and shows a copy at a fresh path.
	 */
	private  void ApplyWhiteboard(){
			if (displayedFileName.contentEquals("")) {
				File file = new File(displayedFileName);   //initialize File object and passing path as argument

				if (file.exists()) {

					file.delete();

				}
			}


			displayedFileName = new File(NameTableDataBase.getFileTempPhoto(ManualProcessActivity.this,selectedId)).toString();

		Mat ori=null;

        if (NVSUtility.AfterCropEnhanceFileName == null)
		{
			ori = Imgcodecs.imread(NVSUtility.BeforeCropEnhanceFileName);

		}
		else {
			ori = Imgcodecs.imread(NVSUtility.AfterCropEnhanceFileName.toString());
		}

			Imgproc.cvtColor(ori, ori, Imgproc.COLOR_BGR2GRAY);
			// binarize with Otsu's automatic threshold
			Imgproc.threshold(ori,ori,128,255,Imgproc.THRESH_OTSU);


		if (NVSUtility.DetectEnhanceFileName.exists()){
			NVSUtility.DetectEnhanceFileName.delete();

		}

		Imgcodecs.imwrite(NVSUtility.DetectEnhanceFileName.toString(),ori);
		try
		{
			NVSUtility.copy(NVSUtility.DetectEnhanceFileName,new File(displayedFileName));
		}
		catch (Exception e)
		{
			Log.i(TAG,"ApplyDocument Error Copy e=" + e.toString());

		}
			ori.release();
			displayImage();
		}





	/**
	 * When returning with an after-crop file and isBack set, that file is shown directly, photo
	 * mode is selected, and displayedFileName points at it so a save returns it. The icons are
	 * repainted on every resume from the static mode.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d("manual_processssss","on resume");

		NVSUtility.iView = (SubsamplingScaleImageView) findViewById(R.id.imgView);

		if (NVSUtility.AfterCropEnhanceFileName != null && NVSUtility.isBack)
		{
			ArrayList<Area> areas = new ArrayList<Area>();
			NVSUtility.iView = (SubsamplingScaleImageView) findViewById(R.id.imgView);
			NVSUtility.iView.setImage(ImageSource.uri(NVSUtility.AfterCropEnhanceFileName));
			NVSUtility.iView.setAreasFree(areas );
			NVSUtility.iView.invalidate();
			SelectedEnhanceMode = EnhanceModePhoto;
			displayedFileName =  NVSUtility.AfterCropEnhanceFileName;

		}

		ChangeEnhanceIcon();


	}

	//**** Toolbar Menu*******

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_id_form, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Resets NVSUtility's state for this job and frees the view's bitmap before
				// leaving.
				NVSUtility.initNVSUtility(this,selectedId);
				NVSUtility.iView.recycle();
				finish();
				return true;
			case R.id.settings:
				DeviceManager.GoToSettingsActivity(this);
				return true;
			case R.id.logout:
				MySharedPreference.logout(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

//********************************************


	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration conf)
	{
		Log.d("manual_processssss","on config");

		// The configuration handed to super carries the direction of the saved language: right to
		// left for Arabic, left to right otherwise.
		if(MySharedPreference.isArabic(this))
		{
			conf.setLayoutDirection(new Locale("ar"));
		}else{
			conf.setLayoutDirection(new Locale("en"));
		}

		super.onConfigurationChanged(conf);
		Log.d("configggggggggggg","lcxdlc");
		Log.d("configgg",conf.getLayoutDirection()+"");
		Log.d("configgg",conf.locale.getLanguage());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration made in onCreate through initScreenReceiver.
		unregisterReceiver(mReceiver);
	}

}
