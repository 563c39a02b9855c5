/*
 * Builds a multipart/form-data POST body by hand for Volley. getBody writes each getParams entry
 * as a text part and each getByteData entry as a file part, all separated by the one boundary that
 * getBodyContentType also names in the header. Subclasses override getParams and getByteData to
 * supply the fields. The listener receives the raw NetworkResponse, with its body left unparsed.
 */
package com.application.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Volley request that sends getParams() as text parts and getByteData() as file parts of a
 * multipart/form-data POST body. The listener gets the raw response.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    /**
     * Fixed per request instance from its creation time. The header and every delimiter in the
     * body must use this same value, and it must not occur inside any part.
     */
    private final String boundary = "VolleyBoundary" + System.currentTimeMillis();
    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * File parts keyed by form field name; none unless overridden.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For params {name=Cash} this writes --boundary, CRLF, the Content-Disposition
                    // line, an empty line, then Cash and CRLF.
                    writeText(bos, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // File parts add a filename and the DataPart's content type before the blank
                    // line that precedes the bytes.
                    writeText(bos, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // The content is written as raw bytes without encoding; the CRLF after it ends
                    // the part.
                    bos.write(part.getContent());
                    writeText(bos, LINE_END);
                }
            }
            // The closing delimiter is the boundary followed by two dashes; it marks the end of
            // the last part.
            writeText(bos, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writeText(ByteArrayOutputStream bos, String text) throws IOException {
        // Text parts, field names and headers are all encoded as UTF-8.
        bos.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every delivered response counts as success, with cache headers parsed from it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
