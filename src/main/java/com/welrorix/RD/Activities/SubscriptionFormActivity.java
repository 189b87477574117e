/*
 * Shows one job's stored PDF with a live page counter, and four buttons that open the signature,
 * fingerprint, camera and ID-form screens for the job passed in the launching intent. Each
 * button's icon shows whether that job's file for it exists on disk, and the icons are refreshed
 * in onResume. The toolbar's retrieve button copies those files from the first entry of a shared
 * public user folder into the job folder, checking civil ids when a public ID form exists. The
 * upload button checks the smart-card rules for a required fingerprint and signature, zips the
 * files, then shows a change-status dialog, either at once when online or after a notice when
 * offline. onCreate must set the photo paths, then call checkIfHasSignAndFingerPrint for the other
 * paths, and only then call initToolbar, which builds File objects from all of them.
 */
package com.welrorix.RD.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.Area;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.Gson;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.Model.clsIdForm;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsValidationSmartCard;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.ChangeStatusDialog;
import com.welrorix.RD.Tools.Compress;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.RefreshDialog;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * the activity has  view the list of photo and fingerPrint
 */
public class SubscriptionFormActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskFinishedListener {

    // constant values for the gesture
    private static final int SWIPE_MIN_DISTANCE = 120;

    /**
     * Limits for MyGestureDetector.onFling, in pixels and pixels per second: a fling drifting more
     * than 250 vertically is rejected, and a horizontal swipe needs more than 120 of travel and
     * more than 200 of speed.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;

    // velocity of slide
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * pageTextView is assigned in initToolbar, which onCreate calls after it starts the PDF load,
     * and the PDF page-change listener writes to it.
     */
    private TextView titleTextView, pageTextView;

    /**
     * Whether retrieve starts disabled is decided in initToolbar from the public folder's contents
     * and the job's local files.
     */
    private ImageButton retrieveDataImageButton, wrongToolbarImageButton;

    public SubsamplingScaleImageView contractImageView;

    /**
     * pathCamera is set in onCreate and pathSign in checkIfHasSignAndFingerPrint; both are derived
     * from selectedId, so every refresh gives the same value for the same job.
     */
    private String pathSign, pathCamera;
    /**
     * Also sent as-is into the upload file list when a fingerprint is not required.
     */
    String pathFinger;

    private PDFView pdfView;

    /**
     * Set to true in onCreate and only forwarded, unchanged, to the fingerprint and ID-form
     * activities.
     */
    Boolean isDeviceOne;

    // parent of this view
    private CoordinatorLayout coordinatorLayout;

    Button signature, fingerPrint, photo, form;
    /**
     * Job id taken from the "job_id" intent extra; it is the key for every path and record lookup
     * in this activity.
     */
    String selectedId;

    String selectedName;
    private String pathFormId;
    private String pathPhotoA;
    private String pathPhotoB;
    /**
     * The first file that DataBaseManager.selectImagesUri returns for the job; it stays null when
     * that call gives null or an empty array, and then no PDF is loaded.
     */
    private File filePdf;
    Toolbar toolbar;
    LinearLayout leftLinearLayout, rightLinearLayout;
    ImageView leftImageView, rightImageView;
    // gesture
    private GestureDetector gestureDetector;
    /**
     * Returns true only when the gesture detector reports the event handled; with
     * MyGestureDetector that is the down event, because onDown returns true and onFling always
     * returns false.
     */
    View.OnTouchListener gestureListener;
    int currentPagePdf, pageCountPdf;

    ArrayList<Area> areas;
    /**
     * Dismissed by the local "dismiss" broadcast receiver; the receiver checks it for null, so a
     * broadcast that arrives before it is set does nothing.
     */
    public   RefreshDialog refreshDialog;
    /**
     * Registered by dialogBroadcastReceiver during onCreate and unregistered in onDestroy; the
     * same instance is needed for both calls.
     */
    private BroadcastReceiver mMessageReceiver;

    /**
     * Creates the areas list at construction, so it is never null, even before onCreate runs.
     */
    public SubscriptionFormActivity() {
        areas = new ArrayList<>();
    }

