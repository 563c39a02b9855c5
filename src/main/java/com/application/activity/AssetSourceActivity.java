/*
 * Screen that shows the user's assets in a list and adds a new asset by name and amount. onCreate
 * binds views, sets a reversed list layout, wires listeners, attaches an AssetAdapter and then
 * loads the list from listAsset with a progress dialog. checkValues validates the add form and
 * posts it to updateAsset. A successful reply reloads the list without a progress dialog, and
 * every listing reply replaces the adapter's contents through updateList.
 */
package com.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.application.adapter.AssetAdapter;
import com.application.beans.Asset;
import com.application.network.ServerCallHandler;
import com.application.networkmodel.CodeMsg;
import com.application.networkmodel.CodeMsgDataArr;
import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssetSourceActivity extends BaseActivity {

    private RecyclerView activity_asset_source_rv;
    private EditText asset_source_et_from,asset_source_et_amount;
    private LinearLayout asset_source_ll_add;
    private TextView asset_source_tv_submit;
    private ImageView asset_source_iv;
    private  ImageView dashAsset_aiv_close;
    /**
     * Holds the last amount text read by checkValues, which replaces it with the two-decimal form
     * before sending.
     */
    private String amount="";
    private static final String TAG=AssetSourceActivity.class.getSimpleName();
    private AssetAdapter assetAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_source);
        initializeIds();
        setRecyclerLayoutManager();
        setTextView();
        setListeners();
        // The adapter must exist before the first load, since response_listing calls updateList on
        // it.
        setRecyclerAdapter();
        pullDataFromApi(true);
    }

    private void initializeIds() {
        try {
            activity_asset_source_rv=findViewById(R.id.activity_asset_source_rv);
            asset_source_ll_add=findViewById(R.id.asset_source_ll_add);
            asset_source_et_from=findViewById(R.id.asset_source_et_from);
            asset_source_et_amount=findViewById(R.id.asset_source_et_amount);
            asset_source_tv_submit=findViewById(R.id.asset_source_tv_submit);
            asset_source_iv=findViewById(R.id.asset_source_iv);
            dashAsset_aiv_close = findViewById(R.id.dashAsset_aiv_close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyclerLayoutManager(){
        try {
            LinearLayoutManager mRecyclerLayoutManager=new LinearLayoutManager(getApplicationContext());
            // With reverse layout, adapter position 0 is drawn at the bottom and later positions
            // stack above it.
            mRecyclerLayoutManager.setReverseLayout(true);
            mRecyclerLayoutManager.setStackFromEnd(true);
            activity_asset_source_rv.setLayoutManager(mRecyclerLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextView(){

    }

    private void setListeners(){
        dashAsset_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetSourceActivity.this.onBackPressed();
            }
        });
        asset_source_tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValues();
            }
        });

        asset_source_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles the add form. Its icon shows slide_up while the form is hidden
                // and slide_down while it is shown.
                if (asset_source_ll_add.getVisibility()==View.VISIBLE){
                    asset_source_ll_add.setVisibility(View.GONE);
                    asset_source_iv.setImageResource(R.drawable.slide_up);
                }else {
                    asset_source_ll_add.setVisibility(View.VISIBLE);
                    asset_source_iv.setImageResource(R.drawable.slide_down);
                }
            }
        });
    }

    private void checkValues() {
        String strFrom = asset_source_et_from.getText().toString().trim();
        amount = asset_source_et_amount.getText().toString().trim();
        // An empty name or amount only moves focus. Text that is not a number gets a toast, and
        // nothing is sent.
        if (TextUtils.isEmpty(strFrom)){
            asset_source_et_from.requestFocus();
        }else if (TextUtils.isEmpty(amount)){
            asset_source_et_amount.requestFocus();
        }else {
            try {
                double am = Double.parseDouble(amount);
                // Locale.ENGLISH keeps a dot separator. The two-decimal text is sent as it is, so
                // "7.5" goes out as "7.50" and "3" as "3.00".
                amount = String.format(Locale.ENGLISH,"%.2f",am);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(this, "Please enter valid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            String fcmtoken=UserPreferences.getPreferences(this,"FcmToken");
            String userCode=UserPreferences.getPreferences(this,"UserCode");

            HashMap<String, String> params=new HashMap<>();
            params.put("UserCode",userCode);
            params.put("Name",strFrom);
            params.put("Amount",amount);
            params.put("FcmToken",fcmtoken);

            Map<String, Object> myParams=new HashMap<>();
            myParams.put("url","https://www.app-server.example/monetor/index.php?/Api/updateAsset");
            myParams.put("castto","CodeMsg");
            myParams.put("class",CodeMsg.class);
            myParams.put("params",params);
            ServerCallHandler.sendCustomRequest(this,myParams,response_receiving,true);
        }
    }

    private void resetEditTexts(){
        asset_source_et_from.setText("");
        asset_source_et_amount.setText("");
    }

    private void setRecyclerAdapter() {
        assetAdapter=new AssetAdapter(this);
        activity_asset_source_rv.setAdapter(assetAdapter);
        assetAdapter.notifyDataSetChanged();
    }

    private void pullDataFromApi(boolean isShowProgress){
        String userCode=UserPreferences.getPreferences(this,"UserCode");

        HashMap<String, String> params=new HashMap<>();
        params.put("UserCode",userCode);

        Map<String, Object> myParams=new HashMap<>();
        myParams.put("url","https://www.app-server.example/monetor/index.php?/Api/listAsset");
        myParams.put("castto","CodeMsgDataArr");
        myParams.put("class",CodeMsgDataArr.class);
        myParams.put("params",params);
        ServerCallHandler.sendCustomRequest(AssetSourceActivity.this,myParams,response_listing,isShowProgress);
    }

    /**
     * Handles the updateAsset reply. The form is reset whatever the outcome. Only error code "000"
     * triggers a reload without a progress dialog, so the new asset appears in the list.
     */
    Response.Listener response_receiving = new Response.Listener<CodeMsg>() {
        @Override
        public void onResponse(CodeMsg response) {
            Utility.hideProgressDialog();
            resetEditTexts();
            FileLog.e(TAG, new Gson().toJson(response));
            if (response != null) {
                if (response.getErrorcode().equals("000")){
                    pullDataFromApi(false);
                }else{
                    Toast.makeText(AssetSourceActivity.this, response.getErrormessage()+" ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AssetSourceActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds a fresh list from each data element through Asset.dataSetter. On a null reply or an
     * error code other than "000" a toast shows, and the empty list is still passed to updateList.
     */
    Response.Listener response_listing = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr response) {
            Utility.hideProgressDialog();
            ArrayList<Asset> al_list=new ArrayList<>();
            if (response != null) {
                if (response.getErrorcode().equals("000")){
                    JsonArray dataArray=response.getData();
                    for (int i=0; i<dataArray.size(); i++){
                        JsonObject jObject=dataArray.get(i).getAsJsonObject();
                        Asset asset=new Asset();
                        asset.dataSetter(jObject);
                        al_list.add(asset);
                    }
                }else {
                    Toast.makeText(AssetSourceActivity.this, response.getErrormessage()+" ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AssetSourceActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
            assetAdapter.updateList(al_list);
        }
    };
}
