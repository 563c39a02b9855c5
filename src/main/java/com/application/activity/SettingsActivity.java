/*
 * Shows the settings screen, where each row opens another screen, shares the app, opens the terms
 * link, shows an about dialog or opens the store page, and a seek bar sets the font size. onCreate
 * binds every view in initializeIds before setListeners attaches handlers to those same fields.
 * Font size is kept as an integer string under the "FontSize" preference, and seek bar progress
 * equals size minus 10 in both directions. Logout clears nothing here: it returns RESULT_OK with
 * "exit" set to "1" so the calling screen can act, and onActivityResult passes the same signal up
 * when a child screen returns it.
 */
package com.application.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.torvaren.xtext.R;

public class SettingsActivity extends BaseActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    private Button settingsAct_btn_logout;

    private ImageView settingsAct_aiv_close;

    private TextView settingsAct_tv_appversion, settingsAct_tv_sample;

    private SeekBar settingsAct_sb_font;

    private LinearLayout settingsAct_ll_profile;
    private LinearLayout settingsAct_ll_feedback;
    private LinearLayout settingsAct_ll_tnc;
    private LinearLayout settingsAct_ll_about;
    private LinearLayout settingsAct_ll_share;
    private LinearLayout settingsAct_ll_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run before setListeners, which calls methods on the fields assigned here; in the
        // other order those calls would throw NullPointerException.
        initializeIds();
        setListeners();
    }

    private void initializeIds() {

        settingsAct_tv_appversion = findViewById(R.id.settingsAct_tv_appversion);
        settingsAct_tv_appversion.setText("App Version : 1.6.1");

        settingsAct_btn_logout = findViewById(R.id.settingsAct_btn_logout);

        settingsAct_ll_profile = findViewById(R.id.settingsAct_ll_profile);
        settingsAct_ll_update = findViewById(R.id.settingsAct_ll_update);
        settingsAct_ll_feedback = findViewById(R.id.settingsAct_ll_feedback);
        settingsAct_ll_share = findViewById(R.id.settingsAct_ll_share);
        settingsAct_ll_tnc = findViewById(R.id.settingsAct_ll_tnc);
        settingsAct_ll_about = findViewById(R.id.settingsAct_ll_about);

        settingsAct_aiv_close = findViewById(R.id.settingsAct_aiv_close);
        settingsAct_tv_sample = findViewById(R.id.settingsAct_tv_sample);
        settingsAct_sb_font = findViewById(R.id.settingsAct_sb_font);

        // An empty stored value falls back to the string resource, so parseInt below needs either
        // source to be a plain integer string.
        String px = UserPreferences.getPreferences(this, "FontSize");
        if (px.equals("")) {
            px = getString(R.string.default_fontsize);
        }
        // setTextSize(float) takes scaled pixels. Example: a stored "16" gives a 16sp sample and
        // progress 6, while a stored "8" gives 8 - 10 = -2, so the bar is clamped to 0 even though
        // the sample stays at 8.
        settingsAct_tv_sample.setTextSize(Integer.parseInt(px));
        // The seek bar starts at font size 10
        settingsAct_sb_font.setProgress(Integer.parseInt(px) - 10 < 0 ? 0 : Integer.parseInt(px) - 10);
    }

    private void setListeners() {

        // Finishing without setResult gives the caller RESULT_CANCELED, so a close is never taken
        // as a logout.
        settingsAct_aiv_close.setOnClickListener(v -> finish());

        settingsAct_btn_logout.setOnClickListener(v -> {
            goForLogout();
        });

        settingsAct_ll_profile.setOnClickListener(v -> {
            goForActivity(ProfileActivity.class, false, null, false);
        });

        settingsAct_ll_share.setOnClickListener(v -> {
            // The share text adds the package name, so the link always points at this app's
            // listing. Any failure to start the chooser is only printed.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "Hi there i am using InPut. It is simple, safe, secure. Get it from the link:  https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareSub = "Try InPut App!";
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        settingsAct_ll_tnc.setOnClickListener(v -> {
            try {
                // The URI comes from the "TncLink" preference. If no app can view it,
                // startActivity throws ActivityNotFoundException, which the generic catch absorbs.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UserPreferences.getPreferences(this, "TncLink")));
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        settingsAct_ll_about.setOnClickListener(v -> showAboutDialog());

        settingsAct_ll_update.setOnClickListener(v -> {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // The market: scheme opens the store app. When nothing handles it,
                // ActivityNotFoundException switches to the web listing in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        settingsAct_ll_feedback.setOnClickListener(v -> {
            goForActivity(FeedbackActivity.class, false, null, false);
        });

        // The listener is attached after initializeIds has already called setProgress, so the
        // initial position does not fire it or rewrite the preference. Every later change,
        // including each drag step, saves at once; progress 6 stores "16" and resizes the sample
        // to 16sp.
        settingsAct_sb_font.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FileLog.e(TAG, "" + progress);
                int px = progress + 10;
                UserPreferences.setPreferences(SettingsActivity.this, "FontSize", String.valueOf(px));
                settingsAct_tv_sample.setTextSize(px);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void showAboutDialog() {
        try {
            // The dialog fills the width, wraps its content height and sits at the bottom. Any
            // exception while building or showing it is only printed.
            final Dialog dialog = new Dialog(this, R.style.DialogTheme);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.layout_dev_about);
            dialog.show();

            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns RESULT_OK with extra "exit" = "1" and finishes, which leaves what logout actually
     * does to the calling screen.
     */
    private void goForLogout() {

        Intent intent = new Intent();
        intent.putExtra("exit", "1");
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is inherited from BaseActivity. Appending "" turns a missing extra into the
        // text "null", so equals runs on a non-null string, and a match relays logout one level
        // further up.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String exit = data.getStringExtra("exit") + "";
                if (exit.equals("1")) {
                    goForLogout();
                }
            }
        }
    }
}