    public File[] imagesUri;
    int currentIndex;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a default uncaught-exception handler for the whole process before any other
        // setup can throw; it replaces any default handler set earlier.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(SubscriptionFormActivity.this));
        setContentView(R.layout.activity_subscription_form);
        // getExtras() returns null when the intent carries no extras, so starting this activity
        // without "job_id" and "name" throws here.
        selectedId = getIntent().getExtras().getString("job_id");
        selectedName = getIntent().getExtras().getString("name");
        Utils.changeLayoutDirection(this);

        // The receiver is registered early, so a "dismiss" broadcast sent while the rest of
        // onCreate runs still reaches it.
        dialogBroadcastReceiver();
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "onCreate   initializedData", "info");
        signature = (Button) findViewById(R.id.signature_imageView);
        fingerPrint = (Button) findViewById(R.id.fingerprint_imageView);
        photo = (Button) findViewById(R.id.photo_imageView);
        form = (Button) findViewById(R.id.form_imageView);
        rightImageView = (ImageView) findViewById(R.id.right_imageView);
        leftImageView = (ImageView) findViewById(R.id.left_imageView);

        leftLinearLayout = (LinearLayout) findViewById(R.id.left_LinearLayout);
        rightLinearLayout = (LinearLayout) findViewById(R.id.right_LinearLayout);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        // Fixed to true; no code shown here changes it.
        isDeviceOne = true;

        // Only index 0 is treated as the PDF; any further files from selectImagesUri are ignored
        // here.
        File[] files = DataBaseManager.selectImagesUri(this, selectedId);
        if (files != null && files.length != 0) {
            this.filePdf = files[0];
        }

        if (this.filePdf != null && pdfView != null) {
            // The viewer is given the file only when it exists on disk, so a stored path whose
            // file has been deleted leaves the view empty.
            if (this.filePdf.exists() && this.filePdf.exists()) {
                pdfView.fromFile(filePdf)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                // The text becomes the label followed by "page/pageCount":
                                // onPageChanged(2, 5) shows "<label> 2/5", and a zero count shows
                                // "<label> 0/0".
                                if (pageCount > 0) {
                                    pageTextView.setText(getString(R.string.subscription_form_page) + " " + page + "/" + pageCount);
                                } else {
                                    pageTextView.setText(getString(R.string.subscription_form_page) + " " + 0 + "/" + pageCount);
                                }
                            }
                        })
                        .load();
            }
        }


        // gesture detection
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        // Feeds each touch to the GestureDetector and reports it handled only when the detector
        // does.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        };

        // get the path of photo images
        pathPhotoA = NameTableDataBase.getFilePhotoA(SubscriptionFormActivity.this, selectedId);

        // These paths must be set before checkIfHasSignAndFingerPrint and initToolbar, which pass
        // them to new File(...); a null path would throw NullPointerException there.
        pathPhotoB = NameTableDataBase.getFilePhotoB(SubscriptionFormActivity.this, selectedId);
        pathCamera = NameTableDataBase.getFileInfoCamera(SubscriptionFormActivity.this, selectedId);


        // This call sets pathSign, pathFinger and pathFormId, which initToolbar reads next, so the
        // two calls cannot swap order.
        checkIfHasSignAndFingerPrint();


        // add the data in the ToolBar
        initToolbar();

        // this button to do signature
        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the signature screen for this job; when the user comes back, onResume
                // re-runs the file check and updates the icon.
                DeviceManager.GoToSignatureActivity(SubscriptionFormActivity.this, selectedId, selectedName);
            }
        });

        // this button to do fingerPrint
        fingerPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDeviceOne is forwarded unchanged; the fingerprint screen decides what it
                // means.
                DeviceManager.GoToFingerPrintActivity(SubscriptionFormActivity.this, selectedId, selectedName, isDeviceOne);


            }
        });


        // this button to do photo
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera capture for photos A and B; the camera icon turns "ok" only once both
                // files exist.
                DeviceManager.GoToRDCameraActivity(SubscriptionFormActivity.this, selectedId, selectedName);

            }
        });


        form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID-form screen gets the same job id, name and device flag as the fingerprint
                // screen.
                DeviceManager.GoToIdFormActivity(SubscriptionFormActivity.this, selectedId, selectedName, isDeviceOne);

            }


        });


    }

    /**
     * copy the files of the downloaded job folder to the folder of the selected job
     */
    private void testFileData() {
        // The source is a "job" folder under the public Downloads directory; each entry directly
        // inside it is copied, under the same name, into this job's folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/job");
        Log.d("NVS::subscriptionFormActivity  onTaskFinished  file    ", file.getAbsolutePath());
        if (file.exists()) {
            File[] folderJob = file.listFiles();
            Log.d("NVS::subscriptionFormActivity  onTaskFinished  folderJob    ", "" + folderJob.length);
            for (int i = 0; i < folderJob.length; i++) {
                Log.d("NVS::subscriptionFormActivity  onTaskFinished  folderJob[i].getAbsolutePath()    ", "" + folderJob[i].getAbsolutePath());
                // copy folder
                try {

                    // Destination is the job folder plus "/" plus the entry name, so
                    // Downloads/job/a.png goes to <jobFolder>/a.png.
                    File fileInJob = new File(NameTableDataBase.getFileJobFolder(this, selectedId) + "/" + folderJob[i].getName());
                    Log.d("NVS::subscriptionFormActivity", "onTaskFinished  fileInJob   " + fileInJob.getAbsolutePath());
                    //create the file
                    if (!fileInJob.exists()) {


                        // The empty destination file is created before the copy; an IOException
                        // from creating or copying one entry is caught inside the loop, so the
                        // next entry is still processed.
                        fileInJob.createNewFile();
                    }
                    File source = new File(folderJob[i].getAbsolutePath());
                    NVSUtility.copy(source, fileInJob);


                } catch (IOException e) {
                    Log.d("NVS::subscriptionFormActivity", "onTaskFinished  Exception  " + e.getMessage());
                    e.printStackTrace();
                }


            }
        }

    }


    /**
     * Decodes only the image bounds (inJustDecodeBounds, so no pixel memory is used) and returns
     * 900 divided by the image width as a float: a 1800 px wide image gives 0.5 and a 450 px wide
     * one gives 2.0.
     */
    private float getDropboxIMGSize(String realPath) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(new File(realPath).getAbsolutePath(), bmOptions);
        int photoW = bmOptions.outHeight;
        int bitmapWidth = bmOptions.outWidth;
        int screenWidth = 900;
        float ratio = (screenWidth / (float) bitmapWidth);
        return ratio;
    }

    private void dialogBroadcastReceiver() {
        // Dismisses the refresh dialog on any local broadcast with action "dismiss";
        // LocalBroadcastManager delivers only within this app process.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (refreshDialog != null)
                    refreshDialog.dismiss();
            }
        };

        // Registers the receiver with LocalBroadcastManager; onDestroy unregisters the same
        // mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("dismiss"));


    }

    /**
     * Required by View.OnClickListener; each button in this activity gets its own anonymous
     * listener, and this body is empty.
     */
    @Override
    public void onClick(View view) {


    }


    /**
     * this function used to change the image of the signature and fingerPrint button if signature or/ finger has print
     */
    private void checkIfHasSignAndFingerPrint() {
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "checkIfHasSignAndFingerPrint " + "", "info");


        // For each file, the path comes from the job id; the button shows its "_ok" drawable when
        // the file is on disk and the plain one when it is not.
        pathSign = NameTableDataBase.getFileSignature(SubscriptionFormActivity.this, selectedId);
        File signFile = new File(pathSign);

        if (signFile.exists()) {
            signature.setBackground(getResources().getDrawable(R.drawable.ico_home_signature_ok));
        } else {
            signature.setBackground(getResources().getDrawable(R.drawable.ico_home_signature));
        }

        pathFinger = NameTableDataBase.getFileFingerPrint(SubscriptionFormActivity.this, selectedId);
        File fingerFile = new File(pathFinger);

        if (fingerFile.exists()) {
            fingerPrint.setBackground(getResources().getDrawable(R.drawable.ico_home_fingerprint_ok));
        } else {
            fingerPrint.setBackground(getResources().getDrawable(R.drawable.ico_home_fingerprint));
        }

        pathFormId = NameTableDataBase.getFileFormID(SubscriptionFormActivity.this, selectedId);
        File formIdFile = new File(pathFormId);

        if (formIdFile.exists()) {
            form.setBackground(getResources().getDrawable(R.drawable.ico_home_id_ok));
        } else {
            form.setBackground(getResources().getDrawable(R.drawable.ico_home_id));
        }

        // The camera icon needs both photo A and photo B; pathCamera is not checked here, so A
        // alone, or A with the type photo, still shows the plain camera icon.
        File file = new File(pathPhotoA);
        File fileB = new File(pathPhotoB);

        if (file.exists() && fileB.exists()) {
            photo.setBackground(getResources().getDrawable(R.drawable.ico_home_camera_ok));
        } else {
            photo.setBackground(getResources().getDrawable(R.drawable.ico_home_camera));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_subscribtion_form, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    /**
     * this function to add the data to the toolbar
     */
    private void initToolbar() {

        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar", "info");

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // Making the toolbar the support action bar routes the settings, logout and home items to
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);


        titleTextView = (TextView) findViewById(R.id.name_sub_toolbar_textView);
        titleTextView.setText(selectedName);

        wrongToolbarImageButton = (ImageButton) findViewById(R.id.wrong_toolbar_imageView);

        // The close button ends the activity, which is what the home item does in
        // onOptionsItemSelected.
        wrongToolbarImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        retrieveDataImageButton = (ImageButton) findViewById(R.id.retrieve_toolbar_imageView);


        // These final File objects are used by both click listeners below; exists() reads the disk
        // on each call, so every click sees the current state of the files.
        final File signFile = new File(pathSign);
        final File fingerFile = new File(pathFinger);
        final File formFile = new File(pathFormId);
        final File photoA = new File(pathPhotoA);
        final File photoB = new File(pathPhotoB);
        final File typePhoto = new File(pathCamera);

        // A user-level public folder, not tied to this job; it is created when missing so that it
        // can be listed just below.
        final File publicJob = new File(NameTableDataBase.getFilePublicFolderUser(SubscriptionFormActivity.this));
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  path    is  " + publicJob.getAbsolutePath(), "info");


        if (!publicJob.exists()) {
            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  not  exists  ", "info");
            publicJob.mkdirs();
        }
        // This listing is taken once, here, and the retrieve listener reuses it, so entries added
        // later are not seen until initToolbar runs again.
        final File[] listFileOfPublicJob = publicJob.listFiles();
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  listFileOfPublicJob length  " + listFileOfPublicJob.length, "info");
        // Only the first entry is used, and listFiles returns entries in no set order; its name
        // later serves as the source job id.
        if (publicJob.exists() && listFileOfPublicJob.length != 0) {
            File[] lisFileOfJob = listFileOfPublicJob[0].listFiles();

            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  listFileOfJob    length  " + lisFileOfJob.length, "info");
            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  signFile    exists  " + signFile.exists(), "info");
            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  fingerFile  exists " + fingerFile.exists(), "info");
            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  formFile    exists  " + formFile.exists(), "info");
            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  photoA  exists  " + photoA.exists(), "info");
            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  photoB    exists  " + photoB.exists(), "info");
            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob  typePhoto    exists  " + typePhoto.exists(), "info");


            // Retrieve is disabled when the public entry holds files and the job already has any
            // one of its six local files; for example, three public files plus a local signature
            // gives a disabled button.
            if (lisFileOfJob.length != 0 &&
                    (signFile.exists() ||
                            fingerFile.exists() ||
                            formFile.exists() ||
                            photoA.exists() ||
                            photoB.exists() ||
                            typePhoto.exists())) {

                LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob   retrieveDataImageButton setEnabled   2", "info");
                Log.d("retrieveDataImageButton   in  typePhoto.exists() ", "  in      3");

                retrieveDataImageButton.setEnabled(false);
            }


        } else {
            // An empty public folder also disables retrieve; the button keeps its layout state
            // only when the public entry has files and none of the six local files exist.
            Log.d("retrieveDataImageButton   in  typePhoto.exists() ", "  in      4");

            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar  publicJob   retrieveDataImageButton setEnabled   1", "info");

            retrieveDataImageButton.setEnabled(false);

        }


        retrieveDataImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // get files from the public folder and keep them in the folder of the job
                if (listFileOfPublicJob.length != 0) {
                    // The public entry's folder name is used as its job id when building each
                    // public file path.
                    String jobId = listFileOfPublicJob[0].getName();
                    Log.d("retrieveDataImageButton    jobId   ", jobId);
                    File signPublic = new File(NameTableDataBase.getFilePublicFolderUserSignature(SubscriptionFormActivity.this, jobId));
                    File fingerPublic = new File(NameTableDataBase.getFilePublicFolderUserFingerPrint(SubscriptionFormActivity.this, jobId));
                    File formIdPublic = new File(NameTableDataBase.getFilePublicFolderUserFormId(SubscriptionFormActivity.this, jobId));
                    File photoAPublic = new File(NameTableDataBase.getFilePublicFolderUserPhotoA(SubscriptionFormActivity.this, jobId));
                    File photoBPublic = new File(NameTableDataBase.getFilePublicFolderUserPhotoB(SubscriptionFormActivity.this, jobId));
                    File typePhotoPublic = new File(NameTableDataBase.getFilePublicFolderUserTypePhoto(SubscriptionFormActivity.this, jobId));
                    Log.d("retrieveDataImageButton    signPublic", signPublic.getAbsolutePath());
                    Log.d("retrieveDataImageButton    fingerPublic", fingerPublic.getAbsolutePath());
                    Log.d("retrieveDataImageButton    formIdPublic", formIdPublic.getAbsolutePath());
                    Log.d("retrieveDataImageButton    photoAPublic", photoAPublic.getAbsolutePath());
                    Log.d("retrieveDataImageButton    photoBPublic", photoBPublic.getAbsolutePath());
                    Log.d("retrieveDataImageButton    typePhotoPublic", typePhotoPublic.getAbsolutePath());

                    /** check civilId if civilId of jobObject equal the civilId of formPublic **/
                    if (formIdPublic.exists()) {/**  copy files from public folder to main folder **/


                        // Loads the public ID form record and this job's record (stored at the job
                        // folder URL plus "/" plus selectedId) and compares their civil ids before
                        // copying anything.
                        try {
                            final String jsonClsIdForm = DataBaseManager.select(SubscriptionFormActivity.this, NameTableDataBase.getUrlPublicFolderUserFormId(SubscriptionFormActivity.this, jobId));
                            clsIdForm clsIdForm = new Gson().fromJson(jsonClsIdForm, clsIdForm.class);
                            String jobFolder = DataBaseManager.select(SubscriptionFormActivity.this, NameTableDataBase.getUrlJobFolder(SubscriptionFormActivity.this, selectedId) + "/" + selectedId);
                            clsJobs jobObject = new Gson().fromJson(jobFolder, clsJobs.class);

                            // check that the public form id belongs to the same civil id as the job
                            if (jobObject.getCivilId().equals(clsIdForm.getCivilId())) {
                                // On a match, the form is copied first, then validationFormId
                                // copies the signature, fingerprint and photos and sets their
                                // icons.
                                NVSUtility.copy(formIdPublic, formFile);
                                form.setBackground(getResources().getDrawable(R.drawable.ico_home_id_ok));
                                validationFormId(signPublic, signFile, fingerPublic, fingerFile, photoAPublic, photoBPublic, typePhotoPublic, photoA, photoB, typePhoto);
                            } else {// show  dialog message  civil  Id different
                                // On a mismatch, nothing is copied and the dialog names the job's
                                // holder; OK only closes the dialog.
                                final AttentionDialog dialog = new AttentionDialog(SubscriptionFormActivity.this);
                                dialog.showDialog(getResources().getString(R.string.sorry) + ", " + jobObject.getName() + " : " + getResources().getString(R.string.civil_id_error), getResources().getString(R.string.attention), getResources().getString(R.string.ok), null);
                                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (IOException e) {
                            // If the form copy throws, neither the form icon nor validationFormId
                            // runs, so no other file is copied on that click.
                            LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   retrieveDataImageButton  OnClickListener  formIdPublicException    " + e.getMessage(), "Exception");
                            e.printStackTrace();
                        }


                    } else {/** formIdPublic not exist**/

                        // Without a public ID form, the other files are still copied without a
                        // civil-id check, and the form icon is set to its "non" drawable.
                        validationFormId(signPublic, signFile, fingerPublic, fingerFile, photoAPublic, photoBPublic, typePhotoPublic, photoA, photoB, typePhoto);

                        form.setBackground(getResources().getDrawable(R.drawable.ico_home_id_non));

                    }


                }

            }
        });


        pageTextView = (TextView) findViewById(R.id.msg_textView);
        final ImageButton uploadImageView = (ImageButton) findViewById(R.id.right_toolbar_imageView);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        uploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   uploadImageView  OnClickListener", "info");

                // The button is disabled for the length of this handler and re-enabled at its end
                // on both the rejection path and the send path.
                uploadImageView.setEnabled(false);


                int isExistOrMustNotExistOfFinger, isExistOrMustNotExistOfSignature;


                // Validation rules come from the app singleton and are loaded from the database
                // first when not yet cached.
                clsValidationSmartCard validationSmartCard = AppController.getInstance().getValidationSmartCard();
                if (validationSmartCard == null) {
                    GetFromDataBase.initValidationCard(SubscriptionFormActivity.this);
                    validationSmartCard = AppController.getInstance().getValidationSmartCard();
                }

                Log.d("NVS::SmartCardValidationActivity", new Gson().toJson(validationSmartCard));

                // A flag of 0 means required and missing; a flag of 1 means either present or not
                // required. For example, a required fingerprint with no file gives 0, and an
                // optional one gives 1 even with no file.
                if (validationSmartCard.isClientMustAddFingerprint() && !fingerFile.exists()) {
                    isExistOrMustNotExistOfFinger = 0;
                } else {
                    isExistOrMustNotExistOfFinger = 1;
                }

                if (validationSmartCard.isClientMustSign() && !signFile.exists()) {
                    isExistOrMustNotExistOfSignature = 0;
                } else {
                    isExistOrMustNotExistOfSignature = 1;
                }

                // Only a missing fingerprint gives the fingerprint message, only a missing
                // signature gives the signature message, and both missing give the general
                // message; nothing is zipped in these cases.
                if (isExistOrMustNotExistOfSignature == 0 || isExistOrMustNotExistOfFinger == 0) {

                    if (isExistOrMustNotExistOfSignature != 0 && isExistOrMustNotExistOfFinger == 0) {
                        Toast.makeText(SubscriptionFormActivity.this, getString(R.string.validate_form_finger_msg), Toast.LENGTH_SHORT).show();

                    } else if (isExistOrMustNotExistOfSignature == 0 && isExistOrMustNotExistOfFinger != 0) {
                        Toast.makeText(SubscriptionFormActivity.this, getString(R.string.validate_form_sign_msg), Toast.LENGTH_SHORT).show();


                    } else {
                        Toast.makeText(SubscriptionFormActivity.this, getString(R.string.validate_form_msg), Toast.LENGTH_SHORT).show();
                    }


                } else {/**  send files**/


                    // Fingerprint and signature paths are added whenever their flag is 1, which
                    // includes the not-required case, while the form and the three photos are
                    // added only when their file exists.
                    final ArrayList<String> pathsOfFile = new ArrayList<>();


                    if (isExistOrMustNotExistOfFinger != 0) {
                        Log.d("NVS::SmartCardValidationActivity", "finger print");
                        pathsOfFile.add(pathFinger);
                    }
                    if (isExistOrMustNotExistOfSignature != 0) {
                        Log.d("NVS::SmartCardValidationActivity", "signature");
                        pathsOfFile.add(pathSign);
                    }

                    if (formFile.exists()) {
                        pathsOfFile.add(pathFormId);
                    }

                    if (photoA.exists()) {
                        Log.d("NVS::SmartCardValidationActivity", "photo A");
                        pathsOfFile.add(pathPhotoA);
                    }

                    if (photoB.exists()) {
                        Log.d("NVS::SmartCardValidationActivity", "photo B");
                        pathsOfFile.add(pathPhotoB);
                    }

                    if (typePhoto.exists()) {
                        Log.d("NVS::SmartCardValidationActivity", "type photo");
                        pathsOfFile.add(pathCamera);

                    }


                    // this method is used to compress all photos of images

                    LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   uploadImageView  OnClickListener    getFileCompressZip from database and compress it", "info");

                    // All the listed paths are zipped to this job's compress path;
                    // Utils.moveZipFolder then moves the zip for this job id.
                    new Compress(SubscriptionFormActivity.this, pathsOfFile, NameTableDataBase.getFileCompressZip(SubscriptionFormActivity.this, selectedId)).zip();


                    //to save zip file of information in folder zip


                    Utils.moveZipFolder(SubscriptionFormActivity.this, selectedId);


                    clsChangeStatus changeStatus;

                    LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   uploadImageView  OnClickListener    selectChangeStatusInfo from database", "info");

                    // A change-status record already saved for the job is reused; otherwise one is
                    // built from the job record and saved.
                    String jsonChangeStatus = DataBaseManager.select(SubscriptionFormActivity.this, NameTableDataBase.getUrlChangeStatus(SubscriptionFormActivity.this, selectedId));

                    if (jsonChangeStatus != null) {
                        changeStatus = new Gson().fromJson(jsonChangeStatus, clsChangeStatus.class);

                    } else {

                        String jobFolder = DataBaseManager.select(SubscriptionFormActivity.this, NameTableDataBase.getUrlJobFolder(SubscriptionFormActivity.this, selectedId) + "/" + selectedId);
                        clsJobs jobObject = new Gson().fromJson(jobFolder, clsJobs.class);
                        Log.d("NVS::SmartCardValidationActivity", jobObject.getBaTransId());

                        // Built from the job id plus the document id and transaction id of the job
                        // record; the other values are fixed defaults.
                        changeStatus = new clsChangeStatus(
                                selectedId,
                                "",
                                true,
                                "",
                                false,
                                "",
                                jobObject.getAmDocId(),
                                jobObject.getBaTransId());

                        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   uploadImageView  OnClickListener    save new ChangeStatusInfo in database", "info");

                        // Stored as "change_status" in the job folder, so the next upload for this
                        // job reads it back instead of building a new one.
                        DataBaseManager.save(SubscriptionFormActivity.this, NameTableDataBase.getUrlJobFolder(SubscriptionFormActivity.this, selectedId), "change_status", new Gson().toJson(changeStatus));


                    }


                    // This activity is passed as the AsyncTaskFinishedListener, and its
                    // onTaskFinished is empty.
                    final ChangeStatusDialog dialog = new ChangeStatusDialog(
                            SubscriptionFormActivity.this,
                            selectedId,
                            selectedName,
                            changeStatus,
                            false,
                            coordinatorLayout, SubscriptionFormActivity.this);


                    // if the application is online the dialog appears
                    // else the message declare that inform the user that the job have updated in local database
                    if (Utils.isOnline(SubscriptionFormActivity.this)) {
                        // Online, the change-status dialog opens at once; offline, an attention
                        // notice comes first and its OK button opens the same dialog.
                        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   uploadImageView  OnClickListener    IsOnline    ChangeStatusDialog.show()", "info");

                        dialog.showDialog();

                    } else {// show message and the application is offline

                        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   uploadImageView  OnClickListener    isOffline    AttentionDialog.show()", "info");


                        final AttentionDialog dialog1 = new AttentionDialog(SubscriptionFormActivity.this);
                        dialog1.showDialog(getResources().getString(R.string.message_upload), getResources().getString(R.string.attention), getResources().getString(R.string.ok), null);
                        dialog1.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.showDialog();

                                dialog1.dismiss();
                            }
                        });
                    }
                    // This static flag on HomeActivity is set on every upload that passes
                    // validation, whether online or offline.
                    HomeActivity.isJobRefreshOffline = true;

                }
                uploadImageView.setEnabled(true);
            }


        });


        // In Arabic the navigation icon and the left and right arrow images are swapped to suit
        // the right-to-left layout.
        if (MySharedPreference.isArabic(SubscriptionFormActivity.this)) {
            toolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);

            rightImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_left));
            leftImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_right));
        }


    }

    /**
     * Copies the public signature, fingerprint and photos into this job's files; each button gets
     * its "_ok" drawable after a successful copy, and its "_non" drawable when the source is
     * missing or the copy throws. The three photos are all-or-none: A and B without the type photo
     * copies nothing. A failure partway through, say on photo B, leaves photo A already copied.
     */
    private void validationFormId(File signPublic, File signFile, File fingerPublic, File fingerFile, File photoAPublic, File photoBPublic, File typePhotoPublic, File photoA, File photoB, File typePhoto) {
        // sign if exist

        if (signPublic.exists()) {

            try {
                NVSUtility.copy(signPublic, signFile);
                signature.setBackground(getResources().getDrawable(R.drawable.ico_home_signature_ok));


            } catch (IOException e) {
                LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   retrieveDataImageButton  OnClickListener  signPublic    Exception    " + e.getMessage(), "Exception");
                signature.setBackground(getResources().getDrawable(R.drawable.ico_home_signature_non));

                e.printStackTrace();
            }
        } else {
            signature.setBackground(getResources().getDrawable(R.drawable.ico_home_signature_non));

        }

        // finger if exist
        if (fingerPublic.exists()) {


            try {
                NVSUtility.copy(fingerPublic, fingerFile);
                fingerPrint.setBackground(getResources().getDrawable(R.drawable.ico_home_fingerprint_ok));


            } catch (IOException e) {
                LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   retrieveDataImageButton  OnClickListener  fingerPublicException    " + e.getMessage(), "Exception");
                fingerPrint.setBackground(getResources().getDrawable(R.drawable.ico_home_fingerprint_non));

                e.printStackTrace();
            }
        } else {
            fingerPrint.setBackground(getResources().getDrawable(R.drawable.ico_home_fingerprint_non));

        }

        // photos if exist
        if (photoAPublic.exists() && photoBPublic.exists() && typePhotoPublic.exists()) {

            try {
                NVSUtility.copy(photoAPublic, photoA);
                NVSUtility.copy(photoBPublic, photoB);
                NVSUtility.copy(typePhotoPublic, typePhoto);

                photo.setBackground(getResources().getDrawable(R.drawable.ico_home_camera_ok));

            } catch (IOException e) {
                LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "initToolBar   retrieveDataImageButton  OnClickListener  photoAPublic  photoBPublic typePhotoPublicException    " + e.getMessage(), "Exception");
                photo.setBackground(getResources().getDrawable(R.drawable.ico_home_camera_non));
                e.printStackTrace();
            }


        } else {
            photo.setBackground(getResources().getDrawable(R.drawable.ico_home_camera_non));

        }

    }


    /**
     * to know the selected item of the menu it will filter the action of it .
     *
     * @param item has values of one of the menuItems
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "onOptionsItemSelected     " + item.getItemId(), "info");

        // Settings opens the settings screen and home closes this screen; any other item falls
        // through to super.
        switch (item.getItemId()) {
            case R.id.settings:

                DeviceManager.GoToSettingsActivity(this);
                return true;
            case android.R.id.home:// instead of wrongToolbarImageButton
                finish();
                return true;
            case R.id.logout:
                // Logout only calls MySharedPreference.logout; this screen does not call finish
                // itself.
                MySharedPreference.logout(SubscriptionFormActivity.this);
                return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop only log lifecycle events.
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "onStart " + "", "info");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "onStop " + "", "info");

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "onResume " + "", "info");

        // Re-checks the files on every resume, including the first resume right after onCreate, so
        // icons change after the user returns from a capture screen.
        checkIfHasSignAndFingerPrint();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "onConfigurationChanged", "info");
        // The layout direction follows the saved language preference, not the system locale,
        // before the configuration goes to super.
        if (MySharedPreference.isArabic(SubscriptionFormActivity.this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy(), matching the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        LogConst.logMsg(SubscriptionFormActivity.this, "NVS::subscriptionFormActivity    ", "onDestroy", "info");


    }

    /**
     * Returns the public external-storage folder "RD PDF", calling mkdirs first when it does not
     * exist yet.
     */
    public static File getMainPath() {
        File folder = Environment.getExternalStoragePublicDirectory("RD PDF");
        if (!folder.exists())
            folder.mkdirs();
        return folder;
    }

    /**
     * the class have a methods to be called when someone makes a Touch Gesture
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Any fling that drifts more than 250 px vertically is rejected; e1.x = 400, e2.x
                // = 200, velocityX = -800 meets the right-to-left test, but both branches are
                // empty and the method returns false either way.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                }
            } catch (Exception e) {
                // nothing
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event lets the GestureDetector keep tracking the gesture
            // so it can report a later fling.
            return true;
        }
    }

    /**
     * Callback from the change-status dialog; it does nothing here.
     */
    @Override
    public void onTaskFinished(int ACTION_RESULT_CODE) {

    }


}
