package com.welrorix.RD.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrorix.RD.R;

/**
 * Lets the user pick English or Arabic. The caller listens on group after showDialog and
 * dismisses the dialog itself.
 */
public class LanguageDialog extends Dialog {

    public RadioGroup group;
    public RadioButton english, arabic;

    public LanguageDialog(Context context) {
        super(context);
        LogConst.logMsg(context, LogConst.LANGUAGE_DIALOG + "  " + LogConst.CONSTRICTOR, "", LogConst.INFO);
    }

    public void showDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language);

        group = (RadioGroup) findViewById(R.id.language_radioGroup);
        english = (RadioButton) findViewById(R.id.english_radioButton);
        arabic = (RadioButton) findViewById(R.id.arabic_radioButton);

        show();
    }
}
