/*
 * Declares what a camera preview surface must offer: it accepts a camera controller and a video
 * recorder, exposes its View, and takes a transform Matrix.
 */
package com.welrorix.RD.Preview.CameraSurface;

import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.view.View;

import com.welrorix.RD.CameraController.CameraController;

@SuppressWarnings("deprecation")
public interface CameraSurface {
	void setPreviewDisplay(CameraController camera_controller);
	void setVideoRecorder(MediaRecorder video_recorder);
	View getView();
	void setTransform(Matrix matrix);
}
