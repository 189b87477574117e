package com.welrorix.RD.Preview;

/**
 * Camera preview state read by RotatedTextView: the angle, in degrees, the on-screen text is
 * turned by.
 */
public class Preview {
	int ui_rotation = 0;
}
