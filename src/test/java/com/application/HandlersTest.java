/*
 * Checks two handlers only through the log lines they write: ReplyService is started with an
 * FcmMsg built from a Gson object, and the platform's boot broadcast is sent to the app.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.application.beans.FcmMsg;
import com.application.fcm.ReplyService;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Jobs 16: ReplyService logs the FcmMsg it is started with; BootReceiver logs on boot. */
public class HandlersTest extends Harness {

    /**
     * Returns the messages logged under the tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void replyServiceLogsItsMessage() {
        JsonObject data = new JsonObject();
        data.addProperty("Message", "t11 hello");
        data.addProperty("HostName", "T11 Host");
        data.addProperty("ChatCode", "CHT11");
        data.addProperty("Notify", "false");
        FcmMsg msg = new FcmMsg();
        msg.dataSetter(data);
        Intent intent = new Intent(app(), ReplyService.class).putExtra("FcmMessage", msg);
        // Exactly one declared service must resolve the intent before it is started.
        assertEquals(1, app().getPackageManager().queryIntentServices(intent, 0).size());

        // create() and then startCommand deliver the intent as the platform would.
        Robolectric.buildService(ReplyService.class, intent).create().startCommand(0, 1);
        List<String> logs = logs("ReplyService");
        // Only the last four entries are compared, so entries logged earlier under the tag do not
        // matter; the order is chat code, host name, message, notify flag.
        assertEquals(List.of("CHT11", "T11 Host", "t11 hello", "false"), logs.subList(logs.size() - 4, logs.size()));
    }

    @Test
    public void bootReceiverLogsOnBoot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Boot completed"), logs("BootReceiver"));
    }
}
