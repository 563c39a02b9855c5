/*
 * Collects a free-text feedback message and posts it, with the stored UserID, to the server's
 * feedback endpoint. A tap on submit runs checkValues, which trims the field and rejects empty or
 * one-character input before sendReport builds the request. The response listener reports the
 * outcome and clears the field on success. The isProcessing flag is set just before the request
 * and cleared in the listener, so sendReport turns away a second submit while one is in flight.
 */
package com.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.preferences.UserPreferences;
import com.application.utility.Utility;
import com.torvaren.xtext.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    private ImageView feedbackAct_aiv_close;
    private EditText report_et_tellus;
    private Button report_btn_submit;
    /**
     * True from the moment a request is sent until its response listener runs; sendReport refuses
     * new submissions while it is set.
     */
    private boolean isProcessing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initializeIds();
        setListeners();
    }

    private void initializeIds() {
        feedbackAct_aiv_close = findViewById(R.id.feedbackAct_aiv_close);
        report_et_tellus = findViewById(R.id.report_et_tellus);
        report_btn_submit = findViewById(R.id.report_btn_submit);
    }

    private void setListeners() {
        feedbackAct_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        report_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValues();
            }
        });
    }

    /**
     * The field is trimmed in place first, so the user sees exactly what will be sent. For example
     * "  a " becomes "a", which has length 1 and is rejected with a toast, while "ok" goes on to
     * sendReport.
     */
    private void checkValues() {
        trimAllEditText();
        String saysMsg = report_et_tellus.getText().toString().trim();

        if (saysMsg.equals("")) {
            report_et_tellus.requestFocus();
            Toast.makeText(FeedbackActivity.this, "Please say something.", Toast.LENGTH_SHORT).show();
        } else if (saysMsg.length() < 2) {
            report_et_tellus.requestFocus();
            Toast.makeText(FeedbackActivity.this, "Please say something more...", Toast.LENGTH_SHORT).show();
        } else {
            sendReport(saysMsg);
        }
    }

    /**
     * Nothing is sent without a stored UserID. The request map tells ServerCallHandler the URL,
     * the form params and the CodeMsg class the reply is parsed into.
     */
    private void sendReport(String saysMsg) {
        String userCode = UserPreferences.getPreferences(FeedbackActivity.this, "UserID");
        if (isProcessing) {
            Toast.makeText(FeedbackActivity.this, "Wait Processing your last request", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(userCode)) {
            // Set before sending, so a double tap on submit lands in the first branch above
            // instead of starting a second request.
            isProcessing = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("UserID", userCode);
            params.put("Feedback", saysMsg);
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("url", "https://www.server.example/monetor/index.php?/Api/feedback");
            mapParams.put("castto", "CodeMsg");
            mapParams.put("class", CodeMsg.class);
            mapParams.put("params", params);
            ServerCallHandler.sendCustomRequest(FeedbackActivity.this, mapParams, response_receiving, true);
        } else {
            Toast.makeText(FeedbackActivity.this, "Please Try again.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hides the progress dialog and clears isProcessing before looking at the reply, so another
     * submission is allowed whatever the outcome. Error code "000" counts as success; any other
     * code shows the server's message, and a null reply shows a string resource.
     */
    Response.Listener response_receiving = new Response.Listener<CodeMsg>() {
        @Override
        public void onResponse(CodeMsg response) {
            Utility.hideProgressDialog();
            isProcessing = false;
            if (response != null) {
                if (response.getErrorcode().equals("000")) {
                    Toast.makeText(FeedbackActivity.this, "Successfully submitted.", Toast.LENGTH_SHORT).show();
                    clearAllEditTexts();
                } else {
                    Toast.makeText(FeedbackActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FeedbackActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void clearAllEditTexts() {
        report_et_tellus.setText("");
    }

    /**
     * Writes the trimmed text back into the field, so leading and trailing spaces disappear from
     * the screen as well as from the message.
     */
    private void trimAllEditText() {
        report_et_tellus.setText(report_et_tellus.getText().toString().trim());
    }


}
