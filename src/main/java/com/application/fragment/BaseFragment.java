/*
 * Gives fragments shared helpers for leaving the current screen: starting another activity with
 * optional extras, an optional result request and an optional finish of the host, and handing
 * image, video or audio paths to a viewer. The image helper goes through goForActivity. The video
 * and audio helpers turn the path with Utility.getFilePathFromUrl into an ACTION_VIEW intent with
 * a wildcard MIME type, so any installed player can answer. It also reads the stored user ID,
 * falling back to an empty string when the read throws.
 */
package com.application.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.application.activity.ImageDetailsActivity;
import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.application.utility.Utility;

public class BaseFragment extends Fragment {
    /**
     * Request code that goForActivity passes when a result is asked for, so a result handler must
     * compare against this same value.
     */
    public static final int REQUEST_CODE = 5012;
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Opens ImageDetailsActivity with the path under the "type_image" key; any exception is
     * printed and swallowed, so the caller carries on.
     */
    public void goForLargeImage(String path) {
        try {
            Bundle args = new Bundle();
            args.putString("type_image", path);
            goForActivity(ImageDetailsActivity.class, false, args, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForPlayVideo(String path_orig) {
        try {
            String path = Utility.getFilePathFromUrl(path_orig);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "video/*");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No Media Player Found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForPlayAudio(String path_orig) {
        try {
            String path = Utility.getFilePathFromUrl(path_orig);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "audio/*");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No Media Player Found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForActivity(Class clz, boolean isFinish, Bundle bundle, boolean isResult) {
        Intent i = new Intent(getActivity(), clz);
        // Extras are attached only for a non-null bundle, so callers may pass null when nothing
        // needs sending.
        if (bundle != null)
            i.putExtras(bundle);
        if (isResult) {
            startActivityForResult(i, BaseFragment.REQUEST_CODE);
        } else {
            startActivity(i);
        }
        // Finishing after the start call lets the new screen replace the host; the null check
        // covers a fragment that is no longer attached.
        if (isFinish) {
            FragmentActivity activity = getActivity();
            if (activity != null)
                activity.finish();
        }
    }

    protected String getUserID(Activity activity) {
        String userIdChat = "";
        try {
            // If this read throws, the error is logged and the empty string set above is returned.
            userIdChat = UserPreferences.getPreferences(activity, "UserID");
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return userIdChat;
    }
}
