/*
 * Stores and reads string settings in one private preferences file for the whole app. Reads
 * default to an empty string, so callers cannot tell a missing key from one saved as empty.
 */
package com.application.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.application.activity.SplashActivity;
import com.application.product.BuildConfiguration;

public class UserPreferences {
    /**
     * All preferences related values should saved here
     */

    public static final String PREF_NAME_MAIN = BuildConfiguration.PackageName.BundleId.replace(".", "");

    public static void setPreferences(Context context, String preference, String prefValue) {
        // The file name is BundleId without dots, e.g. "com.torvaren.xtext" becomes
        // "comtorvarenxtext". Changing BundleId orphans all stored values.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_MAIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preference, prefValue);
        // apply() returns before the write reaches disk, but later reads in the same process
        // already see the new value.
        editor.apply();
    }

    public static String getPreferences(Context context, String preference) {
        SharedPreferences sh = context.getSharedPreferences(PREF_NAME_MAIN, Context.MODE_PRIVATE);
        if (sh != null) {
            return sh.getString(preference, "");
        } else {
            // With no preferences object, the app is sent back to SplashActivity and the caller
            // still gets an empty string.
            Intent intent=new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return "";
        }
    }
}
