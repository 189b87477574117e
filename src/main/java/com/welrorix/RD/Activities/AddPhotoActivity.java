/*
 * Lets the user attach two photos, A and B, to one job identified by the "job_id" intent extra,
 * preview them, delete them and pick a type before closing. onCreate runs initToolbar first, which
 * reads the extras into selectedName and selectedId and binds cameraIcon, and then init, which
 * binds the views, shows the existing photos through initPhotos, wires the listeners and fills the
 * type spinner. An add button opens the camera through DeviceManager and raises isAddPhotoA or
 * isAddPhotoB. The next onResume copies NVSUtility.ProcessedFileName into the matching slot file
 * and its public copy, then calls initPhotos again. The OK button accepts only when both slot
 * files exist, saves the chosen type through initSpinnerType and finishes.
 */
package com.welrorix.RD.Activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.welrorix.RD.Adapters.TypeSpinnerAdapter;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.Model.clsChangeStatusList;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.DeviceManager;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;

public class AddPhotoActivity extends AppCompatActivity {

    /**
     * The first view is the large zoomable preview; the other two are the A and B thumbnails,
     * which are shown only when their slot file exists.
     */
    SubsamplingScaleImageView photoImageView, photoAImageView, photoBImageView;
    private ImageView addPhotoAImageView, addPhotoBImageView,
            deletePhotoAImageView, deletePhotoBImageView;
    private TextView photoNameTextView;
    private Button okButton, cancelButton;
    ImageView cameraIcon;
    /**
     * photoA and photoB hold the slot file paths built by initPhotos for selectedId; the thumbnail
     * click handlers and the OK button read them, so initPhotos must run before any of those
     * listeners can fire.
     */
    private File photoA, photoB, infoCamera;

    /**
     * Parsed type list that backs the spinner, so a spinner position indexes directly into
     * getData().
     */
    private clsChangeStatusList idTypeList;
    Spinner typeSpinner;
    /**
     * Both come from the launching intent in initToolbar; selectedId keys every file path and
     * database location this activity uses.
     */
    String selectedName, selectedId;

    /**
     * Set when the camera is launched for a slot and read in onResume to decide which slot
     * receives the captured image; cleared only after a successful copy.
     */
    boolean isAddPhotoA, isAddPhotoB;

    /**
     * Callback passed to OpenCVLoader.initAsync in onResume; it only logs on success.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {

        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case BaseLoaderCallback.SUCCESS:
                    Log.i("NVS::AddPhotoActivity", "NVSCapture loaded successfully");
                    break;
                default:
                    // Any status other than SUCCESS is handed to the base class, which deals with
                    // the failed load.
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any other setup, so an exception thrown later during creation also goes
        // to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_add_photo);

        LogConst.logMsg(this, "NVS::AddPhotoActivity    onCreate", "IsOnline", "info");

        Utils.changeLayoutDirection(this);

        // Must come before init: init and initPhotos use selectedId and cameraIcon, and both are
        // first set in initToolbar.
        initToolbar();

        init();
    }

    /**
     * Binds the views, shows any saved photos, registers every click listener and loads the type
     * list, preselecting the type saved earlier for this job.
     */
    private void init() {
        LogConst.logMsg(this, "NVS::AddPhotoActivity    init", "initializedData", "info");

        photoImageView = (SubsamplingScaleImageView) findViewById(R.id.photo_imageView);
        photoAImageView = (SubsamplingScaleImageView) findViewById(R.id.photoA_imageView);
        photoBImageView = (SubsamplingScaleImageView) findViewById(R.id.photoB_imageView);

        addPhotoAImageView = (ImageView) findViewById(R.id.add_photoA_imageView);
        addPhotoBImageView = (ImageView) findViewById(R.id.add_photoB_imageView);
        deletePhotoAImageView = (ImageView) findViewById(R.id.delete_photoA_imageView);
        deletePhotoBImageView = (ImageView) findViewById(R.id.delete_photoB_imageView);
        photoNameTextView = (TextView) findViewById(R.id.photo_name_textView);

        okButton = (Button) findViewById(R.id.ok_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);

        // Only the large preview keeps zoom; the thumbnails act as click targets that load their
        // image into it.
        photoAImageView.setZoomEnabled(false);
        photoBImageView.setZoomEnabled(false);

        // Runs after the three photo views are bound, because it sets their visibility and image.
        initPhotos();

        deletePhotoAImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "delete photo A    setOnClickListener", "info");

