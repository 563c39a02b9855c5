/*
 * Logs a "Boot completed" entry for every broadcast it receives, without checking the intent
 * action; a failure while logging is logged again under the class name.
 */
package com.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.application.utility.FileLog;

public class BootReceiver extends BroadcastReceiver {
    //to start something on boot
    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            FileLog.e(TAG,"Boot completed");
        } catch (Exception e) {
            FileLog.e(BootReceiver.class.getSimpleName(), e.toString());
        }
    }
}
