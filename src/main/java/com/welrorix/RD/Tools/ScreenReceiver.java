package com.welrorix.RD.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the screen on/off broadcasts ManualProcessActivity registers it for, and logs each one.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogConst.logMsg(context, LogConst.SCREEN_Receiver + "  onReceive", intent.getAction(), LogConst.INFO);
    }
}
