/*
 * Covers MainActivity's start-up work and the Settings logout; each test signs in its own mobile
 * number and waits on preferences or stub records that the app's background answers write. The
 * first test delivers a push token through FcmService and checks the version result, the terms
 * link, the two tabs and the logout round trip through SettingsActivity's result. The second test
 * raises the stub's minimum version and follows the redirect to SplashActivity. The third test
 * starts with no token and drives the name dialog's checks.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.application.activity.MainActivity;
import com.application.activity.SettingsActivity;
import com.application.activity.SplashActivity;
import com.application.activity.WelcomeActivity;
import com.application.beans.User;
import com.application.fcm.FcmService;
import com.application.preferences.UserPreferences;
import com.google.android.material.tabs.TabLayout;
import com.torvaren.xtext.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.ApiServer;

/** Job 4: MainActivity's version check, push token, name dialog, tabs and logout from Settings. */
public class DashboardTest extends Harness {

    private static String pref(String key) {
        return UserPreferences.getPreferences(app(), key);
    }

    @Test
    public void dashboardChecksVersionSendsTokenAndLogsOut() {
        User user = signIn("9011000020");
        // The token reaches FcmService before MainActivity starts; the test then waits until the
        // stub's record for the user holds it.
        Robolectric.buildService(FcmService.class).create().get().onNewToken("t7-token");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "false" under ShowUpdate marks a passed version check, and TncLink comes from the stub's
        // FILES_URL with "terms.html".
        await(() -> pref("ShowUpdate").equals("false"));
        assertEquals(ApiServer.FILES_URL + "terms.html", pref("TncLink"));
        await(() -> "t7-token".equals(ApiServer.user(user.getUserCode()).get("FcmToken")));

        TabLayout tabs = main.findViewById(R.id.content_dashboard_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Chat", tabs.getTabAt(0).getText().toString());
        assertEquals("Monetor", tabs.getTabAt(1).getText().toString());

        main.findViewById(R.id.mainAct_ll_settings).performClick();
        // Settings is started for a result. The test builds SettingsActivity itself from that
        // intent, because Robolectric does not launch it.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), forResult.intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, forResult.intent).setup().get();
        settings.findViewById(R.id.settingsAct_btn_logout).performClick();
        assertTrue(settings.isFinishing());
        // The finished Settings result is handed back to MainActivity. MainActivity then starts
        // WelcomeActivity and empties the stored UserID and UserCode.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(WelcomeActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        assertEquals("", pref("UserID"));
        assertEquals("", pref("UserCode"));
    }

    @Test
    public void failedVersionCheckSendsToUpdateLink() {
        signIn("9011000021");
        try {
            // This minimum version makes the check fail. The finally block restores 1, because
            // every test shares one server.
            ApiServer.setMinimumVersion(27);
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = nextActivity(main);
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("true", pref("ShowUpdate"));
            Activity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
            // Advances the main looper's clock by 1500 ms before the version text is read.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            assertTrue(((TextView) splash.findViewById(R.id.splashAct_tv_appversion)).getText().toString().endsWith("Click here to update application"));
        } finally {
            ApiServer.setMinimumVersion(1);
        }
    }

    @Test
    public void noTokenAsksFirebaseAndNameDialogChecksName() {
        User user = signIn("9011000022");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> pref("ShowUpdate").equals("false"));
        assertFalse(main.isFinishing());
        // No token was stored, so FcmToken stays empty.
        assertEquals("", pref("FcmToken"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.nickname_et_name);
        // Each pair is an input and the toast it must raise; the dialog must stay open after each
        // bad input.
        String[][] bad = {{"", "Enter you Name"}, {"Tess 7", "Check name characters"}};
        for (String[] c : bad) {
            name.setText(c[0]);
            dialog.findViewById(R.id.nickname_btn_update).performClick();
            assertEquals(c[1], toast());
            assertTrue(dialog.isShowing());
        }
        // A valid name closes the dialog and ends up both in preferences and in the stub's user
        // record.
        name.setText("Tess Seven");
        dialog.findViewById(R.id.nickname_btn_update).performClick();
        assertFalse(dialog.isShowing());
        await(() -> "Tess Seven".equals(pref("UserName")));
        assertEquals("Tess Seven", ApiServer.user(user.getUserCode()).get("UserName"));
    }
}
