/*
 * Static helpers for debug output. log writes to Logcat only while enable_logs is true and both
 * tag and value are non-empty, so null or empty messages are silently dropped. toast shows a short
 * message on the given activity.
 */
package com.application.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class CustomLogger {

    private static final boolean enable_logs = true;
    private static final boolean enable_caught_exceptions = false;

    public static void log(String tag, String value1) {
        try {
            // Both isEmpty checks guard against null as well as "", because Log.d rejects a null
            // message.
            if (enable_logs && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(value1)) {
                Log.d(tag, "" + value1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(Context context, Exception ex, String value) {
    }

    public static void toast(String value1, Activity activity) {
        Toast.makeText(activity, value1, Toast.LENGTH_SHORT).show();
    }

}
