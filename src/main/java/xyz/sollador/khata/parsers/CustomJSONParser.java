/*
 * A Volley request that sends either form parameters or an object serialized as JSON, then turns
 * the response text into an instance of the given class with Gson. While sending, Volley calls
 * getParams, getBody and getBodyContentType. It then calls parseNetworkResponse off the main
 * thread and hands the parsed object to deliverResponse, which passes it to the stored listener.
 * Parse failures reach the error listener instead. Which body is sent depends only on whether a
 * requestBody was supplied.
 */
package xyz.sollador.khata.parsers;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CustomJSONParser<T> extends Request<T> {

    /**
     * Milliseconds; VolleyRequester uses it as the initial timeout of a retry policy with one
     * retry and a backoff multiplier of 1.
     */
    public static final int TIMEOUT = 60000;
    private Gson gson = new Gson();
    private Class<T> tClass;
    private Map<String, String> data;
    private Response.Listener listener;
    private Object requestBody;

    public CustomJSONParser(int method, String url, Class<T> tClass, Object requestBody, Map<String, String> data,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        if (data != null)
            Log.d("JSON Parameters",data.toString());
        this.data = data;
        this.listener = listener;
        this.requestBody = requestBody;
        this.tClass = tClass;
    }

    /**
     * Leaves requestBody null, so requests built here always send their data as form parameters.
     */
    public CustomJSONParser(int method, String url, Class<T> tClass, Map<String, String> data,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.data = data;
        this.listener = listener;
        this.tClass = tClass;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Decodes the bytes with the charset named in the response headers, falling back to
            // Volley's default when none is given.
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            Log.d("JSON Response",json);
            // Malformed JSON throws JsonSyntaxException, which is caught below and returned as a
            // ParseError for the error listener.
            return Response.success(gson.fromJson(json, tClass), HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            Log.d("JSON Exception",e.getMessage());
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Log.d("JSON Exception",e.getMessage());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return data;
    }

    /**
     * A request body is sent as its JSON; without one, the parameters are sent as a form.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestBody != null ? gson.toJson(requestBody).getBytes(StandardCharsets.UTF_8) : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return requestBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    protected void deliverResponse(Object o) {
        listener.onResponse(o);
    }
}
