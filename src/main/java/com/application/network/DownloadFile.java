/*
 * A background task that copies the file at the first URL argument to a local path that Utility
 * derives from that URL. It then notifies the ChatActivity. doInBackground runs off the main
 * thread and returns a status text either way. onPostExecute runs on the main thread and calls
 * onComplete whether or not the download succeeded.
 */
package com.application.network;

import android.os.AsyncTask;

import com.application.activity.ChatActivity;
import com.application.utility.FileLog;
import com.application.utility.Utility;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadFile extends AsyncTask<String, String, String> {

    private static final String TAG = "DownloadFile";
    private ChatActivity chatActivity = null;

    public DownloadFile(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... aurl) {
        int count;
        try {
            // Directories are created first so that opening the output file cannot fail for lack
            // of a parent folder.
            Utility.createDirectories();
            URL url = new URL(aurl[0]);
            // This connection is opened only to fail early. An unreachable URL throws here, before
            // any output file is created.
            url.openConnection().connect();

            String filePath = Utility.getFilePathFromUrl(aurl[0]);

            // input stream to read file - with 16k buffer - and output stream to write file; both
            // close even when a read or write fails
            try (InputStream input = new BufferedInputStream(url.openStream(), 16384);
                 OutputStream output = new FileOutputStream(filePath)) {

                // Each pass copies at most 1024 bytes. count is the number actually read, so the
                // final partial chunk is written without trailing garbage.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
            }

            return "Downloaded at: " + filePath;

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        // This is reached only through the catch above. onPostExecute ignores the text, so callers
        // cannot tell failure from success.
        return "Something went wrong";
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String message) {
        // A null activity skips the callback; otherwise it fires even after a failed download.
        if (chatActivity != null)
        chatActivity.onComplete();
    }
}
