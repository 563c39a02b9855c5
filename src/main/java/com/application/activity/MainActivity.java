/*
 * Hosts the main dashboard: a ViewPager with a "Chat" tab and a "Monetor" tab, a settings entry,
 * and several startup requests. onCreate first posts an application check whose reply stores
 * "ShowUpdate" and, when an update is needed or the reply is unusable, moves on to SplashActivity.
 * Next it reads the notification flag, builds the tabs, and updateUserProfile either sends the
 * Firebase token to the profile endpoint or logs out when no UserCode is stored. If no name is
 * stored, a dialog asks for one and sends it to the same endpoint, and response_profile writes the
 * reply back to preferences.
 */
package com.application.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.application.adapter.BasicViewPagerAdapter;
import com.application.beans.Application;
import com.application.beans.User;
import com.application.fragment.DashChatListFragment;
import com.application.fragment.DashMonetorListFragment;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsgDataArr;
import com.application.preferences.UserPreferences;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Holds the most recently created instance; it is set in onCreate and cleared when that
     * instance is destroyed.
     */
    public static MainActivity mContext;
    public static final int GRID_ROW_ITEM = 2;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private BasicViewPagerAdapter mBasicViewPagerAdapter;
    private LinearLayout mainAct_ll_settings;
    private static final String TAG = "MainActivity";
    private boolean isProcessing = false;

    /**
     * Set from the "IsFromNotification" extra in getIntentValues; it stays false when the extra is
     * missing.
     */
    boolean isFromNotification = false;
    private String fcmToken = "";
    /**
     * hostCode is loaded from preferences in updateUserProfile and must be a field, because the
     * Firebase success callback reads it later.
     */
    private String hostCode = "";
    private String hostName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar =  findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        mContext = MainActivity.this;
        // The version check only starts a request. Its reply may arrive after the rest of onCreate
        // has run, and then it can still replace this screen with SplashActivity.
        checkForVersionCode();
        getIntentValues();
        initializeIds();
        // setListeners relies on initializeIds having already bound mainAct_ll_settings.
        setListeners();
        setIntentValues();
        updateUserProfile();
    }


    /**
     * Reports the version code, version name and package to the check endpoint. The reply is
     * parsed into CodeMsgDataArr and handled by response_receiving_appVersion.
     */
    private void checkForVersionCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("VersionCode", String.valueOf(26));
        params.put("VersionName", "1.6.1");
        params.put("PackageName", "com.example.xtext");
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("url", "https://www.server.example/monetor/index.php?/Api/checkApplication");
        mapParams.put("castto", "CodeMsgDataArr");
        mapParams.put("class", CodeMsgDataArr.class);
        mapParams.put("params", params);
        ServerCallHandler.sendCustomRequest(MainActivity.this, mapParams, response_receiving_appVersion, false);
    }

    /**
     * Every failure path ends in setAppUpdate(true): a null reply, an error code other than "000",
     * an Application status other than "000", or an exception while reading the data. For example,
     * an empty data array makes get(0) throw. Only a fully successful reply stores the terms link
     * under "TncLink" and records that no update is needed.
     */
    Response.Listener response_receiving_appVersion = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr response) {
            Utility.hideProgressDialog();
            if (response != null) {
                if (response.getErrorcode().equals("000")) {
                    try {
                        JsonObject jsonObject = response.getData().get(0).getAsJsonObject();
                        Application mApp = new Application();
                        mApp.dataSetter(jsonObject);
                        if (mApp.getStatus().equalsIgnoreCase("000")) {
                            UserPreferences.setPreferences(MainActivity.this, "TncLink", mApp.getTermsUrl());
                            setAppUpdate(false);
                        } else {
                            setAppUpdate(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setAppUpdate(true);
                    }
                } else {
                    setAppUpdate(true);
                }
            } else {
                setAppUpdate(true);
            }
        }
    };

    /**
     * Stores the flag as the string "true" or "false" under "ShowUpdate". Only true moves on to
     * SplashActivity; false leaves the dashboard in place.
     */
    private void setAppUpdate(boolean status) {
        UserPreferences.setPreferences(MainActivity.this, "ShowUpdate", String.valueOf(status));
        if (status) {
            goForActivity(SplashActivity.class, true, null, false);
        }
    }

    /**
     * With no stored UserCode the user is logged out. A stored FCM token is resent as it is. With
     * no token, Firebase is asked for one and the result is saved under "FcmToken" before sending,
     * so later launches take the stored path.
     */
    private void updateUserProfile() {
        hostCode = UserPreferences.getPreferences(MainActivity.this, "UserCode");
        fcmToken = UserPreferences.getPreferences(MainActivity.this, "FcmToken");
        hostName = UserPreferences.getPreferences(MainActivity.this, "UserName");
        if (!TextUtils.isEmpty(hostCode)) {
            if (TextUtils.isEmpty(fcmToken)) {
                // The listener is tied to this activity, so Firebase drops the callback if the
                // activity stops before the token arrives.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(MainActivity.this, new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String newToken = instanceIdResult.getToken();
                                UserPreferences.setPreferences(MainActivity.this, "FcmToken", newToken);
                                // Passes "" as the saved token so that updateToServer picks the
                                // new one.
                                updateToServer(hostCode, "", newToken);
                            }
                        });
            } else {
                updateToServer(hostCode, fcmToken, "");
            }
        } else {
            goForLogout();
        }
        // A logged-out user is not asked for a name.
        if (!TextUtils.isEmpty(hostCode) && TextUtils.isEmpty(hostName)) {
            askHostName(hostCode);
        }
    }

    /**
     * The later setCancelable(false) overrides the earlier true, so back and outside taps cannot
     * dismiss the dialog. The name is not trimmed, which means a name of only spaces is accepted.
     */
    private void askHostName(String hostCode) {
        final Dialog name_dialog = new Dialog(this, R.style.DialogTheme);
        name_dialog.setCancelable(true);
        name_dialog.setContentView(R.layout.layout_hostname);
        final EditText nickname_et_name = name_dialog.findViewById(R.id.nickname_et_name);
        Button nickname_btn_update = name_dialog.findViewById(R.id.nickname_btn_update);
        name_dialog.setCancelable(false);
        nickname_btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nickname_et_name.getText().toString();
                if (name.equals("")) {
                    Toast.makeText(MainActivity.this, "Enter you Name", Toast.LENGTH_SHORT).show();
                } else if (name.matches(".*\\d+.*")) {
                    Toast.makeText(MainActivity.this, "Check name characters", Toast.LENGTH_SHORT).show();
                } else {
                    name_dialog.dismiss();
                    setHostNameToServer(hostCode, name);
                }
            }
        });
        name_dialog.show();
        Window window = name_dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * The reply goes to response_profile, the same listener that the token update uses.
     */
    private void setHostNameToServer(String hostCode, String hostName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", hostCode);
        params.put("UserName", hostName);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("url", "https://www.server.example/monetor/index.php?/Api/getProfile");
        mapParams.put("castto", "CodeMsgDataArr");
        mapParams.put("class", CodeMsgDataArr.class);
        mapParams.put("params", params);
        ServerCallHandler.sendCustomRequest(MainActivity.this, mapParams, response_profile, true);
    }

    /**
     * On error code "000" with at least one data element, the first object is loaded into a User
     * and written to preferences with false, unlike the true that goForLogout passes. A null
     * reply, another error code or empty data leaves preferences unchanged.
     */
    Response.Listener response_profile = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr response) {
            Utility.hideProgressDialog();
            if (response != null) {
                if (response.getErrorcode().equals("000")) {
                    JsonArray jsonArray = response.getData();
                    if (jsonArray.size() > 0) {
                        User user = new User();
                        JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                        user.dataSetter(jsonObject);
                        user.updateSharedPreference(MainActivity.this, false);
                    }
                }
            }
        }
    };

    /**
     * Sends the saved token if there is one, otherwise the new one. ("", "abc") sends "abc",
     * ("xyz", "") sends "xyz", and if both are empty FcmToken is "".
     */
    private void updateToServer(String hostCode, String savedToken, String newToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", hostCode);
        if (TextUtils.isEmpty(savedToken)) {
            params.put("FcmToken", newToken);
        } else {
            params.put("FcmToken", savedToken);
        }

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("url", "https://www.server.example/monetor/index.php?/Api/getProfile");
        mapParams.put("castto", "CodeMsgDataArr");
        mapParams.put("class", CodeMsgDataArr.class);
        mapParams.put("params", params);
        ServerCallHandler.sendCustomRequest(MainActivity.this, mapParams, response_profile, false);
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("IsFromNotification")) {
                isFromNotification = intent.getBooleanExtra("IsFromNotification", false);
            }
        }
    }

    private void initializeIds() {
        mainAct_ll_settings = findViewById(R.id.mainAct_ll_settings);
        mViewPager = findViewById(R.id.content_dashboard_pager);
        // Fragments are added in the order "Chat" then "Monetor", each with an empty Bundle as
        // arguments, and setupWithViewPager creates the tabs from this adapter.
        mBasicViewPagerAdapter = new BasicViewPagerAdapter(getSupportFragmentManager());
        DashChatListFragment mDashChatListFragment = new DashChatListFragment();
        mDashChatListFragment.setArguments(new Bundle());
        mBasicViewPagerAdapter.addFragment(mDashChatListFragment, "Chat");
        DashMonetorListFragment mDashMonetorListFragment = new DashMonetorListFragment();
        mDashMonetorListFragment.setArguments(new Bundle());
        mBasicViewPagerAdapter.addFragment(mDashMonetorListFragment, "Monetor");
        mViewPager.setAdapter(mBasicViewPagerAdapter);
        mTabLayout = findViewById(R.id.content_dashboard_tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setListeners() {
        mainAct_ll_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForActivity(SettingsActivity.class, false, null,true);
            }
        });
    }

    private void setIntentValues() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points here, so a newer MainActivity that
        // has already replaced it keeps its reference.
        if (mContext == this) mContext = null;
        super.onDestroy();
    }

    /**
     * Calls updateSharedPreference with true on a fresh User and then moves on to WelcomeActivity.
     * The same path runs when no UserCode is stored at startup or when a child screen returns
     * "exit" = "1".
     */
    private void goForLogout() {
        User user = new User();
        user.updateSharedPreference(MainActivity.this, true);
        goForActivity(WelcomeActivity.class, true, null, false);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE with "exit" = "1" from a child screen triggers logout here. A missing extra
        // becomes "null" and is ignored.
        if(requestCode==REQUEST_CODE){
            if(resultCode== Activity.RESULT_OK){
                String exit=""+data.getStringExtra("exit");
                if(exit.equals("1")){
                    goForLogout();
                }
            }
        }
    }

}
