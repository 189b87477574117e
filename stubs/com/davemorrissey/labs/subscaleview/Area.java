/*
 * Stand-in for the Area class of the fork of subsampling-scale-image-view
 * (com.davemorrissey.labs.subscaleview) the app was built with; that fork is not served.
 * An area is a selection on the image, in source (image pixel) coordinates: an upright
 * Rectangle, or the four corners Point1..Point4 of a free quadrilateral (top left, top right,
 * bottom right, bottom left as the callers fill them).
 */
package com.davemorrissey.labs.subscaleview;

import android.graphics.Point;
import android.graphics.Rect;

public class Area {

    public String ID;
    public Rect Rectangle;
    public Point Point1;
    public Point Point2;
    public Point Point3;
    public Point Point4;
}
