/*
 * Shows the list of the user's dashboard chats. On view creation it first fills the adapter from
 * JSON cached in preferences under "DashChatList", then asks the server for a fresh list keyed by
 * the host code. Both paths end in processResponseData, which rebuilds the shared
 * arrayListDashboard and hands it to the adapter; only server answers are written back to the
 * cache. Accept and delete requests share response_accepting, which reloads the list on success.
 * The "DashListPosition" preference, set by goForChatScreen and reset to "-1" on view creation,
 * decides whether onStart refetches.
 */
package com.application.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.application.activity.ChatActivity;
import com.application.activity.UsersListActivity;
import com.application.adapter.DashboardAdapter;
import com.application.beans.Dashboard;
import com.application.beans.User;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsgDataArr;
import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DashChatListFragment extends BaseFragment {
    private static final String TAG = DashChatListFragment.class.getSimpleName();
    private DashboardAdapter itemAdapter = null;
    /**
     * hostCode holds the stored "UserCode" and is sent as "HostCode" with every request here;
     * fcmtoken is read on creation.
     */
    private String fcmtoken = "", hostCode = "";
    private RecyclerView dashboard_rv;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Single list instance that processResponseData clears and refills, that the adapter receives
     * through updateList, and that the new-chat button reads to build its user list.
     */
    private ArrayList<Dashboard> arrayListDashboard = new ArrayList<>();
    private FloatingActionButton actDash_fab_newChat;
    /**
     * Handles list fetches; saveJson is true, so each successful server answer replaces the cached
     * copy.
     */
    Response.Listener<CodeMsgDataArr> response_receiving = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr responsedata) {
            Utility.hideProgressDialog();
            swipeRefresh.setRefreshing(false);
            processResponseData(responsedata, true);
        }
    };
    /**
     * Handles accept and delete calls: on code "000" it reloads the list with a progress dialog,
     * otherwise it shows the server message or a null-response toast.
     */
    Response.Listener<CodeMsgDataArr> response_accepting = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr responses) {
            Utility.hideProgressDialog();
            swipeRefresh.setRefreshing(false);
            if (responses != null) {
                if (responses.getErrorcode().equals("000")) {
                    pullDataForAdapter(true);
                } else {
                    Toast.makeText(getActivity(), responses.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_list, container, false);
        fcmtoken = UserPreferences.getPreferences(getActivity(), "FcmToken");
        // hostCode must be set before setRecyclerAdapter runs below, because that method
        // immediately fires a server fetch that sends it.
        hostCode = UserPreferences.getPreferences(getActivity(), "UserCode");
        initializeIds(rootView);
        setRecyclerLayoutManager();
        setRecyclerAdapter();
        setTextView();
        setListeners();

        // "-1" means no row has been opened, so the onStart that follows this creation does not
        // start a second fetch.
        UserPreferences.setPreferences(getActivity(), "DashListPosition", "-1");
        return rootView;
    }

    private void initializeIds(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        dashboard_rv = view.findViewById(R.id.dashboard_rv);
        actDash_fab_newChat = view.findViewById(R.id.actDash_fab_newChat);
        swipeRefresh.setRefreshing(false);
    }

    private void setRecyclerLayoutManager() {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            dashboard_rv.setLayoutManager(mLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextView() {
    }

    private void setListeners() {
        actDash_fab_newChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each current row becomes a User carrying the guest's name, code, mobile, about
                // text and picture; with no rows the next screen gets an empty list.
                ArrayList<User> users = new ArrayList<>();
                for (int i = 0; i < arrayListDashboard.size(); i++) {
                    Dashboard chat = arrayListDashboard.get(i);
                    User user = new User();
                    user.setUserName(chat.getGuestName());
                    user.setUserCode(chat.getGuestCode());
                    user.setUserMobile(chat.getGuestMobile());
                    user.setUserAbout(chat.getUserAbout());
                    user.setUserProfilePicture(chat.getUserProfilePicture());
                    users.add(user);
                }
                Bundle arguments = new Bundle();
                arguments.putParcelableArrayList("UserList", users);
                goForActivity(UsersListActivity.class, false, arguments, false);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false because the swipe spinner already shows progress;
                // response_receiving stops it.
                pullDataForAdapter(false);
            }
        });
    }

    private void setRecyclerAdapter() {
        itemAdapter = new DashboardAdapter(this);
        dashboard_rv.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        // Show the cached list until the server answers
        try {
            String jsonStringDataLast = UserPreferences.getPreferences(getContext(), "DashChatList");
            // A missing or empty cache becomes "[]", which parses to an empty array, so the list
            // simply starts empty.
            if (TextUtils.isEmpty(jsonStringDataLast)) jsonStringDataLast = "[]";
            // The cached array is wrapped as a successful "000" response so it can reuse
            // processResponseData; saveJson is false so the cache is not rewritten with itself.
            CodeMsgDataArr responsedata = new CodeMsgDataArr();
            responsedata.setData(new JsonParser().parse(jsonStringDataLast).getAsJsonArray());
            responsedata.setErrorcode("000");
            responsedata.setErrormessage("Offline Data Display");
            processResponseData(responsedata, false);
        } catch (Exception e) {
            // Malformed cached JSON ends up here, and the server fetch below still runs.
            FileLog.e(TAG, e);
        }
        pullDataForAdapter(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        String dash_lastPosition = UserPreferences.getPreferences(getActivity(), "DashListPosition");
        // Example: after opening row 3 the value is "3", so coming back triggers a refetch. Only
        // onCreateView writes "-1" back, so each later start also refetches.
        if (!TextUtils.isEmpty(dash_lastPosition) && !dash_lastPosition.equalsIgnoreCase("-1")) {
            pullDataForAdapter(false);
        }
    }

    private void pullDataForAdapter(boolean isShow) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("HostCode", hostCode);

            Map<String, Object> optionalParams = new HashMap<>();
            // The request is described as a map of URL, target type name, target class and form
            // params; response_receiving gets the parsed result.
            optionalParams.put("url", "https://www.server.example/monetor/index.php?/Api/listDashChat");
            optionalParams.put("castto", "CodeMsgDataArr");
            optionalParams.put("class", CodeMsgDataArr.class);
            optionalParams.put("params", params);
            ServerCallHandler.sendCustomRequest(getActivity(), optionalParams, response_receiving, isShow);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void processResponseData(CodeMsgDataArr responsedata, boolean saveJson) {
        try {
            // Clearing first means an error code or null response leaves the adapter with an empty
            // list and a toast explaining why.
            arrayListDashboard.clear();
            if (responsedata != null) {
                if (responsedata.getErrorcode().equals("000")) {
                    JsonArray dataArray = responsedata.getData();
                    // Only server data is cached; the offline path passes false.
                    if (saveJson) {
                        UserPreferences.setPreferences(getActivity(), "DashChatList", dataArray.toString());
                    }
                    for (int i = 0; i < dataArray.size(); i++) {
                        // An element that is not a JSON object throws here, the error is logged,
                        // and the adapter update below is skipped for that call.
                        JsonObject message = dataArray.get(i).getAsJsonObject();
                        Dashboard dash = new Dashboard();
                        dash.dataSetter(message);
                        arrayListDashboard.add(dash);
                    }
                } else {
                    Toast.makeText(getActivity(), responsedata.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
            itemAdapter.updateList(arrayListDashboard);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    public void goForChatScreen(int position, Dashboard c1) {
        // Recording the opened row makes onStart refetch when the user returns from the chat.
        UserPreferences.setPreferences(getActivity(), "DashListPosition", String.valueOf(position));
        Bundle arguments = new Bundle();
        arguments.putParcelable("DashboardIntent", c1);
        goForActivity(ChatActivity.class, false, arguments, false);
    }

    public void updateInvitationStatus(String code, boolean status) {
        final Map<String, String> params = new HashMap<>();
        params.put("HostCode", hostCode);
        params.put("ChatCode", code);
        // The accept flag is sent as the text "true" or "false".
        params.put("ChatAccept", String.valueOf(status));
        Map<String, Object> optionalParams = new HashMap<>();
        optionalParams.put("url", "https://www.server.example/monetor/index.php?/Api/acceptDashChat");
        optionalParams.put("castto", "CodeMsgDataArr");
        optionalParams.put("class", CodeMsgDataArr.class);
        optionalParams.put("params", params);
        ServerCallHandler.sendCustomRequest(getActivity(), optionalParams, response_accepting, true);
    }

    public void askDeleteDialog(final int pos, final Dashboard chat) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alert.setCancelable(false);

        alert.setTitle("Delete this conversation?");
        alert.setMessage("It will not delete containing messages, but from list for you only.");
        alert.setPositiveButton("Yes, Sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The local picture file is deleted before the request is sent, whatever the
                // server later answers.
                if (!TextUtils.isEmpty(chat.getUserProfilePicture())) {
                    Utility.deleteFile(getActivity(), chat.getUserProfilePicture());
                }
                final Map<String, String> params = new HashMap<>();
                // ID and ChatCode pick the row to remove, and HostCode limits the removal to this
                // user's list.
                params.put("ID", chat.getID());
                params.put("ChatCode", chat.getChatCode());
                params.put("HostCode", hostCode);
                Map<String, Object> optionalParams = new HashMap<>();
                optionalParams.put("url", "https://www.server.example/monetor/index.php?/Api/deleteDashChat");
                optionalParams.put("castto", "CodeMsgDataArr");
                optionalParams.put("class", CodeMsgDataArr.class);
                optionalParams.put("params", params);
                ServerCallHandler.sendCustomRequest(getActivity(), optionalParams, response_accepting, true);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.create().show();
    }
}
