/*
 * Plain TextView subclass that only forwards the XML-inflation constructor.
 */
package com.welrorix.RD.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
