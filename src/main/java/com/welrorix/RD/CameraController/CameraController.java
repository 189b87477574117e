package com.welrorix.RD.CameraController;

/**
 * The open camera that a CameraSurface shows its preview for.
 */
public abstract class CameraController {
}
