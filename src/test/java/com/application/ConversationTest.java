package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.application.activity.ChatActivity;
import com.application.activity.ImageDetailsActivity;
import com.application.adapter.ChatAdapter;
import com.application.beans.Dashboard;
import com.application.beans.User;
import com.application.fcm.FcmService;
import com.application.utility.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvaren.xtext.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiServer;

/** Job 7: one conversation between the app's user and another user played at the stub. */
public class ConversationTest extends Harness {

    /** Signs the app's user in; the other user opens a chat with it, which it accepts. The row's GuestCode is the other user. */
    static Dashboard chatWith(String mobile, String otherMobile) {
        User me = signIn(mobile);
        ApiServer.call("welcomeUser", "Mobile", otherMobile, "FcmToken", "");
        ApiServer.call("verifyUser", "Mobile", otherMobile, "Password", ApiServer.lastCode(otherMobile), "FcmToken", "");
        String other = ApiServer.user(otherMobile).get("UserCode");
        ApiServer.call("getProfile", "UserCode", other, "UserName", "Other " + otherMobile);
        ApiServer.call("updateDashChat", "HostCode", other, "GuestCode", me.getUserCode(), "GuestMobile", mobile, "GuestName", "Me");
        JsonObject row = JsonParser.parseString(ApiServer.call("listDashChat", "HostCode", me.getUserCode()))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        ApiServer.call("acceptDashChat", "HostCode", me.getUserCode(), "ChatCode", row.get("ChatCode").getAsString(), "ChatAccept", "true");
        Dashboard dash = new Dashboard();
        dash.dataSetter(row);
        return dash;
    }

    static String say(Dashboard dash, String type, String message, String url) {
        return ApiServer.call("updateChat", "ChatCode", dash.getChatCode(), "HostCode", dash.getGuestCode(), "Type", type, "Message", message, "UploadUrl", url);
    }

