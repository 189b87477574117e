/*
 * Declares a checked exception type that has no extra fields or constructors.
 */
package com.welrorix.RD.CameraController;

public class CameraControllerException extends Exception {
	private static final long serialVersionUID = 7904697847749213106L;
}
