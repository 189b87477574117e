/*
 * Stand-in for org.opencv.android.LoaderCallbackInterface of the OpenCV Android SDK, which is not
 * served (org.openpnp:opencv carries the Java API and desktop natives only). OpenCVLoader reports
 * the outcome of loading the native library through it.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {

    /** The native library is loaded and OpenCV can be used. */
    int SUCCESS = 0;
    /** Loading the native library failed. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
