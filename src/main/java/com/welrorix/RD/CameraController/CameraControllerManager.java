package com.welrorix.RD.CameraController;

/**
 * Base class for querying the cameras of the device.
 * 
 */
public abstract class CameraControllerManager
{
	/**
	 * Gets number of cameras supported on this device.
	 * 
	 * @return number of cameras available.
	 */
	public abstract int getNumberOfCameras();
	
	/**
	 * Implementations report whether the camera with this id faces front.
	 */
	public abstract boolean isFrontFacing(int cameraId);

}