    /** Opens the conversation as DashChatListFragment.goForChatScreen does and waits for its first list. */
    static ActivityController<ChatActivity> open(Dashboard dash, int rows) {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra("DashboardIntent", dash)).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && list(controller.get()).getAdapter().getItemCount() == rows);
        return controller;
    }

    static RecyclerView list(ChatActivity chat) {
        return chat.findViewById(R.id.chatAct_rv);
    }

    /** Lays the list out tall enough for every row and gives row i's view. */
    static View row(ChatActivity chat, int i) {
        RecyclerView rv = list(chat);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String other(Dashboard dash) {
        return ApiServer.call("listChat", "ChatCode", dash.getChatCode(), "HostCode", dash.getGuestCode());
    }

    /** A screen left open stays registered with FcmService; later tests must not get it. */
    @After
    public void leave() {
        FcmService.setOnChatListener(null, "");
    }

    @Test
    public void conversation() {
        Dashboard dash = chatWith("9013000001", "9013000002");
        say(dash, "type_text", "Hello from the other side", "");
        ChatActivity chat = open(dash, 1).get();
        assertEquals("Other 9013000002", ((TextView) chat.findViewById(R.id.chatAct_tv_name)).getText().toString());
        View first = row(chat, 0);
        assertEquals("Hello from the other side", text(first, R.id.card_recycler_msg));
        assertEquals(View.VISIBLE, first.findViewById(R.id.card_recycler_tv_date).getVisibility());
        assertEquals(new SimpleDateFormat("EEE, dd MMM yy", Locale.US).format(new Date()), text(first, R.id.card_recycler_tv_date));
        assertEquals(Gravity.START, ((LinearLayout) first.findViewById(R.id.card_recycler_ll)).getGravity() & Gravity.START);

        // An empty text is refused; a text shows at once as pending, then as the stub's copy.
        chat.findViewById(R.id.chatAct_btn_send).performClick();
        assertEquals("Please type a message.", toast());
        assertEquals(1, list(chat).getAdapter().getItemCount());
        ((TextView) chat.findViewById(R.id.chatAct_et_message)).setText("Hi there");
        chat.findViewById(R.id.chatAct_btn_send).performClick();
        assertEquals("Sending....", text(row(chat, 1), R.id.card_recycler_time));
        await(() -> !text(row(chat, 1), R.id.card_recycler_time).equals("Sending...."));
        View mine = row(chat, 1);
        assertEquals("Hi there", text(mine, R.id.card_recycler_msg));
        assertEquals(Gravity.END, ((LinearLayout) mine.findViewById(R.id.card_recycler_ll)).getGravity() & Gravity.END);
        // Same day as the row before: no second day header.
        assertEquals(View.GONE, mine.findViewById(R.id.card_recycler_tv_date).getVisibility());
        assertTrue(other(dash).contains("\"Message\":\"Hi there\""));

        // A tap copies the text.
        row(chat, 0).findViewById(R.id.card_recycler_ll).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello from the other side\n\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A long press deletes after the confirmation; another's message is refused with the server's message.
        row(chat, 0).findViewById(R.id.card_recycler_ll).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Only your own messages can be deleted ");
        row(chat, 1).findViewById(R.id.card_recycler_ll).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list(chat).getAdapter().getItemCount() == 1);
        assertFalse(other(dash).contains("Hi there"));
    }

    @Test
    public void mediaDownloadsOpensAndDeletesLocalCopy() {
        Dashboard dash = chatWith("9013000003", "9013000004");
        String image = ApiServer.putFile("t8b_picture.jpg", "jpeg data".getBytes());
        String video = ApiServer.putFile("t8b_clip.mp4", "mp4 data".getBytes());
        String audio = ApiServer.putFile("t8b_song.mp3", "mp3 data".getBytes());
        say(dash, "type_image", "", image);
        say(dash, "type_video", "", video);
        say(dash, "type_audio", "", audio);
        say(dash, "type_image", "Picture on its way", "");
        say(dash, "type_pdf", "Report.pdf", "");
        ChatActivity chat = open(dash, 5).get();
        // A type with no layout of its own shows as text.
        assertEquals("Report.pdf", text(row(chat, 4), R.id.card_recycler_msg));
        String[] urls = {image, video, audio};
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            int at = i;
            View download = row(chat, i).findViewById(R.id.card_recycler_img_download);
            assertEquals(View.VISIBLE, download.getVisibility());
            download.performClick();
            assertEquals("Download started...", toast());
            // DownloadComplete.onComplete redraws the row with the local copy.
            await(() -> row(chat, at).findViewById(R.id.card_recycler_img_trash).getVisibility() == View.VISIBLE);
            assertEquals(urls[i].substring(urls[i].lastIndexOf('/') + 1), Utility.checkFileExists(chat, urls[i]).getName());
            row(chat, i).findViewById(R.id.card_recycler_img).performClick();
            opened[i] = nextActivity(chat);
        }
        assertEquals(ImageDetailsActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(image, opened[0].getStringExtra("type_image"));
        assertEquals(Intent.ACTION_VIEW, opened[1].getAction());
        assertEquals("video/*", opened[1].getType());
        assertEquals(Utility.getFilePathFromUrl(video), opened[1].getData().toString());
        assertEquals("audio/*", opened[2].getType());

        ChatAdapter adapter = (ChatAdapter) list(chat).getAdapter();
        ChatAdapter.BaseViewHolder reused = adapter.createViewHolder(list(chat), adapter.getItemViewType(0));
        adapter.bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.card_recycler_img_trash).getVisibility());

        // Without the local copy the download button is back, and a tap on the picture opens nothing.
        for (int i = 0; i < 3; i++) {
            row(chat, i).findViewById(R.id.card_recycler_img_trash).performClick();
            assertEquals("File Deleted Successfully.", toast());
            assertNull(Utility.checkFileExists(chat, urls[i]));
            assertEquals(View.VISIBLE, row(chat, i).findViewById(R.id.card_recycler_img_download).getVisibility());
            row(chat, i).findViewById(R.id.card_recycler_img).performClick();
            assertNull(nextActivity(chat));
        }
        // The same holds for a row that showed the copy and is reused, and one reused for the picture with no URL
        // keeps none of the old row's buttons or long press.
        adapter.bindViewHolder(reused, 0);
        reused.itemView.findViewById(R.id.card_recycler_img).performClick();
        assertNull(nextActivity(chat));
        adapter.bindViewHolder(reused, 3);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.card_recycler_img_download).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        reused.itemView.findViewById(R.id.card_recycler_img).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** The server's times are on the 24-hour clock: the 12 o'clock hour is afternoon. */
    @Test
    public void noonHourShowsAsPm() {
        assertEquals("12:15:00 PM", Utility.getTimeFormatted("2026-12-16 12:15:00"));
    }
}
