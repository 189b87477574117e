package com.welrorix.RD.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welrorix.RD.R;

/**
 * Spinner shown while a task runs. The back key does not close it; the task dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        LogConst.logMsg(context, LogConst.LOADING_DIALOG + "  " + LogConst.CONSTRICTOR, "", LogConst.INFO);
        // Must come before setContentView, or Android throws when the title feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        show();
    }
}