                // Deleting is offered only while thumbnail A is shown, meaning photo A existed at
                // the last refresh.
                if (photoAImageView.getVisibility() == View.VISIBLE) {
                    final AttentionDialog dialog = new AttentionDialog(AddPhotoActivity.this);
                    dialog.showDialog(getString(R.string.delete_photo_msg), getString(R.string.warning),
                            getString(android.R.string.yes),
                            getString(android.R.string.no));
                    // On confirmation the thumbnail is hidden and both the job's photo A location
                    // and the public-folder photo A location are dropped through DataBaseManager.
                    dialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            photoAImageView.setVisibility(View.GONE);
                            DataBaseManager.dropTableFromDataBase(AddPhotoActivity.this,
                                    NameTableDataBase.getUrlPhotoA(AddPhotoActivity.this, selectedId));
                            DataBaseManager.dropTableFromDataBase(AddPhotoActivity.this,
                                    NameTableDataBase.getUrlPublicFolderUserPhotoA(AddPhotoActivity.this, selectedId));

                            // The large preview is cleared only when it currently shows photo A,
                            // judged by the label text; if it shows photo B it is left as is.
                            if (photoNameTextView.getText().equals(getString(R.string.photo_a))) {
                                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                                        "delete photo A    setOnClickListener   reset_data", "info");
                                photoImageView = (SubsamplingScaleImageView) findViewById(R.id.photo_imageView);
                                photoImageView.setImage(ImageSource.resource(R.drawable.gray_background));
                                photoNameTextView.setText("");
                            }

