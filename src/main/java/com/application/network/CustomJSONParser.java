/*
 * A Volley request that sends a form map as its body and turns the reply into an object of a given
 * class with Gson. Volley calls parseNetworkResponse off the main thread: it decodes the bytes,
 * logs them, and maps JSON or encoding failures to a ParseError, which Volley passes to the error
 * listener. A good result goes to the success listener through deliverResponse. getParams supplies
 * the body from the stored map.
 */
package com.application.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CustomJSONParser<T> extends Request<T> {

    /**
     * A timeout in milliseconds (60 s). VolleyRequester uses it as is for JSON requests and times
     * four (240 s) for multipart ones.
     */
    public static final int TIMEOUT = 60000;
    private Gson gson = new Gson();
    private Class<T> tClass;
    private Object headers;
    private Map<String, String> requestBody;
    private Response.Listener listener;

    public CustomJSONParser(int method, String url, Class<T> tClass, Object headers, Map<String, String> requestBody,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        // The map is logged only when present, because a null body is allowed and sends no form
        // fields.
        if (requestBody != null)
            CustomLogger.log("CORE JSON PARAM", requestBody.toString());

        this.headers = headers;
        this.listener = listener;
        this.requestBody = requestBody;
        this.tClass = tClass;
    }

    /**
     * Same as the other constructor, except that headers stays null.
     */
    public CustomJSONParser(int method, String url, Class<T> tClass, Map<String, String> requestBody,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.requestBody = requestBody;
        this.listener = listener;
        this.tClass = tClass;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; Volley's HttpHeaderParser falls back
            // to ISO-8859-1 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CustomLogger.log("CORE JSON RES", json);
            return Response.success(gson.fromJson(json, tClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            CustomLogger.log("CORE JSON EXC", e.getMessage());
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            CustomLogger.log("CORE JSON EXC", e.getMessage());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the POST body; a null or empty map produces no body.
        return requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // This uses a raw listener type, so a listener built for a different class than tClass
        // would fail only at this call.
        listener.onResponse(response);
    }
}
