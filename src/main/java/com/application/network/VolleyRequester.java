/*
 * Holds one app-wide Volley queue and applies a retry policy to every request added through it.
 * getInstance builds the singleton and queue lazily. add sets a 60 s timeout for JSON requests and
 * 240 s for multipart ones, with no retries.
 */
package com.application.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequester {

    private static VolleyRequester ourInstance;
    private static RequestQueue requestQueue;
    private static Context context;

    public static VolleyRequester getInstance(Context context) {
        // A null context keeps the previous one; the queue is built from the context stored on the
        // first call. The application context is kept, so no screen is held.
        if (context != null)
            VolleyRequester.context = context.getApplicationContext();
        if (ourInstance == null)
            ourInstance = new VolleyRequester();
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(VolleyRequester.context);
        return ourInstance;
    }

    private VolleyRequester() {
    }

    public void add(CustomJSONParser request) {

        try {
            // A max retry count of -1 means no retry: Volley retries only while its count,
            // starting at 0, is at most this value.
            request.setRetryPolicy(new DefaultRetryPolicy(CustomJSONParser.TIMEOUT, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception ex) {
            // Failures are handed to report and not rethrown, so the caller never learns the
            // request was not queued.
            CustomLogger.report(VolleyRequester.context, ex, "add volley requester");
        }
    }

    public void add(VolleyMultipartRequest request) {

        try {
            request.setRetryPolicy(new DefaultRetryPolicy(CustomJSONParser.TIMEOUT * 4, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception ex) {
            CustomLogger.report(VolleyRequester.context, ex, "add volley requester");
        }
    }
}
