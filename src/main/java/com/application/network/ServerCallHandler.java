/*
 * Builds and queues the app's HTTP calls. sendStringRequest posts a form map on its own queue and
 * ignores the outcome. sendCustomRequest reads url, castto and params from a map, resolves the
 * reply class through CastClass, and queues a CustomJSONParser through VolleyRequester. The two
 * sendMultiRequest variants read the same keys plus fileparam, resolve the Uri to a path and
 * refuse files over the size limit. They then upload either through the upload service, reporting
 * to a broadcast receiver, or as a Volley multipart request.
 */
package com.application.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.application.networkmodel.CastClass;
import com.application.uploadfile.FilePath;
import com.application.uploadfile.SingleUploadBroadcastReceiver;
import com.application.utility.FileLog;
import com.application.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONObject;

public class ServerCallHandler {

    /**
     * 40 * 1024 * 1024 = 41,943,040 bytes, compared with File.length using >, so a file of exactly
     * that size is accepted.
     */
    public static final long MAX_UPLOAD_SIZE = 40 * 1024 * 1024; // 40MB

    private static final String TAG = "ServerCallHandler";

    /**
     * The queue of sendStringRequest, built on its first call and shared by the later ones.
     */
    private static RequestQueue stringQueue;

    /**
     * Both listeners are empty, so the reply and any error are discarded. data_map becomes the
     * form body, and a null map sends none.
     */
    public static void sendStringRequest(final Context context, String Url, final HashMap<String, String> data_map) {

        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return data_map;
            }

        };

        // Its own queue, not the shared VolleyRequester one, built once for all these calls.
        if (stringQueue == null)
            stringQueue = Volley.newRequestQueue(context.getApplicationContext());
        // Each attempt may wait 300000 ms (5 minutes), with Volley's default retry count and
        // backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringQueue.add(request);
    }

    /**
     * These overloads fill in a null error listener, which selects the default handler below, and
     * showDialog = false.
     */
    public static void sendCustomRequest(Activity context, Map<String, Object> map, Response.Listener onSuccess) {
        sendCustomRequest(context, map, onSuccess, null, false);
    }

    public static void sendCustomRequest(final Activity context, Map<String, Object> map, Response.Listener onSuccess, Response.ErrorListener onError) {
        sendCustomRequest(context, map, onSuccess, onError, false);
    }

    public static void sendCustomRequest(final Activity context, Map<String, Object> map, Response.Listener onSuccess, boolean showDialog) {
        sendCustomRequest(context, map, onSuccess, null, showDialog);
    }

    /**
     * map must hold "url" and "castto", and "params" as a HashMap<String,String>. A missing key or
     * wrong type throws inside the try, so nothing is queued and a toast is shown.
     */
    public static void sendCustomRequest(final Activity context, Map<String, Object> map, Response.Listener onSuccess, Response.ErrorListener onError, boolean showDialog) {

        try {
            final String urlREQUEST = map.get("url").toString().trim();
            String castTo = map.get("castto").toString().trim();

            // The class resolved here becomes the Gson target that CustomJSONParser parses the
            // reply into.
            Class clazz = CastClass.getClass(castTo);

            HashMap<String, String> paramsMap = (HashMap<String, String>) map.get("params");

            // The JSONObject is only used for logging; the request sends paramsMap as form fields.
            JSONObject params = new JSONObject(paramsMap);

            CustomLogger.log("REQUEST CASTTO", castTo);
            CustomLogger.log("REQUEST URL", urlREQUEST);
            CustomLogger.log("REQUEST PARAMS", params.toString());

            // The default handler hides the progress dialog. A caller that supplies its own
            // handler with showDialog true must hide the dialog itself.
            if(onError == null) {
                onError = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            Utility.hideProgressDialog();
                            CustomLogger.log("CORE JSON ERR", error.getMessage());
                            Toast.makeText(context, "Network Error Occurred", Toast.LENGTH_LONG).show();
                            CustomLogger.report(context, error, "REPORTED_URL : " + urlREQUEST);
                        } catch (Exception ex) {
                            CustomLogger.report(context, ex, "REPORTED_URL : " + urlREQUEST);
                        }
                    }

                };
            }

            // Headers are passed as null; the raw types let any listener through unchecked.
            CustomJSONParser jsonRequest = new CustomJSONParser(Request.Method.POST,
                    urlREQUEST, clazz, null, paramsMap, onSuccess, onError);

            // The dialog is shown only after the request is built, so a failure while reading the
            // map never leaves a dialog open. A successful reply must be handled by onSuccess,
            // which has to hide the dialog.
            if(showDialog){
                Utility.showProgressDialog(context);
            }
            VolleyRequester.getInstance(context).add(jsonRequest);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Network Error Occurred", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads through the background upload service instead of Volley; progress and results reach
     * delegate through singleUploadReceiver. Map reads happen outside any try, so a missing key
     * throws to the caller.
     */
    public static void sendMultiRequest(Activity mContext, SingleUploadBroadcastReceiver.Delegate delegate, Uri fileUri, Map<String, Object> map, SingleUploadBroadcastReceiver singleUploadReceiver) {

        String urlREQUEST = map.get("url").toString().trim();
        String castTo = map.get("castto").toString().trim();
        String fileParam = map.get("fileparam").toString().trim();

        CastClass.getClass(castTo);

        HashMap<String, String> paramsMap = (HashMap<String, String>) map.get("params");

        JSONObject params = new JSONObject(paramsMap);

        CustomLogger.log("REQUEST CASTTO", castTo);
        CustomLogger.log("REQUEST URL", urlREQUEST);
        CustomLogger.log("REQUEST FILEPARAM", fileParam);
        CustomLogger.log("REQUEST PARAMS", params.toString());

        // A null path means FilePath could not map the Uri to a local file, so the user is asked
        // to move the file.
        String filePath = FilePath.getPath(mContext, fileUri);
        CustomLogger.log("FILE_PATH", "" + filePath);

        if (filePath == null)
            Toast.makeText(mContext, "Please move your file to internal storage and retry", Toast.LENGTH_LONG).show();
        else {

            try {

                // A random id ties this upload to the receiver. The delegate and id are set before
                // startUpload, so events for this upload are not missed.
                String uploadId = UUID.randomUUID().toString();

                // Setting up the receiver
                singleUploadReceiver.setDelegate(delegate);
                singleUploadReceiver.setUploadID(uploadId);

                CustomLogger.log("UPLOAD_ID", "" + uploadId);
                CustomLogger.log("UPLOAD_URL", "" + urlREQUEST);
                CustomLogger.log("UPLOAD_FILEPARAM", "" + fileParam);
                CustomLogger.log("UPLOAD_PATH", "" + filePath);

                File file = new File(filePath);

                // File.length is 0 for a file that does not exist, so this check does not reject a
                // missing file.
                if (file.length() > MAX_UPLOAD_SIZE){
                    Toast.makeText(mContext, "Max allowed file size is 40MB only", Toast.LENGTH_SHORT).show();
                }
                else{

                    // The file is attached under the form field named by fileparam.
                    MultipartUploadRequest request =
                            new MultipartUploadRequest(mContext, uploadId, urlREQUEST)
                                    .addFileToUpload(filePath, fileParam);


                    // Adding params
                    for (Map.Entry<String, String> param : paramsMap.entrySet()) {
                        // Every entry of paramsMap is sent as a text field. A null map throws here
                        // and ends in the catch-block toast.
                        request.addParameter(param.getKey(), param.getValue());
                    }

                    // starting the service
                    String res = request.setNotificationConfig(new UploadNotificationConfig())
                            .setMaxRetries(0)
                            .startUpload(); // Starting the upload

                    FileLog.e(TAG, " ====== " + res);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same input rules as the other variant, but the file travels in a Volley multipart request
     * and onSuccess receives the reply. This method shows no dialog, but its error handler still
     * hides one.
     */
    public static void sendMultiRequest(Activity mContext, Uri fileUri, Map<String, Object> map, Response.Listener onSuccess) {

        final String urlREQUEST = map.get("url").toString().trim();
        String castTo = map.get("castto").toString().trim();
        final String fileParam = map.get("fileparam").toString().trim();

        CastClass.getClass(castTo);

        final HashMap<String, String> paramsMap = (HashMap<String, String>) map.get("params");

        JSONObject params = new JSONObject(paramsMap);

        CustomLogger.log("REQUEST CASTTO", castTo);
        CustomLogger.log("REQUEST URL", urlREQUEST);
        CustomLogger.log("REQUEST FILEPARAM", fileParam);
        CustomLogger.log("REQUEST PARAMS", params.toString());

        String filePath = FilePath.getPath(mContext, fileUri);
        CustomLogger.log("FILE_PATH", "" + filePath);

        if (filePath == null)
            Toast.makeText(mContext, "Please move your file to internal storage and retry", Toast.LENGTH_LONG).show();
        else {

            try {

                File file = new File(filePath);

                if (file.length() > MAX_UPLOAD_SIZE)
                    Toast.makeText(mContext, "Max allowed file size is 40MB only", Toast.LENGTH_SHORT).show();
                else {

                    // The error handler matches sendCustomRequest's default: it hides the dialog,
                    // logs and toasts.
                    VolleyMultipartRequest jsonRequest =
                            new VolleyMultipartRequest(Request.Method.POST, urlREQUEST, onSuccess, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    try {
                                        Utility.hideProgressDialog();
                                        CustomLogger.log("CORE JSON ERR", error.getMessage());
                                        Toast.makeText(mContext, "Network Error Occurred", Toast.LENGTH_LONG).show();
                                        CustomLogger.report(mContext, error, "REPORTED_URL : " + urlREQUEST);
                                    } catch (Exception ex) {
                                        CustomLogger.report(mContext, ex, "REPORTED_URL : " + urlREQUEST);
                                    }
                                }

                            }) {

                                @Override
                                protected Map<String, String> getParams() {
                                    return paramsMap;
                                }

                                @Override
                                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {

                                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                                    // The part is named file_ plus the current millis with a .jpg
                                    // extension, and typed image/jpeg whatever the real file type
                                    // is.
                                    long imagename = Calendar.getInstance().getTimeInMillis();

                                    // The whole file is held in memory. The size check above keeps
                                    // the length under 40 MB, so the int cast does not overflow.
                                    byte[] bytes = new byte[(int) file.length()];

                                    try (FileInputStream fis = new FileInputStream(file)) {
                                        //read file into bytes[]
                                        fis.read(bytes);
                                    } catch (IOException e) {
                                        // Volley hands this to the error listener, so no empty
                                        // file is sent.
                                        throw new RuntimeException("Could not read " + file, e);
                                    }

                                    // The bytes are keyed by the fileparam name, so the server
                                    // finds them under that field.
                                    params.put(fileParam, new VolleyMultipartRequest.DataPart("file_" + imagename + ".jpg", bytes, "image/jpeg"));

                                    return params;
                                }
                            };

                    // The multipart overload of add applies a 240 s timeout with no retry.
                    VolleyRequester.getInstance(mContext).add(jsonRequest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