                            // With one photo gone the pair is incomplete, so the camera icon
                            // returns to its not-done state.
                            cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico__camera_non));
                            dialog.dismiss();
                        }
                    });
                    dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        deletePhotoBImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "delete photo B    setOnClickListener", "info");

                // Same flow as photo A, using the photo B locations and the photo B label.
                if (photoBImageView.getVisibility() == View.VISIBLE) {
                    final AttentionDialog dialog = new AttentionDialog(AddPhotoActivity.this);
                    dialog.showDialog(getString(R.string.delete_photo_msg), getString(R.string.warning),
                            getString(android.R.string.yes),
                            getString(android.R.string.no));
                    dialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            photoBImageView.setVisibility(View.GONE);
                            photoBImageView.setVisibility(View.GONE);
                            DataBaseManager.dropTableFromDataBase(AddPhotoActivity.this,
                                    NameTableDataBase.getUrlPhotoB(AddPhotoActivity.this, selectedId));
                            DataBaseManager.dropTableFromDataBase(AddPhotoActivity.this,
                                    NameTableDataBase.getUrlPublicFolderUserPhotoB(AddPhotoActivity.this, selectedId));
                            // Clears the preview only when the label shows the photo B text.
                            if (photoNameTextView.getText().equals(getString(R.string.photo_b))) {
                                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                                        "delete photo B    setOnClickListener   reset_data", "info");
                                photoImageView = (SubsamplingScaleImageView) findViewById(R.id.photo_imageView);
                                photoImageView.setImage(ImageSource.resource(R.drawable.gray_background));
                                photoNameTextView.setText("");
                            }
                            cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico__camera_non));
                            dialog.dismiss();
                        }
                    });
                    dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Both add buttons open the same camera screen; the flag set afterwards is the only thing
        // telling onResume which slot the result belongs to.
        addPhotoAImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "add photo A    setOnClickListener   goToCameraActivity", "info");
                DeviceManager.GoToCameraActivity(AddPhotoActivity.this, selectedId, selectedName);
                // Prepares NVSUtility for this job; onResume later reads the captured file name
                // from NVSUtility.ProcessedFileName.
                NVSUtility.initNVSUtility(AddPhotoActivity.this, selectedId);

                // If both flags end up true, onResume checks A first, so photo A receives the
                // image.
                isAddPhotoA = true;
            }
        });

        addPhotoBImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "add photo B    setOnClickListener   goToCameraActivity", "info");
                DeviceManager.GoToCameraActivity(AddPhotoActivity.this, selectedId, selectedName);
                NVSUtility.initNVSUtility(AddPhotoActivity.this, selectedId);

                isAddPhotoB = true;
            }
        });

        photoAImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "photo A imageView   setOnClickListener initPhoto", "info");
                // Loads the file currently at slot A into the large preview and labels it, which
                // the delete handlers later use to decide whether to clear the preview.
                photoImageView.setImage(ImageSource.uri(photoA.getAbsolutePath()));
                photoNameTextView.setText(getString(R.string.photo_a));
            }
        });

        photoBImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "photo B imageView   setOnClickListener initPhoto", "info");
                photoImageView.setImage(ImageSource.uri(photoB.getAbsolutePath()));
                photoNameTextView.setText(getString(R.string.photo_b));
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "ok_button   setOnClickListener initPhoto", "info");
                // Both photos are required. With both present, the selected type is saved and the
                // screen closes; otherwise nothing is saved and the user stays here.
                if (photoA.exists() && photoB.exists()) {
                    LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                            "ok_button   setOnClickListener photo A and photo B are exists", "info");
                    initSpinnerType();
                    // The activity closes after the selected type, if any, has been written to both locations.
                    finish();
                } else {
                    LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                            "ok_button   setOnClickListener photo A or photo B are not exists", "info");
                    // With a photo missing, the job's public type-photo location is dropped and
                    // the icon is reset before the toast asks for both photos.
                    DataBaseManager.dropTableFromDataBase(AddPhotoActivity.this,
                            NameTableDataBase.getUrlPublicFolderUserTypePhoto(AddPhotoActivity.this, selectedId));
                    cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico__camera_non));

                    Toast.makeText(AddPhotoActivity.this, getString(R.string.camera_ok_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init",
                        "cancel_button   setOnClickListener", "info");
                finish();
            }
        });

        LogConst.logMsg(this, "NVS::AddPhotoActivity    init", "select idTypeList from DataBase", "info");

        typeSpinner = (Spinner) findViewById(R.id.type_spinner);

        // The type list is stored as JSON and parsed into clsChangeStatusList; when its data list
        // is null the spinner gets no adapter and stays empty.
        String json = DataBaseManager.select(this, NameTableDataBase.getUrlIdType(this));
        Log.d("NVS::AddPhotoActivity     initializedData", json);
        Gson gson = new Gson();
        idTypeList = gson.fromJson(json, clsChangeStatusList.class);
        if (idTypeList.getData() != null && !idTypeList.getData().isEmpty())
            Log.d("NVS::AddPhotoActivity     initializedData", idTypeList.getData().get(0).toString());

        if (idTypeList.getData() != null) {
            LogConst.logMsg(this, "NVS::AddPhotoActivity    init", "idTypeList does not null", "info");

            LogConst.logMsg(this, "NVS::AddPhotoActivity    init", "initAdapter TypeSpinnerAdapter", "info");

            // The type saved earlier for this job, read before the adapter is set so it can be
            // preselected just after.
            String json1 = DataBaseManager.select(AddPhotoActivity.this, NameTableDataBase.getUrlInfoCamera(AddPhotoActivity.this, selectedId));
            Log.d("NVS::AddPhotoActivity     initializedData", json1 + "    initializedData");
            TypeSpinnerAdapter adapter = new TypeSpinnerAdapter(AddPhotoActivity.this, R.layout.spinner_type, idTypeList.getData());
            typeSpinner.setAdapter(adapter);
            // Preselect the type that was saved earlier for this job
            if (json1 != null) {
                Gson gson1 = new Gson();
                clsChangeStatus changeStatus = gson1.fromJson(json1, clsChangeStatus.class);
                Log.d("NVS::AddPhotoActivity", "     " + changeStatus.getNameInBA() + "    initializedData");

                // Compares each item's getNameInBA with the saved one without breaking out of the
                // loop, so when several items match the last one wins; for example, matches at
                // indexes 1 and 3 leave index 3 selected.
                for (int i = 0; i < idTypeList.getData().size(); i++) {
                    Log.d("NVS::AddPhotoActivity", "     initializedData  " + idTypeList.getData().get(i).getArabicTitle() + "    initializedData");
                    Log.d("NVS::AddPhotoActivity", "     " + changeStatus.getNameInBA().equals(idTypeList.getData().get(i).getNameInBA()) + "    initializedData");
                    if (changeStatus.getNameInBA().equals(idTypeList.getData().get(i).getNameInBA()))
                        typeSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Builds the slot A and B file paths for selectedId. For each file that exists, it shows its
     * thumbnail and refreshes that file's public-folder copy. The camera icon shows the done state
     * only when both exist.
     */
    private void initPhotos() {

        LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "initPhoto  initFile", "info");

        photoA = new File(NameTableDataBase.getFilePhotoA(AddPhotoActivity.this, selectedId));
        photoB = new File(NameTableDataBase.getFilePhotoB(AddPhotoActivity.this, selectedId));

        // A missing file leaves its thumbnail's visibility unchanged here; only the delete
        // handlers hide a thumbnail.
        if (photoA.exists() || photoB.exists()) {
            LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "initPhoto  initFile", "info");
            if (photoA.exists()) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "initPhoto  Photo A is exists", "info");
                photoAImageView.setVisibility(View.VISIBLE);
                photoAImageView.setImage(ImageSource.uri(photoA.getAbsolutePath()));

                try {
                    // The job cache is cleared before the public copy of A is rewritten; an
                    // IOException is logged and leaves the thumbnail shown.
                    DataBaseManager.deleteCache(this, selectedId);

                    File photoACache = new File(NameTableDataBase.getFilePublicFolderUserPhotoA(AddPhotoActivity.this, selectedId));
                    // The target file is created first when missing, and the copy then fills it
                    // from the slot A file.
                    if (!photoACache.exists()) {
                        photoACache.createNewFile();
                    }
                    NVSUtility.copy(photoA, photoACache);
                } catch (IOException e) {
                    LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "initPhoto  Photo A is exists    IOException " + e.getMessage(), "Exception");
                    e.printStackTrace();
                }
            }
            if (photoB.exists()) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "initPhoto  Photo B is exists", "info");
                photoBImageView.setVisibility(View.VISIBLE);
                photoBImageView.setImage(ImageSource.uri(photoB.getAbsolutePath()));

                try {
                    // Same cache clear and public-copy refresh as for photo A, applied to slot B.
                    DataBaseManager.deleteCache(this, selectedId);

                    File photoBCache = new File(NameTableDataBase.getFilePublicFolderUserPhotoB(AddPhotoActivity.this, selectedId));
                    if (!photoBCache.exists()) {
                        photoBCache.createNewFile();
                    }
                    NVSUtility.copy(photoB, photoBCache);
                } catch (IOException e) {
                    LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "initPhoto  Photo B is exists    IOException " + e.getMessage(), "Exception");
                    e.printStackTrace();
                }
            }

            // Only the complete pair switches the icon to its done state; the icon is not set back
            // here when a photo is missing.
            if (photoA.exists() && photoB.exists()) {
                LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "initPhoto  Photo A  and photo B are exists", "info");

                cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico__camera_ok));
            }
        }
    }

    /**
     * Sets up the action bar and reads the intent extras, so the launching intent must carry
     * extras containing "name" and "job_id".
     */
    private void initToolbar() {

        LogConst.logMsg(this, "NVS::AddPhotoActivity    initToolBar", "initializedData", "info");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // These two fields feed every path lookup in init, initPhotos, onResume and
        // initSpinnerType.
        selectedName = getIntent().getExtras().getString("name");
        selectedId = getIntent().getExtras().getString("job_id");

        ((TextView) findViewById(R.id.name_toolbar_textView)).setText(selectedName);

        ((TextView) findViewById(R.id.msg_textView)).setVisibility(View.GONE);

        cameraIcon = (ImageView) findViewById(R.id.icon_imageView);
        // Starting icon; initPhotos replaces it with the done icon once both photos exist.
        cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico__camera));

        // With the Arabic preference the toolbar uses a right-pointing back arrow, matching the
        // right-to-left layout.
        if (MySharedPreference.isArabic(this)) {
            myToolbar.setNavigationIcon(R.drawable.ico_arrow_right_black);
        }

        LogConst.logMsg(this, "NVS::AddPhotoActivity    initToolBar", "footer", "info");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signature, menu);
        LogConst.logMsg(this, "NVS::AddPhotoActivity    onCreateOptionsMenu", " ", "info");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        LogConst.logMsg(this, "NVS::AddPhotoActivity    onOptionsItemSelected", " item is" + item.getItemId(), "info");
        // Settings opens another screen, logout clears the session through MySharedPreference, and
        // the home arrow just closes this screen.
        switch (item.getItemId()) {

            case R.id.settings:
                DeviceManager.GoToSettingsActivity(this);
                return true;

            case R.id.logout:
                MySharedPreference.logout(this);
                return true;

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogConst.logMsg(this, "NVS::AddPhotoActivity    onConfigurationChanged", "", "info");

        // Sets the layout direction from the stored language preference, not the device locale,
        // before the base class applies the new configuration.
        if (MySharedPreference.isArabic(this)) {
            newConfig.setLayoutDirection(new Locale("ar"));
        } else {
            newConfig.setLayoutDirection(new Locale("en"));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the OpenCV manager to load the library each time the screen resumes; the result
        // arrives at mLoaderCallback.
        OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION, this, mLoaderCallback);

        LogConst.logMsg(this, "NVS::AddPhotoActivity    onResume", "initPhoto", "info");

        // The three photo views are looked up again from the layout before the captured image is
        // handled and initPhotos runs.
        photoImageView = (SubsamplingScaleImageView) findViewById(R.id.photo_imageView);
        photoAImageView = (SubsamplingScaleImageView) findViewById(R.id.photoA_imageView);
        photoBImageView = (SubsamplingScaleImageView) findViewById(R.id.photoB_imageView);

        // Copy the image returned by the camera into the slot that requested it
        String fpath = NVSUtility.ProcessedFileName;

        // A null or empty name means no captured image is waiting, and the code goes straight to
        // initPhotos.
        if (fpath != null && !fpath.isEmpty()) {
            File fileSave = new File(fpath);

            if (fileSave.exists()) {
                // The image goes to slot A when isAddPhotoA is set, otherwise to slot B when
                // isAddPhotoB is set; with neither flag raised the file is ignored.
                if (isAddPhotoA) {

                    DataBaseManager.deleteCache(this, selectedId);

                    // These locals hide the photoA field; initPhotos rebuilds the field from the
                    // same path afterwards.
                    File photoA = new File(NameTableDataBase.getFilePhotoA(this, selectedId));
                    File publicPhotoA = new File(NameTableDataBase.getFilePublicFolderUserPhotoA(this, selectedId));

                    try {

                        // The captured file is copied to the job's slot A file and then to the
                        // public-folder copy, which is created first when missing.
                        NVSUtility.copy(fileSave, photoA);

                        if (!publicPhotoA.exists()) {
                            publicPhotoA.createNewFile();
                        }

                        NVSUtility.copy(fileSave, publicPhotoA);

                        Log.d("retrieveDataImageView    fpath", fileSave.getAbsolutePath());
                        Log.d("retrieveDataImageView    photoA", photoA.getAbsolutePath());
                        Log.d("retrieveDataImageView    publicPhotoA", publicPhotoA.getAbsolutePath());

                        // After both copies NVSUtility is prepared again for this job and the job
                        // temp folder location is created through DataBaseManager.
                        NVSUtility.initNVSUtility(this, selectedId);
                        DataBaseManager.createTable(this, NameTableDataBase.getUrlJobTempFolder(this, selectedId));

                        // Cleared only after both copies succeed; after an IOException the flag
                        // stays set, so a later resume with the same file tries again.
                        isAddPhotoA = false;
                    } catch (IOException e) {
                        Log.d("ExceptionNVS::AddPhotoActivity", e.toString());
                        e.printStackTrace();
                    }
                } else if (isAddPhotoB) {

                    DataBaseManager.deleteCache(this, selectedId);

                    File photoB = new File(NameTableDataBase.getFilePhotoB(this, selectedId));
                    File publicPhotoB = new File(NameTableDataBase.getFilePublicFolderUserPhotoB(this, selectedId));

                    try {

                        // Same steps as slot A: slot file first, then the public-folder copy, then
                        // NVSUtility and the temp folder location.
                        NVSUtility.copy(fileSave, photoB);

                        if (!publicPhotoB.exists()) {
                            publicPhotoB.createNewFile();
                        }

                        NVSUtility.copy(fileSave, publicPhotoB);

                        Log.d("retrieveDataImageView    fpath", fileSave.getAbsolutePath());
                        Log.d("retrieveDataImageView    photoB", photoB.getAbsolutePath());
                        Log.d("retrieveDataImageView    publicPhotoB", publicPhotoB.getAbsolutePath());

                        NVSUtility.initNVSUtility(this, selectedId);
                        DataBaseManager.createTable(this, NameTableDataBase.getUrlJobTempFolder(this, selectedId));

                        isAddPhotoB = false;
                    } catch (IOException e) {
                        Log.d("ExceptionNVS::AddPhotoActivity", e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        // Refreshes the thumbnails and the camera icon from the slot files, including any image
        // just copied in.
        initPhotos();
    }

    /**
     * Saves the spinner's current type as JSON under the key "info_camera", first in the job
     * folder and then in the public user job folder.
     */
    void initSpinnerType() {
        LogConst.logMsg(this, "NVS::AddPhotoActivity    init", "ok_button   setOnClickListener initSpinnerType", "info");
        // Stored in the field only; the saving below goes through DataBaseManager.save and not
        // through this file.
        infoCamera = new File(NameTableDataBase.getFileInfoCamera(AddPhotoActivity.this, selectedId));

        int position = typeSpinner.getSelectedItemPosition();

        // Nothing is saved without a real selection. The adapter is only set when the type list
        // data is non-null, and getSelectedItemPosition returns -1 on an empty spinner.
        if (position < 0 || idTypeList.getData() == null) {
            return;
        }
        // Valid because the adapter was built on the same getData() list, so spinner positions
        // match list indexes.
        clsChangeStatus changeStatus = idTypeList.getData().get(position);

        LogConst.logMsg(AddPhotoActivity.this, "NVS::AddPhotoActivity    init", "ok_button   setOnClickListener initSpinnerType saveSelectedItemPosition", "info");
        DataBaseManager.save(this, NameTableDataBase.getUrlJobFolder(this, selectedId), "info_camera", new Gson().toJson(changeStatus));

        // The job cache is cleared between the two saves, and only the second, public save follows
        // it.
        DataBaseManager.deleteCache(AddPhotoActivity.this, selectedId);
        DataBaseManager.save(this, NameTableDataBase.getUrlPublicFolderUserJob(this, selectedId), "info_camera", new Gson().toJson(changeStatus));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogConst.logMsg(this, "NVS::AddPhotoActivity    onDestroy", "", "info");

        // Releases the images held by the three views; they were bound in init and again in
        // onResume, so none is null by this point.
        photoImageView.recycle();
        photoAImageView.recycle();
        photoBImageView.recycle();
    }
}
