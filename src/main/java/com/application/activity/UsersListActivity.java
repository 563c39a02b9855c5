/*
 * Shows users in a two-column grid and a search field that filters it through the adapter. The
 * list starts from the "UserList" intent extra, and device contacts are added once READ_CONTACTS
 * is granted. onCreate binds views, sets the layout manager, attaches listeners and creates the
 * adapter before checking the permission, because loading contacts ends by pushing the list into
 * that adapter. The permission is either already granted, which loads at once, or requested from a
 * dialog whose result arrives in onRequestPermissionsResult. addIntoDashList sends host and guest
 * details to the server, and response_updating closes the screen when the reply code is "000".
 */
package com.application.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.application.adapter.UserListAdapter;
import com.application.beans.User;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.application.utility.Utility;
import com.torvaren.xtext.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsersListActivity extends BaseActivity {

    private static final String TAG = UsersListActivity.class.getSimpleName();

    /**
     * Matched in onRequestPermissionsResult to pick out the answer to this screen's contacts
     * request.
     */
    private final int REQUEST_ID_CONTACT_PERMISSIONS = 2002;

    private ArrayList<User> mArrayListUser = new ArrayList<>();
    private UserListAdapter userListAdapter;

    private static long user_cnt = 0L;

    private RecyclerView users_list_rv;
    private AppCompatTextView userListAct_tv_title;
    private AppCompatImageView users_list_iv_close, userListAct_iv_search;
    private AppCompatEditText userListAct_et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);

        setContentView(R.layout.activity_list_user);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("UserList")) {
            // The passed list replaces the empty one only when the extra is present. pullUserList
            // adds contacts into this same list.
            mArrayListUser = intent.getParcelableArrayListExtra("UserList");
        }

        initializeIds();
        setRecyclerLayoutManager();

        setTextView();
        setListeners();

        // Must come before checkPermission: pullUserList calls userListAdapter.updateList, which
        // would fail on a null adapter.
        setRecyclerAdapter();

        checkPermission();
    }

    private void checkPermission() {
        int permissionContacts = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionContacts != PackageManager.PERMISSION_GRANTED) {
            // The dialog cannot be dismissed by tapping outside, so the user must choose. "Later"
            // only closes it: pullUserList does not run, and this screen then never hands
            // mArrayListUser to the adapter.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Required Contacts Permission");
            builder.setMessage("Kindly grant it to read contacts for user listing only.");
            builder.setPositiveButton("Assign", (dialog, which) -> {
                // The answer comes back through onRequestPermissionsResult with
                // REQUEST_ID_CONTACT_PERMISSIONS.
                ActivityCompat.requestPermissions(UsersListActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_ID_CONTACT_PERMISSIONS);
            });
            builder.setNegativeButton("Later", (dialog, which) -> {

            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            pullUserList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initializeIds() {
        users_list_iv_close = findViewById(R.id.userListAct_iv_close);
        userListAct_iv_search = findViewById(R.id.userListAct_iv_search);
        userListAct_tv_title = findViewById(R.id.userListAct_tv_title);
        userListAct_et_search = findViewById(R.id.userListAct_et_search);
        users_list_rv = findViewById(R.id.users_list_rv);
    }

    private void setRecyclerLayoutManager() {
        try {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            users_list_rv.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextView() {

    }

    private void setListeners() {

        users_list_iv_close.setOnClickListener(view -> {
            onBackPressed();
        });

        userListAct_iv_search.setOnClickListener(view -> {

            // The visibility of the search field is the only toggle state. Closing search restores
            // the title and close icon and resets the filter with "".
            if (userListAct_et_search.getVisibility() == View.GONE) {
                users_list_iv_close.setVisibility(View.GONE);
                userListAct_tv_title.setVisibility(View.GONE);
                userListAct_et_search.setVisibility(View.VISIBLE);
            } else {
                users_list_iv_close.setVisibility(View.VISIBLE);
                userListAct_tv_title.setVisibility(View.VISIBLE);
                userListAct_et_search.setVisibility(View.GONE);

                if (userListAdapter != null) {
                    userListAdapter.filterList("");
                }
            }
        });

        userListAct_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchtext = editable.toString();
                // Filtering starts at three characters and an empty field resets it. One or two
                // characters leave the last filter in place, so deleting "abc" down to "ab" keeps
                // the "abc" results until the field is empty.
                if (searchtext.length() > 2) {
                    if (userListAdapter != null) {
                        userListAdapter.filterList(searchtext);
                    }
                } else if (searchtext.length() < 1) {
                    if (userListAdapter != null) {
                        userListAdapter.filterList("");
                    }
                }
            }
        });

    }

    private void setRecyclerAdapter() {
        userListAdapter = new UserListAdapter(this);
        users_list_rv.setAdapter(userListAdapter);
    }

    private void pullUserList() {
        try {
            // The contacts provider returns one row per phone number, so a contact with two
            // numbers yields two rows here.
            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            if (phones != null) {
                // Loop through every phone number and add it to the user list
                if (phones.getCount() > 0) {
                    while (phones.moveToNext()) {
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        try {
                            // Whitespace is stripped and only numbers longer than 9 characters are
                            // kept: "98 765 43210" becomes "9876543210" (10 characters) and is
                            // added, while "12345" is skipped. A null number throws here, and the
                            // inner catch logs it and moves on to the next row.
                            String phoneNO = phoneNumber.replaceAll("\\s+", "");
                            if (phoneNO.length() > 9) {
                                User user = new User();
                                user.setUserMobile(phoneNO);
                                user.setUserName(name);
                                // The number is also stored as the about text.
                                user.setUserAbout(phoneNO);

                                // Duplicate checks rely on how User defines equals.
                                if (!mArrayListUser.contains(user)) {
                                    mArrayListUser.add(user);
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                }
                phones.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        // Runs even when the query throws or returns null, so the adapter still receives at least
        // the list passed in the intent.
        userListAdapter.updateList(mArrayListUser);
    }

    public void addIntoDashList(User user) {
        // The host code comes from the "UserCode" preference and the guest fields from the given
        // user. The reply is delivered to response_updating.
        String UserCode = UserPreferences.getPreferences(this, "UserCode");
        HashMap<String, Object> params = new HashMap<>();
        params.put("HostCode", UserCode);
        params.put("GuestCode", user.getUserCode());
        params.put("GuestMobile", user.getUserMobile());
        params.put("GuestName", user.getUserName());
        Map<String, Object> request = new HashMap<>();
        request.put("url", "https://www.appserver.example/monetor/index.php?/Api/updateDashChat");
        request.put("castto", "CodeMsg");
        request.put("class", CodeMsg.class);
        request.put("params", params);
        ServerCallHandler.sendCustomRequest(this, request, response_updating, true);
    }

    /**
     * Hides the progress dialog before reading the reply. Code "000" shows the server message and
     * closes this screen, any other code only shows the message, and a null model shows a fixed
     * resource string.
     */
    Response.Listener<CodeMsg> response_updating = new Response.Listener<CodeMsg>() {
        @Override
        public void onResponse(CodeMsg model) {
            Utility.hideProgressDialog();
            if (model != null) {
                if (model.getErrorcode().equals("000")) {
                    Toast.makeText(UsersListActivity.this, model.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(UsersListActivity.this, model.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UsersListActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_CONTACT_PERMISSIONS: {
                // An empty grantResults array is treated as a denial. After a denial contacts are
                // not loaded and this screen does not ask again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pullUserList();
                }
                return;
            }
        }
    }

}
