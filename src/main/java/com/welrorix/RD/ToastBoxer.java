package com.welrorix.RD;

import android.widget.Toast;

/**
 * Holder so one Toast reference can be shared and replaced; starts null.
 */
public class ToastBoxer {

    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    // @                     Variables                       @
    // @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

    //used to tracking with which Toast we are working
    public Toast toast = null;

}
