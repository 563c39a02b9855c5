/*
 * Runs SettingsActivity against the stub server. It checks the version label, the font seek bar
 * saving a size, each row's outgoing intent read from Robolectric's started-activity queue, the
 * about dialog and the result logout returns. The same user then opens a chat with themselves to
 * check that a message's text size matches the stored font size.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.activity.ChatActivity;
import com.application.activity.FeedbackActivity;
import com.application.activity.ProfileActivity;
import com.application.activity.SettingsActivity;
import com.application.beans.Dashboard;
import com.application.beans.User;
import com.application.preferences.UserPreferences;
import com.application.utility.AppConstants;
import com.google.gson.JsonParser;
import com.torvaren.xtext.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiServer;

/** Settings: font size kept and used by the conversation, the screens and intents it opens, logout. */
public class SettingsTest extends Harness {

    @Test
    public void settings() {
        User user = signIn("9015000001");
        // The terms link is read from preferences, so the terms row opens whatever URL is stored
        // here.
        UserPreferences.setPreferences(app(), "TncLink", ApiServer.FILES_URL + "terms.html");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("App Version : 1.6.1", ((TextView) settings.findViewById(R.id.settingsAct_tv_appversion)).getText().toString());

        ((SeekBar) settings.findViewById(R.id.settingsAct_sb_font)).setProgress(8);
        // Progress 8 stores "18", and a newly built screen reads it back as progress 8.
        assertEquals("18", UserPreferences.getPreferences(app(), "FontSize"));
        assertEquals(8, ((SeekBar) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settingsAct_sb_font)).getProgress());

        settings.findViewById(R.id.settingsAct_ll_profile).performClick();
        assertEquals(ProfileActivity.class.getName(), nextActivity(settings).getComponent().getClassName());
        settings.findViewById(R.id.settingsAct_ll_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextActivity(settings).getComponent().getClassName());
        settings.findViewById(R.id.settingsAct_ll_share).performClick();
        // Share goes through a chooser, so the send intent is the EXTRA_INTENT of the activity
        // that was started.
        Intent share = nextActivity(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + settings.getPackageName()));
        settings.findViewById(R.id.settingsAct_ll_tnc).performClick();
        assertEquals(ApiServer.FILES_URL + "terms.html", nextActivity(settings).getDataString());
        settings.findViewById(R.id.settingsAct_ll_update).performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), nextActivity(settings).getDataString());
        settings.findViewById(R.id.settingsAct_ll_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.dismiss();

        // Logout finishes the screen with RESULT_OK and an "exit" extra of "1".
        settings.findViewById(R.id.settingsAct_btn_logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("1", shadowOf(settings).getResultIntent().getStringExtra("exit"));

        // The conversation draws its messages in the stored size.
        String code = user.getUserCode();
        // Host and guest are the same user, which is enough for a chat entry to exist and show one
        // message.
        ApiServer.call("updateDashChat", "HostCode", code, "GuestCode", code, "GuestName", "Me");
        Dashboard dashboard = new Dashboard();
        // The Dashboard fills itself from the first element of the data array in listDashChat's
        // reply.
        dashboard.dataSetter(JsonParser.parseString(ApiServer.call("listDashChat", "HostCode", code))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject());
        ApiServer.call("updateChat", "ChatCode", dashboard.getChatCode(), "HostCode", code, "Message", "Hello");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra(AppConstants.INTENT_CONSTANTS.DASHBOARD, dashboard)).setup().get();
        await(() -> chat.findViewById(R.id.card_recycler_msg) != null);
        // 18 sp is converted to pixels with the display's metrics, and the message's text size
        // must match within 0.01.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, chat.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) chat.findViewById(R.id.card_recycler_msg)).getTextSize(), 0.01);
    }
}
