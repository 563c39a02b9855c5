/*
 * Tests FcmService's handling of pushes and tokens. Each push builds a new service and hands it a
 * RemoteMessage made from a Bundle of Message, HostName, ChatCode and Notify. The checks read
 * every notification posted to the NotificationManager: a message plus a group summary, nothing
 * when Notify is "false" or push is off in preferences, and nothing for the conversation open on
 * screen until it is paused. ConversationTest's helpers set up and read that conversation.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.application.activity.ChatActivity;
import com.application.beans.Dashboard;
import com.application.fcm.FcmService;
import com.application.preferences.UserPreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.torvaren.xtext.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 15: FCM's part is played here: the service is made as FCM makes it and handed a data message or a token. */
public class PushTest extends Harness {

    /**
     * Builds and creates a new service through Robolectric for each push and calls
     * onMessageReceived on it directly.
     */
    private static void push(String chatCode, String notify) {
        Bundle data = new Bundle();
        data.putString("Message", "New message");
        data.putString("HostName", "Other");
        data.putString("ChatCode", chatCode);
        data.putString("Notify", notify);
        Robolectric.buildService(FcmService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushPostsMessageAndSummary() {
        signIn("9013000010");
        push("CHT8B", "true");
        List<Notification> posted = notifications();
        // One push posts two notifications. The test does not rely on their order, so the summary
        // is found by FLAG_GROUP_SUMMARY and the pair is swapped when needed.
        assertEquals(2, posted.size());
        Notification message = posted.get(0), summary = posted.get(1);
        if ((message.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            message = posted.get(1);
            summary = posted.get(0);
        }
        assertEquals("Other", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New message", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("Message Summary", summary.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void noNotificationWhenNotifyFalseOrPushOff() {
        signIn("9013000011");
        push("CHT8B", "false");
        assertEquals(0, notifications().size());
        // With push turned off in preferences, even a message with Notify "true" posts nothing.
        UserPreferences.setPreferences(app(), "UserFcmPush", "off");
        push("CHT8B", "true");
        assertEquals(0, notifications().size());
    }

    @Test
    public void pushRefreshesOpenConversationWithoutNotice() {
        Dashboard dash = ConversationTest.chatWith("9013000012", "9013000013");
        // With this conversation on screen, the pushed message is loaded into its list instead of
        // being announced.
        ActivityController<ChatActivity> controller = ConversationTest.open(dash, 0);
        ChatActivity chat = controller.get();
        // The text is put on the server first, so the push has a message to load.
        ConversationTest.say(dash, "type_text", "Pushed text", "");
        push(dash.getChatCode(), "true");
        await(() -> ConversationTest.list(chat).getAdapter().getItemCount() == 1);
        assertEquals("Pushed text", ConversationTest.text(ConversationTest.row(chat, 0), R.id.card_recycler_msg));
        assertEquals(0, notifications().size());
        // Another conversation's message is still announced.
        push("CHOTHER", "true");
        // The count of 2 is the other chat's message plus the summary.
        assertEquals(2, notifications().size());
        // Once the screen leaves, its conversation is announced too (the summary keeps one id).
        controller.pause();
        push(dash.getChatCode(), "true");
        // The count of 3 is two messages and a single summary.
        assertEquals(3, notifications().size());
        controller.destroy();
    }

    @Test
    public void newTokenIsStored() {
        // A token handed to onNewToken is kept under the FcmToken preference.
        Robolectric.buildService(FcmService.class).create().get().onNewToken("t8b-token");
        assertEquals("t8b-token", UserPreferences.getPreferences(app(), "FcmToken"));
    }
}
