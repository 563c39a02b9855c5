/*
 * Shows and edits the signed-in user's profile. The screen first draws the name, about text,
 * contact lines and two toggles from UserPreferences, then fetches a fresh profile from the
 * server. The initial fetch and each update request share one listener, which stores the returned
 * user into preferences, reloads the cached fields and redraws. Editing the about text or flipping
 * either toggle sends a full update. A new picture goes through a source dialog, a permission
 * check and the cropper library, then a multipart upload on a background thread; its result comes
 * back through the broadcast receiver delegate, which is registered only between onResume and
 * onPause.
 */
package com.application.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Response;
import com.application.beans.User;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.networkmodel.CodeMsgDataArr;
import com.application.preferences.UserPreferences;
import com.application.uploadfile.SingleUploadBroadcastReceiver;
import com.application.utility.FileLog;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends BaseActivity implements SingleUploadBroadcastReceiver.Delegate {

    private static final String TAG = "ProfileActivity";
    /**
     * Set by getSavedFontSize from preferences, or from a resource default when empty. The value
     * is parsed with Integer.parseInt, so a non-numeric stored value throws NumberFormatException
     * during onCreate. It is static, so every instance shares it.
     */
    private static int fontSize = 14;


    /**
     * Request codes for the picker and camera intents. onActivityResult tells results apart by
     * these and by the cropper's own CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static final int INTENT_PHOTO = 1001;
    private static final int INTENT_CAMERA = 1002;
    /**
     * Sent with both the camera and the storage permission requests in askSourceFileDialog.
     */
    private final int REQUEST_ID_CAMERA_PERMISSIONS = 1013;
    /**
     * Set by getPhotoFromCamera before the capture intent starts and read back for INTENT_CAMERA.
     * The camera writes the image to this location instead of returning it in the result Intent.
     */
    private Uri cameraFileUri;
    /**
     * getIntents loads hostCode, fcmToken and userAbout from preferences, and setTextView loads
     * userProfilePic. Each is an empty string until then.
     */
    private String hostCode = "", fcmToken = "", userProfilePic = "", userAbout = "";


    private ProgressBar profileAct_pbar_processing;
    private ImageView profileAct_iv_profile, profileAct_iv_profile_edit, profileAct_aiv_close;

    private TextView profileAct_tv_name, profileAct_tv_about, profileAct_tv_emailid, profileAct_tv_mobile;
    private CheckBox profileAct_cb_hideme, profileAct_cb_notification;


    /**
     * Handles the replies to both the profile fetch and every update request. The progress views
     * are hidden first whatever the outcome.
     */
    Response.Listener response_receiving = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr response) {
            Utility.hideProgressDialog();
            profileAct_pbar_processing.setVisibility(View.GONE);
            if (response != null) {
                // On error code "000", the first data row is stored in preferences through User.
                // getIntents then reloads the code, token and about text, so the redraw below uses
                // the server's values.
                if (response.getErrorcode().equals("000")) {
                    JsonArray arr_data = response.getData();
                    // An empty data array leaves preferences untouched, and the redraw then shows
                    // the earlier values.
                    if (arr_data.size() > 0) {
                        User user = new User();
                        user.dataSetter(arr_data.get(0).getAsJsonObject());
                        user.updateSharedPreference(ProfileActivity.this, false);
                        getIntents();
                    }
                } else {
                    Toast.makeText(ProfileActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ProfileActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
            // This always runs, even on an error code or a null response, so the screen is redrawn
            // from preferences either way.
            processAfterApi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // getIntents must run before processAfterApi because setTextView reads userAbout.
        // initializeIds must also come first, because both later steps touch the view fields.
        getIntents();
        getSavedFontSize();
        initializeIds();


        // Draws the cached values at once so the screen is filled while the fetch on the next line
        // runs. The reply redraws the screen again.
        processAfterApi();
        pullDataFromApi(false);
    }

    private void processAfterApi() {
        // The toggles are drawn from preferences with their listeners off, so a redraw sends no
        // update.
        profileAct_cb_hideme.setOnCheckedChangeListener(null);
        profileAct_cb_notification.setOnCheckedChangeListener(null);
        setTextView();
        // Listeners are attached only after setTextView has set the checked states, so those
        // setChecked calls never fire updateUserProfile. Each call replaces every listener on
        // these views.
        setListeners();
    }

    /**
     * Posts the user code and FCM token to the profile endpoint and hands the reply, parsed as
     * CodeMsgDataArr, to response_receiving. isForBackground goes to ServerCallHandler unchanged;
     * onCreate passes false.
     */
    private void pullDataFromApi(boolean isForBackground) {
        profileAct_pbar_processing.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", hostCode);
        params.put("FcmToken", fcmToken);

        Map<String, Object> requestParams_from_web = new HashMap<>();
        requestParams_from_web.put("url", "https://api.example/monetor/index.php?/Api/getProfile");
        // "castto" carries the simple class name and "class" the Class object, and both name the
        // same reply type for ServerCallHandler.
        requestParams_from_web.put("castto", CodeMsgDataArr.class.getSimpleName());
        requestParams_from_web.put("class", CodeMsgDataArr.class);
        requestParams_from_web.put("params", params);
        ServerCallHandler.sendCustomRequest(ProfileActivity.this, requestParams_from_web, response_receiving, isForBackground);
    }

    private void setListeners() {
        profileAct_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        profileAct_iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large view opens only when a picture URL is stored. With an empty URL, the
                // tap does nothing.
                if (!TextUtils.isEmpty(userProfilePic)) goForLargeImage(userProfilePic);
            }
        });
        profileAct_iv_profile_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSourceFileDialog();
            }
        });
        profileAct_tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askUserAbout();
            }
        });
        // Either toggle sends both toggle states and the about text together, so each change is a
        // full profile update rather than a single field.
        profileAct_cb_hideme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateUserProfile();
            }
        });
        profileAct_cb_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateUserProfile();
            }
        });
    }

    /**
     * Builds a dialog prefilled with the current about text. Update and Reset both go through
     * setUserAbout, which saves and sends the text. Close only dismisses, so nothing changes.
     */
    private void askUserAbout() {
        final Dialog about_dialog = new Dialog(ProfileActivity.this, R.style.DialogTheme);
        about_dialog.setCancelable(true);
        about_dialog.setContentView(R.layout.layout_about);

        ImageView dialog_iv_close = about_dialog.findViewById(R.id.dialog_iv_close);
        final EditText userabout_et_about = about_dialog.findViewById(R.id.userabout_et_about);
        Button about_btn_update = about_dialog.findViewById(R.id.about_btn_update);
        Button about_btn_reset = about_dialog.findViewById(R.id.about_btn_reset);

        userabout_et_about.setText(userAbout);
        dialog_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                about_dialog.dismiss();
            }
        });
        about_btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String about_info = userabout_et_about.getText().toString();
                // Only an exactly empty entry is rejected. Whitespace such as "  " passes and is
                // saved.
                if (about_info.equals("")) {
                    Toast.makeText(ProfileActivity.this, "Enter About", Toast.LENGTH_SHORT).show();
                    return;
                }
                about_dialog.dismiss();
                setUserAbout(about_info);
            }
        });
        about_btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                about_dialog.dismiss();
                // Reset stores the same default greeting that getIntents falls back to when no
                // about text is saved.
                setUserAbout("Hi there i am using xText!");
            }
        });

        about_dialog.show();
        Window dialog_window = about_dialog.getWindow();
        // The dialog spans the screen width, wraps its content height and sits at the bottom of
        // the screen.
        dialog_window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog_window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Updates the field, the preferences and the label before the server call, so the new text
     * shows even if the request fails. A successful reply later reloads userAbout from preferences
     * after the returned user is stored.
     */
    private void setUserAbout(String userAbout) {
        this.userAbout = userAbout;
        UserPreferences.setPreferences(ProfileActivity.this, "UserAbout", this.userAbout);
        profileAct_tv_about.setText(this.userAbout + "\n" + getString(R.string.click_to_edit_about));
        updateUserProfile();
    }

    /**
     * Reads the toggles' current checked state. When a listener calls this, the new state is
     * already applied. A checked toggle maps to "on" and an unchecked one to "off", which are the
     * values setTextView compares against.
     */
    private void updateUserProfile() {
        profileAct_pbar_processing.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", hostCode);
        params.put("UserProfileHide", profileAct_cb_hideme.isChecked() ? "on" : "off");
        params.put("UserFcmPush", profileAct_cb_notification.isChecked() ? "on" : "off");
        params.put("UserAbout", userAbout);

        Map<String, Object> requestParams_from_web = new HashMap<>();
        requestParams_from_web.put("url", "https://api.example/monetor/index.php?/Api/updateProfile");
        requestParams_from_web.put("castto", CodeMsgDataArr.class.getSimpleName());
        requestParams_from_web.put("class", CodeMsgDataArr.class);
        requestParams_from_web.put("params", params);
        ServerCallHandler.sendCustomRequest(ProfileActivity.this, requestParams_from_web, response_receiving, false);
    }

    /**
     * Everything comes from preferences except the about text, which comes from the userAbout
     * field, so getIntents must run first. The comparison with "on" ignores case, so "ON" also
     * counts; any other value, including an empty one, means off.
     */
    private void setTextView() {
        String userName = UserPreferences.getPreferences(ProfileActivity.this, "UserName");
        String userEmail = UserPreferences.getPreferences(ProfileActivity.this, "UserEmail");
        String userMobile = UserPreferences.getPreferences(ProfileActivity.this, "UserMobile");
        String userProfileHide = UserPreferences.getPreferences(ProfileActivity.this, "UserProfileHide");
        String userNotification = UserPreferences.getPreferences(ProfileActivity.this, "UserFcmPush");
        userProfilePic = UserPreferences.getPreferences(ProfileActivity.this, "UserProfilePicture");
        profileAct_tv_name.setText(userName);
        profileAct_tv_about.setText(userAbout + "\n" + getString(R.string.click_to_edit_about));
        profileAct_tv_emailid.setText("Email ID : " + userEmail);
        profileAct_tv_mobile.setText("Mobile : " + userMobile);

        if (userProfileHide.equalsIgnoreCase("on")) {
            profileAct_cb_hideme.setChecked(true);
            profileAct_cb_hideme.setText("Hide My Profile");
        } else {
            profileAct_cb_hideme.setChecked(false);
            profileAct_cb_hideme.setText("Show My Profile");
        }
        if (userNotification.equalsIgnoreCase("on")) {
            profileAct_cb_notification.setChecked(true);
            profileAct_cb_notification.setText("Notifications Enabled");
            // The notification value is written back in normal form. For example, a stored "ON"
            // becomes "on" and an empty value becomes "off".
            UserPreferences.setPreferences(ProfileActivity.this, "UserFcmPush", "on");
        } else {
            profileAct_cb_notification.setChecked(false);
            profileAct_cb_notification.setText("Notifications Disabled");
            UserPreferences.setPreferences(ProfileActivity.this, "UserFcmPush", "off");
        }
        // An empty picture URL skips loading and leaves whatever the view already shows, such as a
        // freshly cropped image. Picasso shows the placeholder while loading and on failure.
        if (!TextUtils.isEmpty(userProfilePic)) {
            Picasso.with(ProfileActivity.this)
                    .load(userProfilePic)
                    .error(R.drawable.user_placeholder)
                    .placeholder(R.drawable.user_placeholder)
                    .into(profileAct_iv_profile);
        }
    }

    /**
     * Binds the view fields. It must run before any method that touches them, or those calls hit
     * null fields.
     */
    private void initializeIds() {
        profileAct_pbar_processing = findViewById(R.id.profileAct_pbar_processing);
        profileAct_tv_name = findViewById(R.id.profileAct_tv_name);
        profileAct_tv_about = findViewById(R.id.profileAct_tv_about);
        profileAct_tv_emailid = findViewById(R.id.profileAct_tv_emailid);
        profileAct_tv_mobile = findViewById(R.id.profileAct_tv_mobile);
        profileAct_cb_hideme = findViewById(R.id.profileAct_cb_hideme);
        profileAct_cb_notification = findViewById(R.id.profileAct_cb_notification);

        profileAct_aiv_close = findViewById(R.id.profileAct_aiv_close);
        profileAct_iv_profile = findViewById(R.id.profileAct_iv_profile);
        profileAct_iv_profile_edit = findViewById(R.id.profileAct_iv_profile_edit);
    }

    /**
     * Loads the user code, token and about text from preferences. It is called once at start and
     * again after each successful server reply. An empty about text falls back to the default
     * greeting.
     */
    private void getIntents() {
        hostCode = UserPreferences.getPreferences(ProfileActivity.this, "UserCode");
        fcmToken = UserPreferences.getPreferences(ProfileActivity.this, "FcmToken");
        userAbout = UserPreferences.getPreferences(ProfileActivity.this, "UserAbout");
        if (TextUtils.isEmpty(userAbout)) {
            userAbout = "Hi there i am using xText!";
        }
    }

    /**
     * An empty stored value falls back to the default_fontsize string resource, which must hold an
     * integer for parseInt to succeed.
     */
    private void getSavedFontSize() {
        String fontsize = UserPreferences.getPreferences(ProfileActivity.this, "FontSize");
        if (fontsize.equals(""))
            fontsize = getString(R.string.default_fontsize);
        fontSize = Integer.parseInt(fontsize);
    }

    /**
     * Both buttons end in the same no-argument beginCrop, so the choice only decides which
     * permission is checked; the cropper's own picker then offers the sources. When the permission
     * is missing, an explanation dialog appears instead. Assign requests the permission and Later
     * does nothing, and no crop starts in either case.
     */
    private void askSourceFileDialog() {
        try {
            AlertDialog.Builder alertDialogs = new AlertDialog.Builder(ProfileActivity.this);
            alertDialogs.setTitle("Select Source")
                    .setCancelable(true)
                    .setMessage("Select picture source to proceed")
                    .setNegativeButton("CAMERA", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (ActivityCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                AlertDialog.Builder permissionForCamera = new AlertDialog.Builder(ProfileActivity.this);
                                permissionForCamera.setCancelable(false);
                                permissionForCamera.setTitle("Required Camera Permission");
                                permissionForCamera.setMessage("Kindly grant it to get image from camera.");
                                permissionForCamera.setPositiveButton("Assign", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA},
                                                REQUEST_ID_CAMERA_PERMISSIONS);
                                    }
                                });
                                permissionForCamera.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                permissionForCamera.create().show();
                            } else {
                                // With no source URI, the cropper library opens its own picker.
                                // The crop result comes back to onActivityResult with
                                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                                beginCrop();
                            }
                        }
                    })
                    .setPositiveButton("GALLERY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The gallery path checks the write storage permission and requests it
                            // with the same request code as the camera path.
                            if (ActivityCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                AlertDialog.Builder permissionForGallery = new AlertDialog.Builder(ProfileActivity.this);
                                permissionForGallery.setCancelable(false);
                                permissionForGallery.setTitle("Required Storage Permission");
                                permissionForGallery.setMessage("Kindly grant it to get image from storage.");
                                permissionForGallery.setPositiveButton("Assign", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_ID_CAMERA_PERMISSIONS);
                                    }
                                });
                                permissionForGallery.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                permissionForGallery.create().show();
                            } else {
                                beginCrop();
                            }
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create()
                    .show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, so the tap then
            // does nothing.
            e.printStackTrace();
        }
    }


    /**
     * Opens a system picker limited to images. The chosen URI comes back to onActivityResult under
     * INTENT_PHOTO and is then sent to the cropper.
     */
    private void getPhotoFromGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK);

            i.setType("image/*");
            startActivityForResult(i, INTENT_PHOTO);
        } catch (Exception e) {
            FileLog.e("PROFILE_ACTIVITY", e);
        }
    }

    /**
     * Creates the output file first. When isAboveNougat is true, the file is wrapped in a
     * FileProvider content URI, because newer Android versions reject file URIs shared with other
     * apps; otherwise a plain file URI is used. A null file shows a toast and starts nothing.
     */
    private void getPhotoFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = Utility.getOutputMediaFile();
            if (file != null) {
                if (Utility.isAboveNougat())
                    cameraFileUri = FileProvider.getUriForFile(this, "com.torvaren.xtext", file);
                else
                    cameraFileUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
                startActivityForResult(intent, INTENT_CAMERA);
            } else {
                Toast.makeText(this, "Camera feature not working right now.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            FileLog.e("PROFILE_ACTIVITY", e);
        }
    }

    @Override
    protected void onPause() {
        // The receiver is registered only while the activity is resumed, so upload callbacks that
        // arrive while it is paused do not reach this screen.
        singleUploadBroadcastReceiver.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        singleUploadBroadcastReceiver.register(this);
    }

    /**
     * Created with the activity, so it exists before the first onResume registers it. The same
     * instance is also passed to sendMultiRequest.
     */
    private final SingleUploadBroadcastReceiver singleUploadBroadcastReceiver = new SingleUploadBroadcastReceiver();

    /**
     * Upload progress callbacks are left empty, so the screen shows no upload progress.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

    }

    /**
     * Only a 2xx serverResponseCode counts as updated.
     */
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        try {
            // Integer division keeps the hundreds digit. For example, 201 / 100 = 2 passes, while
            // 404 / 100 = 4 and 500 / 100 = 5 show the failure toast.
            if (serverResponseCode / 100 != 2) {
                Toast.makeText(this, "Profile Picture Update Failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, "Profile Successfully Updated.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload errors and cancellations show nothing to the user.
     */
    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result of the crop screen
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The cropped image is shown locally at once, before the upload completes.
                    profileAct_iv_profile.setImageURI(resultUri);

                    //Upload
                    uploadImageToServer(resultUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // On a crop error, the library's exception is only printed, and no upload
                    // starts.
                    Exception error = result.getError();
                    error.printStackTrace();
                }
            } else if (requestCode == INTENT_PHOTO) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    beginCrop(uri);
                }
            } else if (requestCode == INTENT_CAMERA) {
                if (resultCode == RESULT_OK) {
                    // Crops the file the camera wrote to the URI saved in cameraFileUri before the
                    // capture started.
                    beginCrop(cameraFileUri);
                }
            }
        } catch (Exception e) {
            FileLog.e("PROFILE_ACTIVITY", e);
        }
    }

    /**
     * Uses no source image, a square 1:1 aspect ratio and guidelines shown on the crop area.
     */
    private void beginCrop() {
        try {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the given image with the same square ratio, but leaves the guidelines at the
     * library default.
     */
    private void beginCrop(Uri source) {
        try {
            CropImage.activity(source)
                    .setAspectRatio(1, 1)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends the multipart request on a new thread, so this method returns at once. The
     * file goes under the form field "File" along with the user code and token. The outcome
     * reaches onCompleted through singleUploadBroadcastReceiver, and only while that receiver is
     * registered.
     */
    private void uploadImageToServer(final Uri imageUri) {
        new Thread() {
            public void run() {
                String imagename = "BG_" + Calendar.getInstance().getTimeInMillis() + ".png";
                HashMap<String, String> params = new HashMap<>();
                params.put("UserCode", hostCode);
                params.put("FcmToken", fcmToken);

                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("url", "https://api.example/monetor/index.php?/Api/updateProfilePicture");
                // The upload reply is typed as CodeMsg rather than CodeMsgDataArr, because it does
                // not go through response_receiving and so does not refresh preferences.
                requestParams.put("castto", CodeMsg.class.getSimpleName());
                requestParams.put("class", CodeMsg.class);
                requestParams.put("params", params);
                requestParams.put("fileparam", "File");

                ServerCallHandler.sendMultiRequest(ProfileActivity.this, ProfileActivity.this, imageUri, requestParams, singleUploadBroadcastReceiver);
            }
        }.start();
    }
}
