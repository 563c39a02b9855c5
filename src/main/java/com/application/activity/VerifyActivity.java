/*
 * Runs the second sign-in step: it shows the mobile number or email handed over by the previous
 * screen, sends it with the typed code to the server, and on success stores the returned user and
 * opens MainActivity. checkValues picks email or mobile mode from the input and, unless a request
 * is already pending, calls doFireBaseLogin, whose answer arrives in response_receiving. A
 * one-second Handler loop counts down a number kept in the timer view's tag. At zero it attaches
 * listenerResend, which asks the server for a new code and restarts the count at 60.
 */
package com.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.application.beans.User;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.networkmodel.CodeMsgDataObj;
import com.application.preferences.UserPreferences;
import com.application.utility.AppConstants;
import com.application.utility.Utility;
import com.torvaren.xtext.R;

import java.util.HashMap;
import java.util.Map;

public class VerifyActivity extends BaseActivity {

    private static final String TAG = "VerifyActivity";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
     * newer instance's reference is not wiped by an older one being destroyed.
     */
    public static VerifyActivity mContext;
    /**
     * Set just before the verify request goes out and cleared in response_receiving; while it is
     * true, checkValues refuses to send another request.
     */
    private boolean isProcessing = false;
    private ImageView loginAct_aiv_close;
    /**
     * Holds the login identifier; checkValues and sendOTPResend read it and use an "@" in it to
     * choose email or mobile mode.
     */
    private TextView loginAct_et_mobile;
    private EditText loginAct_et_pass;

    private Button loginAct_btn_continue;
    private TextView loginAct_tv_resend, loginAct_tv_resend_timer;

