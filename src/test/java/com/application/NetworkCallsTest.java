/*
 * Exercises the app's network helpers with no screen, each against the stub server. Form posts and
 * multipart uploads go through ServerCallHandler, a typed JSON request goes through
 * CustomJSONParser on VolleyRequester's queue, and NetworkStatus reads the connectivity service.
 * Results are mostly checked on the server side through ApiServer. Asynchronous answers land in
 * AtomicReference holders that await polls.
 */
package com.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.application.beans.User;
import com.application.network.NetworkStatus;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.networkmodel.CodeMsgDataArr;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.server.ApiServer;
import xyz.sollador.khata.base.VolleyRequester;
import xyz.sollador.khata.parsers.CustomJSONParser;

/** Job 18: the calls with no screen, against the stub server. */
public class NetworkCallsTest extends Harness {

    /**
     * Base of every endpoint used here. Each test appends the method name the stub server answers,
     * such as "feedback", "updateProfilePicture" or "getProfile".
     */
    private static final String API = "https://api.example/monetor/index.php?/Api/";

    @Test
    public void stringRequestPostsItsForm() {
        User user = signIn("9016000001");
        HashMap<String, String> form = new HashMap<>();
        form.put("UserID", user.getUserID());
        form.put("Feedback", "t11 sent without a screen");
        // sendStringRequest gives nothing back to wait on, so success means the stub server has
        // recorded a feedback entry carrying both form fields.
        ServerCallHandler.sendStringRequest(app(), API + "feedback", form);
        await(() -> ApiServer.feedback().stream().anyMatch(f -> f.get("Feedback").equals("t11 sent without a screen")
                && f.get("UserID").equals(user.getUserID())));

        // A second call goes through the same queue: no more of Volley's threads.
        long threads = volleyThreads();
        HashMap<String, String> again = new HashMap<>(form);
        again.put("Feedback", "t11 sent again");
        ServerCallHandler.sendStringRequest(app(), API + "feedback", again);
        await(() -> ApiServer.feedback().stream().anyMatch(f -> f.get("Feedback").equals("t11 sent again")));
        assertEquals(threads, volleyThreads());
    }

    /**
     * Counts live threads whose class name starts with the Volley package prefix. Equal counts
     * before and after the second call show it reused the existing queue.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    @Test
    public void multipartRequestUploadsTheFile() throws Exception {
        User user = signIn("9016000002");
        // Built but never set up, because only a Context with a cache directory is needed for the
        // file and the call.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File file = new File(activity.getCacheDir(), "t11.jpg");
        // These exact bytes are compared whole after the round trip through the stub server, so
        // any change made while building the multipart body would show up.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 0, 't', '1', '1', (byte) 0xFF, (byte) 0xD9};
        Files.write(file.toPath(), bytes);
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", user.getUserCode());
        params.put("FcmToken", "t11-token");
        // The request description: "url" is the target, "castto" names the reply class,
        // "fileparam" names the form field that carries the file, and "params" holds the text
        // fields.
        Map<String, Object> map = new HashMap<>();
        map.put("url", API + "updateProfilePicture");
        map.put("castto", "CodeMsg");
        map.put("fileparam", "File");
        map.put("params", params);
        AtomicReference<NetworkResponse> answer = new AtomicReference<>();
        // The callback's argument is cast to NetworkResponse so the raw body bytes can be read
        // below.
        ServerCallHandler.sendMultiRequest(activity, Uri.fromFile(file), map, r -> answer.set((NetworkResponse) r));
        await(() -> answer.get() != null);

        // The reply body is parsed as JSON, and its "errorcode" must be "000", the same code the
        // getProfile check below expects.
        assertEquals("000", JsonParser.parseString(new String(answer.get().data, "UTF-8")).getAsJsonObject().get("errorcode").getAsString());
        Map<String, String> stored = ApiServer.user(user.getUserCode());
        assertEquals("t11-token", stored.get("FcmToken"));
        // The profile picture URL the server stored is fetched, and its content must equal the
        // written bytes exactly.
        try (java.io.InputStream in = new URL(stored.get("UserProfilePicture")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // A file that can't be read fails the call: no empty file is sent.
        answer.set(null);
        // The answer was cleared just before this call, so the null check below applies only to
        // this upload of a file that does not exist.
        ServerCallHandler.sendMultiRequest(activity, Uri.fromFile(new File(activity.getCacheDir(), "t11_missing.jpg")), map, r -> answer.set((NetworkResponse) r));
        awaitToast("Network Error Occurred");
        assertNull(answer.get());
    }

    @Test
    public void khataParserDecodesIntoTheAskedClass() throws Exception {
        User user = signIn("9016000003");
        Map<String, String> form = new HashMap<>();
        form.put("UserCode", user.getUserCode());
        AtomicReference<CodeMsgDataArr> answer = new AtomicReference<>();
        // In the calls here, CustomJSONParser takes the method, the URL, the reply class, a JSON
        // body map, a form map, a success listener and an error listener. This request sends only
        // the form.
        VolleyRequester.getInstance(app()).add(new CustomJSONParser<>(Request.Method.POST, API + "getProfile", CodeMsgDataArr.class,
                null, form, answer::set, null));
        await(() -> answer.get() != null);
        assertEquals("000", answer.get().getErrorcode());
        // getData gives a JSON array, and the UserCode of its first element must be the signed-in
        // user's.
        assertEquals(user.getUserCode(), answer.get().getData().get(0).getAsJsonObject().get("UserCode").getAsString());

        // A request body is sent as JSON.
        CustomJSONParser<CodeMsg> withBody = new CustomJSONParser<>(Request.Method.POST, API + "getProfile", CodeMsg.class,
                Map.of("UserCode", user.getUserCode()), null, r -> { }, null);
        // getBody is read without sending the request. With a single entry, the JSON text has one
        // key, so the exact string comparison does not depend on map order.
        assertEquals("{\"UserCode\":\"" + user.getUserCode() + "\"}", new String(withBody.getBody(), StandardCharsets.UTF_8));
        assertEquals("application/json; charset=utf-8", withBody.getBodyContentType());
    }

    @Test
    public void isOnlineFollowsMobileOrWifi() {
        // The sequence below goes: both networks down gives false, wifi connected gives true, and
        // wifi removed with mobile connected gives true. Either network type alone is enough.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStatus status = NetworkStatus.getInstance(app());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        assertFalse(status.isOnline());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(status.isOnline());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(status.isOnline());
    }

    /**
     * Builds a NetworkInfo of the given type whose detailed and coarse states agree, either
     * CONNECTED or DISCONNECTED, with subtype 0 and available set to true.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
