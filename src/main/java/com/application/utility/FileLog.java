/*
 * Writes diagnostics to the Android log, and can append text blocks to a log file in shared
 * external storage. The logging methods are static and each catches its own exceptions, so a
 * logging failure never reaches the caller. getInstance lazily creates one shared FileLog through
 * double-checked locking.
 */
package com.application.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class FileLog {
    //region Variable - Global
    private static volatile FileLog Instance = null;
    private File currentFile = null;
    //endregion

    //region Function - Public
    public static void e(String TAG, Exception exception) {
        try {
            // Prints the full stack trace as well as logging the exception's one-line toString
            // under the tag.
            exception.printStackTrace();
            Log.e(TAG, exception.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String TAG, String msg) {
        try {
            Log.e(TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void app(String log_tag, String activity_name) {
        try {
            Log.e(log_tag, activity_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fileLog(String TAG, String content, String type) {
        try {
            // The log folder sits under the public DCIM directory; a false result from mkdirs is
            // ignored, and a failure then surfaces when the file is opened.
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/com.appvendor.xtext26/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            //Create New File
            File file_new = new File(folder, "Logfile.txt");

            try {
                // createNewFile does nothing if the file already exists, and opening the stream
                // with append set to true keeps earlier entries.
                file_new.createNewFile();
                // Both close even when the write fails.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file_new, true);
                     OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream)) {
                    // Each entry starts with a separator line holding the current epoch time in
                    // milliseconds and the given type, followed by the content.
                    myOutWriter.append("\n\n================== " +
                            Calendar.getInstance().getTimeInMillis() + " " + type + " ================== \n\n" + content);
                }
            } catch (Exception e) {
                // Write failures are logged here and not passed to the outer catch, which handles
                // only errors from locating or creating the folder.
                Log.e(TAG, "File write failed: " + e.toString());
            }
        } catch (Exception e) {
            e(TAG, e);
        }
    }
    //endregion

    //region Instance
    public static FileLog getInstance() {
        // Reading the volatile field into a local means the fully initialized instance is read
        // once on the fast path, without taking the lock.
        FileLog localInstance = Instance;
        if (localInstance == null) {
            synchronized (FileLog.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    // Re-checking inside the lock stops two threads that both saw null from each
                    // creating an instance.
                    Instance = localInstance = new FileLog();
                }
            }
        }
        return localInstance;
    }
    //endregion
}
