package xyz.sollador.khata.base;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import xyz.sollador.khata.parsers.CustomJSONParser;

public class VolleyRequester {
    private static VolleyRequester ourInstance;
    private static Context context;
    private static RequestQueue requestQueue;

    /**
     * A null context keeps the previously stored one; the queue is created once and reused
     * afterwards. The application context is kept, so no screen is held.
     */
    public static VolleyRequester getInstance(Context context){
        if (context != null)
            VolleyRequester.context = context.getApplicationContext();
        if (ourInstance == null)
            ourInstance = new VolleyRequester();
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(VolleyRequester.context);
        return ourInstance;
    }

    private VolleyRequester() {
    }

    public void add(CustomJSONParser request){
        try {
            // Initial timeout is 60000 ms with one retry; multiplier 1 doubles it, so the retry
            // waits 120000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(CustomJSONParser.TIMEOUT,1,1f));
            requestQueue.add(request); //Adding CustomJSONParser to Volley
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
