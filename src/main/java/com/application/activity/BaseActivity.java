/*
 * Base activity shared by the app's screens. It gives them helpers that open another screen, show
 * an image, or hand a video or audio link to an outside player through an ACTION_VIEW intent, plus
 * a lookup of the stored user id.
 */
package com.application.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.application.utility.Utility;

public class BaseActivity extends AppCompatActivity {
    /**
     * Request code used by goForActivity whenever a screen is started for a result.
     */
    public static final int REQUEST_CODE = 4012;
    private static final String TAG = BaseActivity.class.getSimpleName();

    public void goForLargeImage(String strLargeImage) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("type_image", strLargeImage);
            // The image reference travels to ImageDetailsActivity as the "type_image" extra, and
            // the current screen stays open.
            goForActivity(ImageDetailsActivity.class, false, bundle, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void goForPlayVideo(String strDocURL) {
        try {

            String url = Utility.getFilePathFromUrl(strDocURL);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/*";
            intent.setDataAndType(Uri.parse(url), type);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Media Player Found", Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForPlayAudio(String strDocURL) {
        try {

            String url = Utility.getFilePathFromUrl(strDocURL);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "audio/*";
            intent.setDataAndType(Uri.parse(url), type);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Media Player Found", Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void goForActivity(Class ToClass, boolean intentFlag, Bundle bundle, boolean isForResult) {
        Intent intent = new Intent(this, ToClass);
        if(bundle!=null)
        {
            intent.putExtras(bundle);
        }
        if(isForResult) {
            startActivityForResult(intent, REQUEST_CODE);
        }else{
            startActivity(intent);
        }
        // When intentFlag is set, the current screen finishes right after starting the next one
        // and leaves the back stack.
        if(intentFlag) {
            finish();
        }

    }

    /**
     * Returns an empty string if reading the "UserID" preference throws.
     */
    protected String getUserID() {
        String strUserID = "";
        try {

            strUserID = UserPreferences.getPreferences(this, "UserID");

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return strUserID;
    }
}
