/*
 * Shows the splash screen with a version label and, after 1500 ms, reads the "ShowUpdate"
 * preference. It then either forwards to the main screen when a user id is stored, forwards to the
 * welcome screen otherwise, or stays and turns the label into a store link. The handler is kept in
 * a field so that onDestroy can cancel the delayed step.
 */
package com.application.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.application.preferences.UserPreferences;
import com.torvaren.xtext.R;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    private boolean isFromNotification = false;

    private TextView splashAct_tv_appversion;
    /**
     * Kept as a field so onDestroy clears the same queue the delayed runnable was posted to.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getIntentValues();
        // initialize must precede placeDelay, because showUpdateButton writes to the text view
        // bound there.
        initialize();
        placeDelay();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A splash left within the delay opens no other screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        // The flag changes only when the extra is present and otherwise stays false.
        if (intent != null && intent.hasExtra("IsFromNotification")) {
            isFromNotification = intent.getBooleanExtra("IsFromNotification", false);
        }
    }

    private void initialize() {
        splashAct_tv_appversion = findViewById(R.id.splashAct_tv_appversion);
        splashAct_tv_appversion.setText("App Version : 1.6.1");
    }

    private void placeDelay() {
        // The handler binds to the main thread's looper, so run() executes on the UI thread
        // after 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Only "false" (any case) or empty, as when none is stored, continues. Any other
                // value keeps the user here with the update link.
                String showUpdate = UserPreferences.getPreferences(SplashActivity.this, "ShowUpdate");
                if (showUpdate.equalsIgnoreCase("false") || showUpdate.equalsIgnoreCase("")) {
                    goForRedirection();
                } else {
                    showUpdateButton();
                }
            }
        }, 1500);
    }

    private void showUpdateButton() {
        // The label becomes the only way forward, since this path never calls goForRedirection.
        splashAct_tv_appversion.setText("App Version : 1.6.1" + "\n" +
                "\n" +
                "Click here to update application");

        splashAct_tv_appversion.setOnClickListener(v -> {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // Tries the store app first and falls back to the web listing when no app handles
                // market: links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
    }

    private void goForRedirection() {
        // getUserID comes from BaseActivity, and TextUtils.isEmpty treats both null and "" as no
        // user, which sends the user to the welcome screen.
        if (!TextUtils.isEmpty(getUserID())) {
            goForActivity(MainActivity.class, true, null, false);
        } else {
            goForActivity(WelcomeActivity.class, true, null, false);
        }
    }
}
