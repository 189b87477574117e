/*
 * Shows an alert dialog that the user cannot dismiss by back press or outside touch, with a title,
 * a message and one or two buttons. The dialog sets no click handlers, so callers use the public
 * button fields to react to presses.
 */
package com.welrorix.RD.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welrorix.RD.AppController;
import com.welrorix.RD.R;

public class AttentionDialog extends Dialog {

    public TextView msgTextView, titleTextView;
    public Button okButton, cancelButton;
    Context context;

    public AttentionDialog(Context context) {
        super(context);
        this.context = context;
        LogConst.logMsg(context, "NVS::AttentionDialog    constrictor", "   ", "info");
    }


    /**
     * Call once per instance, because requestWindowFeature must run before setContentView. A null
     * cancel label hides the cancel button, leaving only the ok button.
     */
    public void showDialog(String msg, String title, String ok,String cancel) {
         LogConst.logMsg(context, "NVS::AttentionDialog    showDialog", "initializedData", "info");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        AppController.getInstance().changeLanguage();
        setContentView(R.layout.dialog_attention);

        setCanceledOnTouchOutside(false);
        show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());

        // The views are looked up only after the layout is set, so these public fields stay null
        // until showDialog has run.
        msgTextView = (TextView) findViewById(R.id.msg_TextView);
         titleTextView = (TextView) findViewById(R.id.title_TextView);
        okButton = (Button) findViewById(R.id.ok_Button);
         cancelButton = (Button) findViewById(R.id.cancel_Button);


        titleTextView.setText(title);
        msgTextView.setText(msg);
        okButton.setText(ok);
        if(cancel!=null){
            cancelButton.setText(cancel);
        }else
            cancelButton.setVisibility(View.GONE);

     }

}
