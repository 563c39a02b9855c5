/*
 * Shows one conversation's messages and lets the user send text and delete messages through server
 * calls. onCreate reads the Dashboard extra, the stored user code and the font size before it
 * builds the views and the adapter, then loads the list. That order matters because the title, the
 * adapter's font size and every request depend on those values. A send adds a pending message to
 * the adapter at once. Every send or delete answer goes to response_receiving, which starts a
 * reload through response_listing that replaces the whole list. While resumed, the activity is
 * registered with FcmService for its chat code, so a push reloads the list, and a finished
 * download redraws it.
 */
package com.application.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.application.adapter.ChatAdapter;
import com.application.beans.Chat;
import com.application.beans.Dashboard;
import com.application.fcm.FcmService;
import com.application.helper.DownloadComplete;
import com.application.helper.RefreshChat;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.networkmodel.CodeMsgDataArr;
import com.application.preferences.UserPreferences;
import com.application.utility.AppConstants;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One conversation, opened with its Dashboard under "DashboardIntent". It lists the messages
 * (listChat), sends text (updateChat) and deletes a message (deleteChat), and reloads when a push
 * comes for it or redraws when a download ends.
 */
public class ChatActivity extends BaseActivity implements RefreshChat, DownloadComplete {

    private ImageView chatAct_aiv_close;
    private TextView chatAct_tv_name;
    private RecyclerView chatAct_rv;
    private EditText chatAct_et_message;
    private Button chatAct_btn_send;
    private ChatAdapter chatAdapter;
    private Dashboard dashboard;
    /**
     * Sent with every list, send and delete request; it stays empty when the intent carries no
     * Dashboard.
     */
    private String chatCode = "";
    private String hostCode = "";
    /**
     * The adapter receives this once, when it is built, so getSavedFontSize must run before
     * setRecyclerAdapter or this default of 14 is used.
     */
    private int fontSize = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getIntentValues();
        getSavedFontSize();
        initializeIds();
        setListeners();
        setRecyclerAdapter();
        // Only the first load shows a progress dialog; reloads after a send, delete or push pass
        // false.
        pullDataFromApi(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for pushes on this chat only while the screen is in front; onRefresh is then
        // called for them.
        FcmService.setOnChatListener(this, chatCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null unregisters, so pushes that come after onPause no longer reach this
        // activity.
        FcmService.setOnChatListener(null, "");
    }

    private void getIntentValues() {
        dashboard = getIntent().getParcelableExtra(AppConstants.INTENT_CONSTANTS.DASHBOARD);
        if (dashboard != null) {
            chatCode = dashboard.getChatCode();
        }
        // The signed-in user's code, sent as HOSTCODE and used as the HostCode of pending
        // messages.
        hostCode = UserPreferences.getPreferences(ChatActivity.this, "UserCode");
    }

    private void getSavedFontSize() {
        String fontsize = UserPreferences.getPreferences(ChatActivity.this, "FontSize");
        // An unset preference falls back to the default resource string; a stored value that is
        // not an integer makes parseInt throw and onCreate fail.
        if (fontsize.equals(""))
            fontsize = getString(R.string.default_fontsize);
        fontSize = Integer.parseInt(fontsize);
    }

    private void initializeIds() {
        chatAct_aiv_close = findViewById(R.id.chatAct_aiv_close);
        chatAct_tv_name = findViewById(R.id.chatAct_tv_name);
        chatAct_rv = findViewById(R.id.chatAct_rv);
        chatAct_et_message = findViewById(R.id.chatAct_et_message);
        chatAct_btn_send = findViewById(R.id.chatAct_btn_send);
        if (dashboard != null) {
            // Without a Dashboard the title keeps the layout's own text.
            chatAct_tv_name.setText(dashboard.getGuestName());
        }
    }

    private void setListeners() {
        chatAct_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chatAct_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValues();
            }
        });
    }

    private void setRecyclerAdapter() {
        LinearLayoutManager mRecyclerLayoutManager = new LinearLayoutManager(ChatActivity.this);
        // The adapter sorts oldest first, so the list starts from the bottom at the newest.
        mRecyclerLayoutManager.setStackFromEnd(true);
        chatAct_rv.setLayoutManager(mRecyclerLayoutManager);
        chatAdapter = new ChatAdapter(this, fontSize);
        chatAct_rv.setAdapter(chatAdapter);
    }

    private void checkValues() {
        // Trimmed, so a message of only spaces counts as empty and is refused with a toast.
        String message = chatAct_et_message.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            chatAct_et_message.requestFocus();
            Toast.makeText(ChatActivity.this, "Please type a message.", Toast.LENGTH_SHORT).show();
        } else {
            // Cleared before sending, so a second tap on Send finds the field empty and sends
            // nothing more.
            chatAct_et_message.setText("");
            // Shown at once as a pending own message; the reload after the answer replaces it.
            JsonObject json = new JsonObject();
            json.addProperty("ID", "-1");
            json.addProperty("ChatCode", chatCode);
            json.addProperty("HostCode", hostCode);
            json.addProperty("Type", AppConstants.MEDIA_TYPE.TYPE_TEXT);
            json.addProperty("Message", message);
            // The name comes from the stored UserName, so the row shows its sender before the
            // server answers.
            json.addProperty("Name", UserPreferences.getPreferences(ChatActivity.this, "UserName"));
            json.addProperty("Modified", Utility.getChatDateTime(System.currentTimeMillis(), 5));
            // Built through the same dataSetter that response_listing uses for server rows, so the
            // adapter draws it like any listed message.
            Chat chat = new Chat();
            chat.dataSetter(json);
            chatAdapter.addChat(chat);
            // getItemCount() - 1 is the message just added, for example index 4 when there are
            // five messages.
            chatAct_rv.scrollToPosition(chatAdapter.getItemCount() - 1);
            sendMessage(message);
        }
    }

    private void sendMessage(String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.API_KEY_PARAMETER.CHATCODE, chatCode);
        params.put(AppConstants.API_KEY_PARAMETER.HOSTCODE, hostCode);
        params.put(AppConstants.API_KEY_PARAMETER.TYPE, AppConstants.MEDIA_TYPE.TYPE_TEXT);
        params.put(AppConstants.API_KEY_PARAMETER.MESSAGE, message);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("url", AppConstants.API.API_UPDATE_CHAT);
        mapParams.put("castto", "CodeMsg");
        mapParams.put("class", CodeMsg.class);
        mapParams.put("params", params);
        // The last argument is the show-progress flag, false here; the answer arrives in
        // response_receiving.
        ServerCallHandler.sendCustomRequest(ChatActivity.this, mapParams, response_receiving, false);
    }

    private void pullDataFromApi(boolean isShowProgress) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.API_KEY_PARAMETER.CHATCODE, chatCode);
        params.put(AppConstants.API_KEY_PARAMETER.HOSTCODE, hostCode);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("url", AppConstants.API.API_LIST_CHAT);
        mapParams.put("castto", "CodeMsgDataArr");
        mapParams.put("class", CodeMsgDataArr.class);
        mapParams.put("params", params);
        // The answer arrives in response_listing, whose listener is typed for the CodeMsgDataArr
        // class registered above.
        ServerCallHandler.sendCustomRequest(ChatActivity.this, mapParams, response_listing, isShowProgress);
    }

    /**
     * Called by ChatAdapter on a long press. Any type other than "type_text" also deletes the
     * downloaded local copy.
     */
    public void askDeleteDialog(final Chat chat, final String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ChatActivity.this);
        // Back presses and outside taps do not close the dialog, so it ends only through Yes or
        // Cancel.
        alert.setCancelable(false);
        alert.setTitle("Delete this message?");
        alert.setPositiveButton("Yes, Sure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Text messages have no local file. For other types, the copy at the chat's url is
                // removed first, whatever the server later answers.
                if (!type.equals(AppConstants.MEDIA_TYPE.TYPE_TEXT) && !TextUtils.isEmpty(chat.getUrl())) {
                    Utility.deleteFile(ChatActivity.this, chat.getUrl());
                }
                HashMap<String, String> params = new HashMap<>();
                // The server message is picked by its ID together with this chat code and host
                // code.
                params.put(AppConstants.API_KEY_PARAMETER.ID, chat.getID());
                params.put(AppConstants.API_KEY_PARAMETER.CHATCODE, chatCode);
                params.put(AppConstants.API_KEY_PARAMETER.HOSTCODE, hostCode);
                Map<String, Object> mapParams = new HashMap<>();
                mapParams.put("url", AppConstants.API.API_DELETE_CHAT);
                mapParams.put("castto", "CodeMsg");
                mapParams.put("class", CodeMsg.class);
                mapParams.put("params", params);
                // Shows progress; response_receiving hides it and then reloads, so the deleted row
                // disappears only after the server answers.
                ServerCallHandler.sendCustomRequest(ChatActivity.this, mapParams, response_receiving, true);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create().show();
    }

    /**
     * Answer to updateChat and deleteChat. The list is reloaded either way, so a pending message
     * that failed leaves it.
     */
    Response.Listener response_receiving = new Response.Listener<CodeMsg>() {
        @Override
        public void onResponse(CodeMsg response) {
            // Called on every answer, including sends that never showed a dialog.
            Utility.hideProgressDialog();
            if (response != null) {
                // Any code other than "000" counts as a failure and shows the server's message.
                if (!response.getErrorcode().equals("000")) {
                    Toast.makeText(ChatActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ChatActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
            // Reloading after success, failure and a null answer alike makes the list follow the
            // server; this is how the pending message is replaced or dropped.
            pullDataFromApi(false);
        }
    };

    /**
     * Rebuilds the list from a CodeMsgDataArr answer, one Chat per element of data, in server
     * order. On an error code or a null answer the new list stays empty, so the adapter is cleared
     * instead of keeping the old messages.
     */
    Response.Listener response_listing = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr response) {
            Utility.hideProgressDialog();
            ArrayList<Chat> al_list = new ArrayList<>();
            if (response != null) {
                if (response.getErrorcode().equals("000")) {
                    JsonArray dataArray = response.getData();
                    for (int i = 0; i < dataArray.size(); i++) {
                        JsonObject jObject = dataArray.get(i).getAsJsonObject();
                        Chat chat = new Chat();
                        chat.dataSetter(jObject);
                        al_list.add(chat);
                    }
                } else {
                    Toast.makeText(ChatActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ChatActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
            chatAdapter.updateList(al_list);
            // Skipped when the list is empty, where the last index would be -1; with 3 messages it
            // scrolls to index 2.
            if (chatAdapter.getItemCount() > 0) {
                chatAct_rv.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * FcmService calls this from its own thread.
     */
    @Override
    public String onRefresh() {
        // Posted to the UI thread because the request and the later adapter update touch views,
        // which must not happen on FcmService's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullDataFromApi(false);
            }
        });
        return "";
    }

    /**
     * DownloadFile calls this when a download ends; the redraw shows the local copy.
     */
    @Override
    public String onComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Redraws the current rows without a reload from the server.
                chatAdapter.notifyDataset();
            }
        });
        return "";
    }
}
