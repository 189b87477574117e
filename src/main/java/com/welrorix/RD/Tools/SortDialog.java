package com.welrorix.RD.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrorix.RD.R;

/**
 * Sort choice for the job lists: by time or by area in group, and the direction by the asc and
 * des buttons. The caller attaches the listeners after showDialog and dismisses the dialog.
 */
public class SortDialog extends Dialog {

    public RadioGroup group;
    public RadioButton time, area;
    public Button asc, des;

    public SortDialog(Context context) {
        super(context);
        LogConst.logMsg(context, LogConst.SORT_DIALOG + "  " + LogConst.CONSTRICTOR, "", LogConst.INFO);
    }

    public void showDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sort);

        group = (RadioGroup) findViewById(R.id.sort_radioGroup);
        time = (RadioButton) findViewById(R.id.time_radioButton);
        area = (RadioButton) findViewById(R.id.area_radioButton);
        asc = (Button) findViewById(R.id.asc_button);
        des = (Button) findViewById(R.id.des_button);

        show();
    }
}
