/*
 * Lists the user's transactions from the server, fetched with the stored "UserCode" when the view
 * is created and on each swipe refresh. response_receiving turns the returned JSON array into
 * Transaction objects, hands a new list to the adapter and shows a message line when the list is
 * empty. Two floating buttons open the asset source screen and the new transaction screen, with no
 * extras. Nothing is cached, so the list stays empty until the first reply arrives.
 */
package com.application.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.application.activity.AddTransactionActivity;
import com.application.activity.AssetSourceActivity;
import com.application.adapter.MonetorAdapter;
import com.application.beans.Transaction;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsgDataArr;
import com.application.preferences.UserPreferences;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DashMonetorListFragment extends BaseFragment {

    /**
     * Built with this fragment as its argument and refilled through updateList on every reply.
     */
    private MonetorAdapter itemAdapter = null;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView monetor_rv;
    private FloatingActionButton actMonetor_fab_newEntry, actMonetor_fab_asset;
    private AppCompatTextView actMonetor_tv_message;
    Response.Listener<CodeMsgDataArr> response_receiving = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr responses) {
            Utility.hideProgressDialog();
            swipeRefresh.setRefreshing(false);
            // A fresh list for each reply, so any code other than "000" leaves it empty and clears
            // the rows already shown.
            ArrayList<Transaction> arraylist = new ArrayList<>();
            if (responses != null) {
                if (responses.getErrorcode().equals("000")) {
                    JsonArray dataArray = responses.getData();
                    for (int i = 0; i < dataArray.size(); i++) {
                        JsonObject message = dataArray.get(i).getAsJsonObject();
                        Transaction transaction = new Transaction();
                        transaction.dataSetter(message);
                        arraylist.add(transaction);
                    }
                }
                // With no rows, the server message is shown even under code "000", e.g. when the
                // user has no transactions yet; with rows, the text is still set but hidden.
                if (arraylist.size() < 1) {
                    actMonetor_tv_message.setText("" + responses.getErrormessage());
                    actMonetor_tv_message.setVisibility(View.VISIBLE);
                } else {
                    actMonetor_tv_message.setText("" + responses.getErrormessage());
                    actMonetor_tv_message.setVisibility(View.GONE);
                }
            } else {
                // A null response shows the stored string, and the empty list below still clears
                // the old rows.
                actMonetor_tv_message.setText(getString(R.string.server_reponse_null));
                actMonetor_tv_message.setVisibility(View.VISIBLE);
            }
            itemAdapter.updateList(arraylist);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monetor_list, container, false);
        // initializeIds must run before setRecyclerAdapter, since the fetch started there calls
        // back into views that must already be found.
        initializeIds(rootView);
        setRecyclerLayoutManager();
        setRecyclerAdapter();
        setTextView();
        setListeners();
        return rootView;
    }

    private void initializeIds(View view) {
        actMonetor_tv_message = view.findViewById(R.id.actMonetor_tv_message);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        monetor_rv = view.findViewById(R.id.monetor_rv);
        actMonetor_fab_asset = view.findViewById(R.id.actMonetor_fab_assetList);
        actMonetor_fab_newEntry = view.findViewById(R.id.actMonetor_fab_newEntry);
        swipeRefresh.setRefreshing(false);
    }

    private void setRecyclerLayoutManager() {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            monetor_rv.setLayoutManager(mLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextView() {
    }

    private void setRecyclerAdapter() {
        itemAdapter = new MonetorAdapter(this);
        monetor_rv.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        // The first load runs without a progress dialog, so an empty list shows until the reply
        // arrives.
        pullDataForAdapter(false);
    }

    private void setListeners() {
        actMonetor_fab_asset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goForActivity(AssetSourceActivity.class, false, null, false);
            }
        });
        actMonetor_fab_newEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goForActivity(AddTransactionActivity.class, false, null, false);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No dialog here because the swipe spinner shows progress and the response handler
                // stops it.
                pullDataForAdapter(false);
            }
        });
    }

    private void pullDataForAdapter(boolean showProgressDialog) {
        // UserCode is re-read on every call instead of kept in a field, so a changed preference
        // applies on the next refresh.
        String userCode = UserPreferences.getPreferences(getActivity(), "UserCode");
        String url = "https://www.server.example/monetor/index.php?/Api/listTransaction";
        final Map<String, String> params = new HashMap<>();
        params.put("UserCode", userCode);
        Map<String, Object> optionalParams = new HashMap<>();
        optionalParams.put("url", url);
        optionalParams.put("castto", "CodeMsgDataArr");
        optionalParams.put("class", CodeMsgDataArr.class);
        optionalParams.put("params", params);
        ServerCallHandler.sendCustomRequest(getActivity(), optionalParams, response_receiving, showProgressDialog);
    }
}
