/*
 * Stand-in for org.opencv.android.BaseLoaderCallback of the OpenCV Android SDK, which is not
 * served. As in the SDK, SUCCESS needs nothing more; any other status is logged and, when the
 * context is an Activity, a dialog says OpenCV could not be initialised and its OK finishes
 * that activity.
 */
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";

    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    public void onManagerConnected(int status) {
        if (status == LoaderCallbackInterface.SUCCESS) {
            return;
        }
        Log.e(TAG, "OpenCV loading failed! status=" + status);
        if (!(mAppContext instanceof Activity)) {
            return;
        }
        AlertDialog initFailedDialog = new AlertDialog.Builder(mAppContext).create();
        initFailedDialog.setTitle("OpenCV error");
        initFailedDialog.setMessage("OpenCV was not initialised correctly. Application will be shut down");
        initFailedDialog.setCancelable(false);
        initFailedDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) mAppContext).finish();
            }
        });
        initFailedDialog.show();
    }
}
