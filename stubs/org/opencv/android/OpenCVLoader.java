/*
 * Stand-in for org.opencv.android.OpenCVLoader of the OpenCV Android SDK, which is not served.
 * Instead of binding to the OpenCV Manager service it loads the served desktop natives with
 * nu.pattern.OpenCV.loadLocally() (org.openpnp:opencv; the library is unpacked to a temporary
 * folder and loaded once per class loader) and then tells the callback SUCCESS, or INIT_FAILED
 * when loading throws. The callback runs before initAsync returns.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

import org.opencv.core.Core;

public class OpenCVLoader {

    private static final String TAG = "OpenCVLoader";

    /** Version of the served OpenCV Java API. */
    public static final String OPENCV_VERSION = Core.VERSION;

    public static boolean initAsync(String Version, Context AppContext, LoaderCallbackInterface Callback) {
        int status;
        try {
            nu.pattern.OpenCV.loadLocally();
            Log.d(TAG, "OpenCV " + Core.VERSION + " native library loaded (requested " + Version + ")");
            status = LoaderCallbackInterface.SUCCESS;
        } catch (Throwable e) {
            Log.e(TAG, "OpenCV native library could not be loaded", e);
            status = LoaderCallbackInterface.INIT_FAILED;
        }
        Callback.onManagerConnected(status);
        return status == LoaderCallbackInterface.SUCCESS;
    }
}
