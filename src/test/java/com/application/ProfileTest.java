/*
 * Walks ProfileActivity through one long flow against the stub server. The screen first shows a
 * cached name, then the fetched profile, then the about dialog with empty, updated and reset text,
 * then the hide and notification toggles, and finally a new picture that is picked, cropped and
 * uploaded. Each step that calls the server is followed by settle and then by a read of the stored
 * record through stub. The picture step chains the permission request, the cropper activity's
 * result and the upload service, each driven by hand through Robolectric.
 */
package com.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.application.activity.ProfileActivity;
import com.application.beans.User;
import com.application.preferences.UserPreferences;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torvaren.xtext.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiServer;

/**
 * Profile: cached then fetched profile, about text, the two toggles, and a new picture cropped and uploaded.
 * NATIVE graphics: the screen shows the cropped JPEG (setImageURI) before the upload.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends Harness {

    /**
     * The signed-in user's code, set at the start of the test and read by stub.
     */
    private String code;

    /**
     * Returns the stub server's stored record for that user, so the assertions see what the app
     * actually sent.
     */
    private Map<String, String> stub() {
        return ApiServer.user(code);
    }

    /** Waits for the answer to the profile call on its way: the screen's bar shows until then. */
    private static void settle(ProfileActivity profile) {
        await(() -> profile.findViewById(R.id.profileAct_pbar_processing).getVisibility() == View.GONE);
    }

    /**
     * Opens the about dialog by tapping the about text, types into its field and taps the given
     * button, which is update or reset below.
     */
    private static void about(ProfileActivity profile, String text, int button) {
        profile.findViewById(R.id.profileAct_tv_about).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userabout_et_about)).setText(text);
        dialog.findViewById(button).performClick();
    }

    /** Taps a button of the latest (androidx) alert dialog; the dialog handles it on the main looper. */
    private static void tapDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profile() throws Exception {
        User user = signIn("9015000003");
        code = user.getUserCode();
        UserPreferences.setPreferences(app(), "UserName", "Cached Name");
        UserPreferences.setPreferences(app(), "UserAbout", "Cached about");
        // The server's name differs from the cached one, so the switch from cached to fetched is
        // visible on screen.
        ApiServer.call("getProfile", "UserCode", code, "UserName", "Server Name");
        // Changed on the tablet too: both toggles differ from the cached ones, and redrawing them sends nothing.
        ApiServer.call("updateProfile", "UserCode", code, "UserAbout", "Written on my tablet", "UserProfileHide", "on", "UserFcmPush", "off");
        // Only created, not started, so the name read next comes from preferences before any
        // fetch.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).create();
        ProfileActivity profile = controller.get();
        TextView name = profile.findViewById(R.id.profileAct_tv_name);
        assertEquals("Cached Name", name.getText().toString());
        controller.start().resume().visible();
        settle(profile);
        assertEquals("Server Name", name.getText().toString());
        // The shown about text is the server's text followed by a line break and the tap-to-edit
        // hint.
        assertEquals("Written on my tablet\n" + profile.getString(R.string.click_to_edit_about),
                ((TextView) profile.findViewById(R.id.profileAct_tv_about)).getText().toString());
        assertEquals("off", stub().get("UserFcmPush"));
        assertEquals("Hide My Profile", ((TextView) profile.findViewById(R.id.profileAct_cb_hideme)).getText().toString());

        // Empty text is refused with a toast, and the dialog stays open for another try.
        about(profile, "", R.id.about_btn_update);
        assertEquals("Enter About", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        about(profile, "Out testing", R.id.about_btn_update);
        settle(profile);
        assertEquals("Out testing", stub().get("UserAbout"));
        // Reset ignores the typed text and stores the default about line checked below.
        about(profile, "ignored", R.id.about_btn_reset);
        settle(profile);
        assertEquals("Hi there i am using xText!", stub().get("UserAbout"));

        // Each toggle tap sends the flipped value. Hide goes from "on" to "off", and notifications
        // go from "off" to "on".
        profile.findViewById(R.id.profileAct_cb_hideme).performClick();
        settle(profile);
        assertEquals("off", stub().get("UserProfileHide"));
        profile.findViewById(R.id.profileAct_cb_notification).performClick();
        settle(profile);
        assertEquals("on", stub().get("UserFcmPush"));
        assertEquals("Notifications Enabled", ((TextView) profile.findViewById(R.id.profileAct_cb_notification)).getText().toString());

        // A new picture: the storage permission is asked first, granted here as the device would.
        ShadowActivity shadow = shadowOf(profile);
        profile.findViewById(R.id.profileAct_iv_profile_edit).performClick();
        // The first dialog picks the gallery and the second confirms. With no storage permission
        // yet, the screen asks for it instead of going on.
        tapDialog(DialogInterface.BUTTON_POSITIVE); // GALLERY
        tapDialog(DialogInterface.BUTTON_POSITIVE); // Assign
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The permission is granted on the application as well as reported in the result, so a
        // later check against the application also sees it held.
        shadowOf(profile.getApplication()).grantPermissions(asked);
        profile.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // With the permission held, the same tap and choice start the cropper for a result.
        profile.findViewById(R.id.profileAct_iv_profile_edit).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);

        // The cropper lets the user pick a picture first: a real PNG written here.
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        File picked = new File(app().getCacheDir(), "t10_picked.png");
        Files.write(picked.toPath(), ImageViewerTest.png(60, 40));
        // The cropper's own picker request is answered with the PNG file. The cropper then
        // finishes with a result pointing at the cropped file.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Handing the cropper's result back to the profile screen starts the upload.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, cropped);

        // The app asks for the upload service; Android would start it.
        Intent[] upload = new Intent[1];
        // Polls the application's queue of started services. The one-element array lets the lambda
        // hand the captured intent out.
        await(() -> (upload[0] = shadowOf(profile.getApplication()).getNextStartedService()) != null);
        assertEquals(UploadService.class.getName(), upload[0].getComponent().getClassName());
        // Running the service by hand performs the upload. The stored URL must point into the
        // stub's files and serve exactly the cropped bytes.
        Robolectric.buildService(UploadService.class, upload[0]).create().startCommand(0, 1);
        awaitToast("Profile Successfully Updated.");
        String url = stub().get("UserProfilePicture");
        assertTrue(url, url.startsWith(ApiServer.FILES_URL));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped.getData().getPath()).toPath()), in.readAllBytes());
        }
    }
}
