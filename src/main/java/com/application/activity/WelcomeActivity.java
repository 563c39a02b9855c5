/*
 * Runs the first sign-in step: the user enters a mobile number or email and must tick the terms
 * checkbox before continuing. checkValues checks, in order, for a pending request, empty input and
 * an unticked box. doFireBaseSignUp then validates the format for the chosen mode and posts the
 * identifier with the stored "FcmToken". An error code "000" in response_receiving passes the
 * identifier to VerifyActivity as "UserMobile", and any other answer shows the server's message.
 * Pressing back asks for confirmation before closing.
 */
package com.application.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.preferences.UserPreferences;
import com.application.utility.AppConstants;
import com.application.utility.FileLog;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    /**
     * Log tag under which response_receiving writes each server answer.
     */
    private static final String TAG = "NEWUSERREG";

    /**
     * Set just before the request is sent and cleared when the answer arrives; while it is set,
     * checkValues only shows a wait message.
     */
    private boolean isProcessing = false;
    private ImageView newSignUpAct_aiv_close;
    private EditText firstSignUpFrag_et_mobile;
    private Button firstSignUpFrag_btn_continue;

    /**
     * Must be ticked before checkValues lets any request go out.
     */
    private CheckBox activityLoginPrivacyCbx;
    private TextView activityLoginPrivacyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Toolbar toolbar = findViewById(R.id.signup_toolbar);
        setSupportActionBar(toolbar);
        initializeIds();
        setListeners();
    }

    private void initializeIds() {
        newSignUpAct_aiv_close = findViewById(R.id.newSignUpAct_aiv_close);
        firstSignUpFrag_et_mobile = findViewById(R.id.firstSignUpFrag_et_mobile);
        firstSignUpFrag_btn_continue = findViewById(R.id.firstSignUpFrag_btn_continue);
        activityLoginPrivacyCbx = findViewById(R.id.activitySignUpFragPrivacyCbx);

        activityLoginPrivacyTv = findViewById(R.id.activitySignUpFragPrivacyTv);


    }

    private void setListeners() {
        newSignUpAct_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        firstSignUpFrag_btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValues();

            }
        });
        activityLoginPrivacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The target comes from the "TncLink" preference; the catch keeps a missing
                    // link, or one no installed app can open, from crashing the screen, and only
                    // prints the stack trace.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UserPreferences.getPreferences(WelcomeActivity.this, "TncLink")));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Writes the trimmed text back, so the field shows what is validated and sent.
     */
    private void trimTextValues() {
        firstSignUpFrag_et_mobile.setText(firstSignUpFrag_et_mobile.getText().toString().trim());
    }

    private void resetTextValues() {
        firstSignUpFrag_et_mobile.setText("");
    }

    public void checkValues() {
        trimTextValues();
        String user_input = firstSignUpFrag_et_mobile.getText().toString().trim();
        int signUpType;
        if (user_input.contains("@"))
            signUpType = AppConstants.LOGIN_MODE.MODE_EMAIL;
        else
            signUpType = AppConstants.LOGIN_MODE.MODE_MOBILE;

        // Checks run cheapest first; the format check for the chosen mode is left to
        // doFireBaseSignUp.
        if (isProcessing) {
            Toast.makeText(WelcomeActivity.this, "Wait Processing your last request", Toast.LENGTH_SHORT).show();
        } else if (user_input.equals("")) {
            firstSignUpFrag_et_mobile.requestFocus();
            Toast.makeText(WelcomeActivity.this, "Enter Your Mobile Number or Email ID", Toast.LENGTH_SHORT).show();

        } else if (!activityLoginPrivacyCbx.isChecked()) {
            Toast.makeText(WelcomeActivity.this, "Please accept the terms and privacy policy to continue using the app.", Toast.LENGTH_SHORT).show();

        } else {
            doFireBaseSignUp(signUpType, user_input);
        }
    }

    private void doFireBaseSignUp(int signUpType, String user_input) {

        // The "FcmToken" preference goes out with every sign-up request.
        String FcmToken = UserPreferences.getPreferences(WelcomeActivity.this, "FcmToken");
        Map<String, String> rawParams = new HashMap<>();
        rawParams.put("FcmToken", FcmToken);
        if (signUpType == AppConstants.LOGIN_MODE.MODE_MOBILE) {
            // A failed format check returns before isProcessing is raised, so the user can correct
            // the input and tap again.
            if (!Utility.isValidMobile(user_input)) {
                firstSignUpFrag_et_mobile.requestFocus();
                Toast.makeText(WelcomeActivity.this, "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }
            rawParams.put("Mobile", user_input);
        } else if (signUpType == AppConstants.LOGIN_MODE.MODE_EMAIL) {
            if (!Utility.isValidEmail(user_input)) {
                firstSignUpFrag_et_mobile.requestFocus();
                Toast.makeText(WelcomeActivity.this, "Invalid Email ID", Toast.LENGTH_SHORT).show();
                return;
            }
            rawParams.put("Email", user_input);
        } else {
            return;
        }

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("url", "https://www.appserver.example/monetor/index.php?/Api/welcomeUser");
        requestParams.put("castto", "CodeMsg");
        requestParams.put("class", CodeMsg.class);
        requestParams.put("params", rawParams);
        // Raised only after validation passes, right before sending.
        isProcessing = true;
        ServerCallHandler.sendCustomRequest(WelcomeActivity.this, requestParams, response_receiving, true);

    }

    Response.Listener response_receiving = new Response.Listener<CodeMsg>() {
        @Override
        public void onResponse(CodeMsg response) {
            // The field is read again when the answer arrives, so any edit made while waiting is
            // what gets passed on.
            String user_input = firstSignUpFrag_et_mobile.getText().toString().trim();
            Utility.hideProgressDialog();
            isProcessing = false;
            // Logs the whole answer as JSON, including the literal "null" when the answer is null.
            FileLog.e(TAG, new Gson().toJson(response));

            if (response != null) {
                if (response.getErrorcode().equals("000")) {
                    Bundle bundle = new Bundle();
                    // The key matches what VerifyActivity.getIntentValues reads; an email is also
                    // passed under this key.
                    bundle.putString("UserMobile", user_input);
                    goForActivity(VerifyActivity.class, true, bundle, false);
                } else {
                    Toast.makeText(WelcomeActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WelcomeActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };



    @Override
    public void onBackPressed() {
        // Back does not leave directly; the dialog decides whether the screen finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Incomplete Login");
        builder.setMessage("Do you want to leave it?");

        // Not cancelable, so tapping outside or pressing back cannot dismiss it; the user must
        // choose a button.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // "No" just lets the dialog close and keeps the user on this screen.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
                return;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
