package com.welrorix.RD.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.Tools.LogConst;

import java.io.File;

/**
 * Takes one photo of a job with the device's camera app into camera.jpg in the cache folder,
 * then hands it to ManualProcessActivity as NVSUtility.DetectFilename and closes. The saved
 * result reaches AddPhotoActivity through NVSUtility.ProcessedFileName.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 1;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        photoFile = new File(getCacheDir(), "camera.jpg");

        // Started once; a recreated screen keeps waiting for the same capture.
        if (savedInstanceState == null) {
            LogConst.logMsg(this, "NVS::CameraActivity    onCreate", "ACTION_IMAGE_CAPTURE", "info");
            // An earlier photo must not pass for this one.
            photoFile.delete();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogConst.logMsg(this, "NVS::CameraActivity    onActivityResult", "resultCode " + resultCode, "info");

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && photoFile.exists()) {
            NVSUtility.DetectFilename = photoFile;

            Intent intent = new Intent(this, ManualProcessActivity.class);
            intent.putExtra("job_id", getIntent().getStringExtra("job_id"));
            intent.putExtra("name", getIntent().getStringExtra("name"));
            startActivity(intent);
        }
        finish();
    }
}
