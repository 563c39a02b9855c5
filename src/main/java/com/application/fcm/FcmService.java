/*
 * Receives Firebase Cloud Messaging data messages, parses each into an FcmMsg, and posts a chat
 * notification unless something suppresses it. A screen registers a RefreshChat listener and its
 * open chat code through setOnChatListener; these static fields are shared with the messaging
 * thread. The open chat, the message's own notify flag, and the UserFcmPush preference can each
 * suppress the notification. New tokens are only saved to preferences.
 */
package com.application.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.application.activity.SplashActivity;
import com.application.beans.FcmMsg;
import com.application.helper.RefreshChat;
import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.torvaren.xtext.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class FcmService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Incremented before each use, so the first message gets id 1 and never collides with the
     * summary's id 0; it is also the PendingIntent request code.
     */
    private static int NOTIF_ID = 0;


    /**
     * volatile because a screen writes these on the main thread while onMessageReceived reads them
     * on the service's background thread.
     */
    private static volatile RefreshChat mOnChatListener;
    private static volatile String mChatCode = "";


    /**
     * A null listener turns off both the refresh and the suppression; the chat code is compared
     * case-insensitively with each message's chat code.
     */
    public static void setOnChatListener(RefreshChat mOnChatListener, String mChatCode) {
        FcmService.mOnChatListener = mOnChatListener;
        FcmService.mChatCode = mChatCode;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            FileLog.e(TAG, "Message data payload: " + remoteMessage.getData());

            try {
                JSONObject job = new JSONObject(remoteMessage.getData());
                FcmMsg fcm = new FcmMsg();
                fcm.dataSetter(job);

                // Starts true; each check below can only turn it off.
                boolean doNotify = true;

                // No notification for the chat that is currently open. Both are read once, as the
                // screen may clear them meanwhile.
                RefreshChat listener = mOnChatListener;
                String chatCode = mChatCode;
                // The refresh runs for every message while a listener is set. Example: with chat
                // "ab12" open, a message for "AB12" refreshes and posts nothing, while a message
                // for "cd34" refreshes and still notifies.
                if (listener != null) {
                    listener.onRefresh();
                    if (fcm.getChatCode().equalsIgnoreCase(chatCode)) {
                        doNotify = false;
                    }
                }

                if (!fcm.getNotify()) {
                    doNotify = false;
                }

                if (doNotify) {

                    // Only the text "off", in any case, stops the notification.
                    String noti = UserPreferences.getPreferences(getApplicationContext(), "UserFcmPush");
                    if (!noti.equalsIgnoreCase("off")){
                        sendNotification(fcm);
                    }


                }


            } catch (Exception jsonEx) {
                // A failure in parsing, in the listener's refresh or in building the notification
                // ends handling of this message.
                jsonEx.printStackTrace();
            }

        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);

        FileLog.e(s, e);

    }

    @Override
    public void onNewToken(String fcm_id) {

        super.onNewToken(fcm_id);
        sendRegistrationToServer(fcm_id);
    }

    // Stores the token locally
    private void sendRegistrationToServer(String token) {

        // Concatenating with "" stores a null token as the text "null".
        UserPreferences.setPreferences(getApplicationContext(), "FcmToken", "" + token);

    }

    private void sendNotification(FcmMsg fcm) {


        NOTIF_ID++;

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the earlier flags, so a tap starts SplashActivity in a fresh task with
        // earlier activities cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // A distinct request code per message keeps FLAG_UPDATE_CURRENT from rewriting an earlier
        // notification's intent; the message and its summary share this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIF_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String message = "" + fcm.getMessage();

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);


        // On Android 8.0 and later this id must match a created channel or nothing is shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "torvaren_channel_01");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("" + fcm.getHostName())
                .setTicker("" + fcm.getHostName())
                .setContentText(message)
                .setStyle(bigStyle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroup("torvaren_chat_message")
                .setContentIntent(pendingIntent);


        // Rebuilt for each message with one inbox line, so the summary shows only the latest
        // message.
        Notification summaryNotification = new NotificationCompat.Builder(getApplicationContext(), "torvaren_channel_01")
                .setContentTitle(fcm.getHostName())
                .setContentText(fcm.getMessage())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine(fcm.getHostName() + " : " + fcm.getMessage())
                        .setBigContentTitle("Message Summary")
                        .setSummaryText("Tap to send reply"))
                .setGroup("torvaren_chat_message")
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        // Sets the background color of the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Tints the notification on Lollipop and later; older versions set the large icon
            // instead.
            mBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            mBuilder.setLargeIcon(icon);
        }

        Notification messageNotification = mBuilder.build();


        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("torvaren_channel_01");
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Created for every message; once a channel exists, recreating it does not change its
            // importance, so IMPORTANCE_HIGH applies only at first creation.
            NotificationChannel mChannel = new NotificationChannel("torvaren_channel_01", getString(R.string.app_name), importance);

            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);


        }

        if (notificationManager != null) {
            // Messages stack under their own ids, and the summary posted under id 0 replaces the
            // previous one.
            notificationManager.notify(NOTIF_ID, messageNotification);
            notificationManager.notify(0, summaryNotification);
        }
    }

    private static final String KEY_TEXT_REPLY = "key_text_reply";


}