    boolean isFromNotification = false;
    /**
     * Starts empty, so setIntentValues leaves the field as laid out when the intent carries no
     * "UserMobile" extra.
     */
    String userMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        Toolbar toolbar = findViewById(R.id.login_toolbar);
        setSupportActionBar(toolbar);
        mContext = this;
        // Order matters: extras must be read before setIntentValues shows them, views must be
        // found before listeners and the timer use them, and startTimerOfOTP runs last because it
        // reads the timer view's tag.
        getIntentValues();
        initializeIds();
        setListeners();
        setIntentValues();
        startTimerOfOTP();

    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the countdown does not touch this activity's views after it is
        // destroyed.
        handler.removeCallbacks(runnableHandle);
        if (mContext == this) mContext = null;
        super.onDestroy();
    }

    private void setIntentValues() {
        if (!TextUtils.isEmpty(userMobile)) {
            loginAct_et_mobile.setText(userMobile);
        }
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is read only when present, so a missing one keeps the field's default.
            if (intent.hasExtra("IsFromNotification")) {
                isFromNotification = intent.getBooleanExtra("IsFromNotification", false);
            }
            if (intent.hasExtra("UserMobile")) {
                userMobile = intent.getStringExtra("UserMobile");
            }
        }
    }

    private void initializeIds() {
        loginAct_aiv_close = findViewById(R.id.loginAct_aiv_close);
        loginAct_et_mobile = findViewById(R.id.loginAct_et_mobile);
        loginAct_et_pass = findViewById(R.id.loginAct_et_pass);
        loginAct_btn_continue = findViewById(R.id.loginAct_btn_continue);
        loginAct_tv_resend = findViewById(R.id.loginAct_tv_resend);
        loginAct_tv_resend_timer = findViewById(R.id.loginAct_tv_resend_timer);
    }

    private void setListeners() {
        loginAct_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Resend starts with no listener; only startTimerOfOTP attaches listenerResend, once the
        // countdown has reached zero.
        loginAct_tv_resend.setOnClickListener(null);
        loginAct_btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValues();
            }
        });

    }

    /**
     * Detaches itself first, so taps during the new countdown do nothing, then requests a code and
     * resets the tag to "60". Trace: the immediate startTimerOfOTP call shows 59, ticks one second
     * apart bring the tag to 0, and the tick after that, about 60 seconds after the tap,
     * re-enables resend.
     */
    View.OnClickListener listenerResend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loginAct_tv_resend.setOnClickListener(null);
            sendOTPResend();
            loginAct_tv_resend.setTextColor(ContextCompat.getColor(VerifyActivity.this, R.color.lightGray));
            loginAct_tv_resend_timer.setTag("60");
            loginAct_tv_resend_timer.setText("In " + 60 + " seconds");
            loginAct_tv_resend_timer.setVisibility(View.VISIBLE);
            startTimerOfOTP();
        }
    };

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity
     * and every tick runs there.
     */
    Handler handler = new Handler();
    /**
     * Each run is one tick; startTimerOfOTP reposts this runnable while the count is above zero,
     * which forms the loop.
     */
    Runnable runnableHandle = new Runnable() {
        @Override
        public void run() {
            startTimerOfOTP();
        }
    };

    // Counts down the seconds kept in the timer view's tag; enables resend when it reaches zero.
    private void startTimerOfOTP() {
        // The tag must hold a whole-number string; each tick stores the lowered count back as a
        // string so the next tick can parse it.
        int timer = Integer.parseInt(loginAct_tv_resend_timer.getTag().toString());

        if (timer < 1) {
            loginAct_tv_resend.setOnClickListener(listenerResend);
            loginAct_tv_resend_timer.setVisibility(View.GONE);
            loginAct_tv_resend.setTextColor(ContextCompat.getColor(this, R.color.white));
            // Clears any tick still queued so the loop stops here.
            handler.removeCallbacks(runnableHandle);
        } else {
            timer = timer - 1;
            loginAct_tv_resend_timer.setTag(String.valueOf(timer));
            loginAct_tv_resend_timer.setText("In " + timer + " seconds");
            handler.postDelayed(runnableHandle, 1000);
        }
    }

    private void trimTextValues() {
        // Trimmed text is written back, so the fields show exactly what checkValues sends.
        loginAct_et_mobile.setText(loginAct_et_mobile.getText().toString().trim());
        loginAct_et_pass.setText(loginAct_et_pass.getText().toString().trim());
    }

    private void resetTextValues() {
        loginAct_et_mobile.setText("");
        loginAct_et_pass.setText("");
    }

    /**
     * Handles the verify answer: hides the progress dialog and clears isProcessing for any answer,
     * then treats error code "000" as success.
     */
    Response.Listener response_receiving = new Response.Listener<CodeMsgDataObj>() {
        @Override
        public void onResponse(CodeMsgDataObj response) {
            Utility.hideProgressDialog();
            isProcessing = false;
            if (response != null) {
                if (response.getErrorcode().equals("000")) {

                    User userData = new User();
                    // The user is filled from the response data and stored in preferences before
                    // MainActivity opens.
                    userData.dataSetter(response.getData());
                    userData.updateSharedPreference(VerifyActivity.this, false);
                    goForActivity(MainActivity.class, true, null, false);

                } else {
                    Toast.makeText(VerifyActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(VerifyActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void checkValues() {
        trimTextValues();
        String login_input = loginAct_et_mobile.getText().toString().trim();
        String password_input = loginAct_et_pass.getText().toString().trim();

        // This default is always replaced by the branch below.
        int loginType = AppConstants.LOGIN_MODE.MODE_MOBILE;
        // An "@" marks the input as an email (MODE_EMAIL). Anything else is treated as a mobile
        // number (MODE_MOBILE). sendOTPResend and WelcomeActivity use the same rule.
        if (login_input.contains("@")) {
            loginType = AppConstants.LOGIN_MODE.MODE_EMAIL;
        } else {
            loginType = AppConstants.LOGIN_MODE.MODE_MOBILE;
        }

        if (isProcessing) {
            Toast.makeText(VerifyActivity.this, "Wait Processing your last request", Toast.LENGTH_SHORT).show();
        } else {
            doFireBaseLogin(loginType, login_input, password_input);
        }

    }

    private void doFireBaseLogin(int loginType, String login_input, String password_input) {
        // The "FcmToken" preference is sent with every verify request.
        String FcmToken = UserPreferences.getPreferences(VerifyActivity.this, "FcmToken");
        Map<String, String> rawParams = new HashMap<>();
        rawParams.put("Password", password_input);
        rawParams.put("FcmToken", FcmToken);
        // The identifier goes under the "Mobile" or "Email" form key depending on the mode chosen
        // in checkValues.
        if (loginType == AppConstants.LOGIN_MODE.MODE_MOBILE) {
            rawParams.put("Mobile", login_input);
        } else if (loginType == AppConstants.LOGIN_MODE.MODE_EMAIL) {
            rawParams.put("Email", login_input);
        } else {
            return;
        }

        // The map carries the request target, the response type both as a name and as a class, and
        // the form fields; sendCustomRequest gets it together with response_receiving as the
        // callback.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("url", "https://www.appserver.example/monetor/index.php?/Api/verifyUser");
        requestParams.put("castto", "CodeMsgDataObj");
        requestParams.put("class", CodeMsgDataObj.class);
        requestParams.put("params", rawParams);
        // Raised before sending, so a second tap while this request is pending is refused by
        // checkValues.
        isProcessing = true;
        ServerCallHandler.sendCustomRequest(VerifyActivity.this, requestParams, response_receiving, true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only reports the server's message; it leaves isProcessing and the countdown alone, because
     * listenerResend has already restarted the countdown.
     */
    Response.Listener response_otp_receiving = new Response.Listener<CodeMsg>() {
        @Override
        public void onResponse(CodeMsg response) {
            Utility.hideProgressDialog();
            if (response != null) {
                Toast.makeText(VerifyActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VerifyActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void sendOTPResend() {
        // Unlike checkValues, this reads the field untrimmed, so the raw text is what gets
        // validated and sent.
        String resend_input = loginAct_et_mobile.getText().toString();
        int loginType = AppConstants.LOGIN_MODE.MODE_MOBILE;
        if (resend_input.contains("@")) {
            loginType = AppConstants.LOGIN_MODE.MODE_EMAIL;
        } else {
            loginType = AppConstants.LOGIN_MODE.MODE_MOBILE;
        }

        Map<String, String> rawParams = new HashMap<>();
        if (loginType == AppConstants.LOGIN_MODE.MODE_MOBILE) {
            // Invalid input returns before any request, but listenerResend still restarts the
            // 60-second countdown after this call.
            if (!Utility.isValidMobile(resend_input)) {
                Toast.makeText(VerifyActivity.this, "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }
            rawParams.put("Mobile", resend_input);
        } else if (loginType == AppConstants.LOGIN_MODE.MODE_EMAIL) {
            if (!Utility.isValidEmail(resend_input)) {
                Toast.makeText(VerifyActivity.this, "Invalid Email ID", Toast.LENGTH_SHORT).show();
                return;
            }
            rawParams.put("Email", resend_input);
        } else {
            return;
        }

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("url", "https://www.appserver.example/monetor/index.php?/Api/resendOTP");
        requestParams.put("castto", "CodeMsg");
        requestParams.put("class", CodeMsg.class);
        requestParams.put("params", rawParams);
        ServerCallHandler.sendCustomRequest(VerifyActivity.this, requestParams, response_otp_receiving, true);

    }

}
