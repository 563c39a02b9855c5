/*
 * Screen for recording one money transaction (spent, income or transfer) and posting it to the
 * server's updateTransaction endpoint. onCreate reads optional due-entry extras from the launching
 * intent, binds views, pre-fills fields from those extras, shows today's date, wires listeners and
 * then asks listAsset for the user's asset names. Those names fill al_assetList, which backs both
 * the autocomplete adapters built in onResume and the pick dialog opened from the From and To
 * fields. Submit runs checkDetails, which validates the form and sends it. The reply clears the
 * From, reason and amount fields whatever its outcome.
 */
package com.application.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddTransactionActivity extends BaseActivity {

    private ImageView addTransaction_aiv_close;
    private AutoCompleteTextView new_entry_et_from,new_entry_et_to,new_entry_et_reason;
    private RadioButton rb_transfer,rb_income,rb_spent;

    private TextView new_entry_tv_submit;
    private EditText new_entry_et_date,new_entry_et_amount,new_entry_et_category;
    private static String TAG=AddTransactionActivity.class.getSimpleName();
    private ArrayList<String> al_assetList=new ArrayList<>();
    /**
     * Values from a due entry passed in the launching intent. All stay empty unless the intent
     * carries a "dueid" extra, and an empty due_id means no pre-fill.
     */
    private String due_id="",due_date="",due_reason="",due_type="",due_iamount="",due_samount="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transaction);
        Intent mIntent=getIntent();
        if (mIntent!=null){
            // Only the presence of "dueid" is tested; the other five extras are then read and
            // trimmed. The id, type and both amounts are also lower-cased, so due_type can be
            // compared against "to" and "from".
            if (mIntent.hasExtra("dueid")){
                due_id=mIntent.getStringExtra("dueid").toLowerCase().trim();
                due_date=mIntent.getStringExtra("duedate").trim();
                due_reason=mIntent.getStringExtra("reason").trim();
                due_type=mIntent.getStringExtra("type").toLowerCase().trim();
                due_iamount=mIntent.getStringExtra("iamount").toLowerCase().trim();
                due_samount=mIntent.getStringExtra("samount").toLowerCase().trim();
            }
        }
        // Views must be bound before the pre-fill and listener steps that use them. Pre-fill runs
        // before setListeners, so checking a radio button there does not fire the transfer
        // listener.
        initializeIds();
        setToFromDataInNewEntry();
        setTextView();
        setListeners();
        // Loads asset names without a progress dialog. al_assetList stays empty until the reply
        // arrives, so an early tap on From or To shows an empty pick list.
        pullAssetDataFromApi(false);
    }

    /**
     * Posts the stored UserCode to listAsset. ServerCallHandler is given the expected reply class
     * and hands the parsed reply to response_AssetList.
     */
    private void pullAssetDataFromApi(boolean isShowProgress){
        String userId=UserPreferences.getPreferences(this,"UserCode");

        HashMap<String, String> params=new HashMap<>();
        params.put("UserCode",userId);

        Map<String, Object> myParams=new HashMap<>();
        myParams.put("url","https://www.app-server.example/monetor/index.php?/Api/listAsset");
        myParams.put("castto","CodeMsgDataArr");
        myParams.put("class",CodeMsgDataArr.class);
        myParams.put("params",params);
        ServerCallHandler.sendCustomRequest(AddTransactionActivity.this,myParams,response_AssetList,isShowProgress);
    }

    /**
     * Pre-fills the form from a due entry. A "to" due becomes Spent with the samount value, and a
     * "from" due becomes Income with the iamount value. Any other non-empty type checks no radio
     * button but still sets To.
     */
    private void setToFromDataInNewEntry(){
        if (!due_id.equals("")){
            new_entry_et_from.requestFocus();
            if (!due_reason.equals("")){
                new_entry_et_reason.setText(due_reason);
            }
            if (!due_type.equals("")){
                if (due_type.equals("to")){
                    rb_spent.setChecked(true);
                    if (!due_samount.equals("")){
                        new_entry_et_amount.setText(due_samount);
                    }
                }else if (due_type.equals("from")){
                    rb_income.setChecked(true);
                    if (!due_iamount.equals("")){
                        new_entry_et_amount.setText(due_iamount);
                    }
                }
                // For a non-transfer entry the hidden To field holds the text "GONE", the same
                // text the transfer listener writes when transfer is unchecked. checkDetails sends
                // it as the To value.
                new_entry_et_to.setText("GONE");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Built on each resume from al_assetList. The asset reply later fills that same list
            // object in place with clear and add rather than replacing it.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddTransactionActivity.this, R.layout.layout_autocomplete_items,R.id.autocomplete_tv, al_assetList);
            new_entry_et_from.setAdapter(adapter);
            new_entry_et_to.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeIds() {
        addTransaction_aiv_close=findViewById(R.id.addTransaction_aiv_close);
        rb_transfer=findViewById(R.id.rb_transfer);
        rb_income=findViewById(R.id.rb_income);
        rb_spent=findViewById(R.id.rb_spent);
        new_entry_tv_submit=findViewById(R.id.new_entry_tv_submit);
        new_entry_et_date=findViewById(R.id.new_entry_et_date);
        new_entry_et_from=findViewById(R.id.new_entry_et_from);
        new_entry_et_to=findViewById(R.id.new_entry_et_to);
        new_entry_et_category=findViewById(R.id.new_entry_et_category);
        new_entry_et_reason=findViewById(R.id.new_entry_et_reason);
        new_entry_et_amount=findViewById(R.id.new_entry_et_amount);
    }

    private void setTextView(){
        setDate(Calendar.getInstance());
    }

    /**
     * Holds the date chosen in the picker. The date field's click handler replaces it with the
     * current moment before each picker opens, so the dialog always starts on today rather than on
     * the last pick.
     */
    private Calendar entry_calender_instance = Calendar.getInstance();

    private DatePickerDialog.OnDateSetListener dateListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    entry_calender_instance.set(Calendar.YEAR, year);
                    entry_calender_instance.set(Calendar.MONTH, monthOfYear);
                    entry_calender_instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    setDate(entry_calender_instance);
                }
            };

    private void setDate(Calendar mCalendar) {
        // Style 6 of Utility.getChatDateTime decides the text format, and that text is sent
        // unchanged as TransactionDate.
        new_entry_et_date.setText(Utility.getChatDateTime(mCalendar.getTimeInMillis(), 6));
    }

    private void showDatePicker() {

        DatePickerDialog dialog =
                new DatePickerDialog(AddTransactionActivity.this, dateListener,
                        entry_calender_instance.get(Calendar.YEAR),
                        entry_calender_instance.get(Calendar.MONTH),
                        entry_calender_instance.get(Calendar.DAY_OF_MONTH));

        dialog.setCancelable(false);
        // The latest selectable date is three seconds before the calendar's time. The click
        // handler has just set that time to now, so days after today cannot be chosen.
        dialog.getDatePicker().setMaxDate(entry_calender_instance.getTimeInMillis() - 3000);
        dialog.show();
    }

    private void setListeners(){
        addTransaction_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTransactionActivity.this.onBackPressed();
            }
        });
        new_entry_et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry_calender_instance = Calendar.getInstance();
                showDatePicker();
            }
        });
        new_entry_et_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showCategoryPicker(AddTransactionActivity.this,new_entry_et_category);
            }
        });
        new_entry_tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDetails();
            }
        });
        new_entry_et_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSourceDialog(new_entry_et_from);
            }
        });
        new_entry_et_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSourceDialog(new_entry_et_to);
            }
        });
        // Switches between the transfer layout and the income or spent layout. Checking transfer
        // hides the reason field and fills it with the transfer string, which then becomes the
        // sent Remark, and shows an empty To field to be picked. Unchecking it restores an empty,
        // visible reason and puts "GONE" back in the hidden To.
        rb_transfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    new_entry_et_reason.setVisibility(View.GONE);
                    new_entry_et_to.setVisibility(View.VISIBLE);
                    new_entry_et_reason.setText(getString(R.string.transfer));
                    new_entry_et_to.setText("");
                }else {
                    new_entry_et_reason.setVisibility(View.VISIBLE);
                    new_entry_et_to.setVisibility(View.GONE);
                    new_entry_et_reason.setText("");
                    new_entry_et_to.setText("GONE");
                }

            }
        });
    }
    /**
     * Lists every loaded asset name in a dialog and writes the tapped one into the given field.
     * The dialog's index is looked up in al_assetList, so the shown array and the list must share
     * one order.
     */
    private void showSourceDialog(final AutoCompleteTextView ref_autocomplete_view) {
        // setup the alert builder
        CharSequence[] as_arr = new CharSequence[al_assetList.size()];
        al_assetList.toArray(as_arr);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("It`s money source?");

        builder.setItems(as_arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ref_autocomplete_view.setText(al_assetList.get(which));
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks date, type, source, amount and category in that order and stops at the first empty
     * one, then To for a transfer. An empty reason is sent as the literal "Remark".
     */
    private void checkDetails() {
        // Type comes from the first checked button in the order spent, income, transfer, and stays
        // empty if none is checked.
        String str_type = "",remark;
        if (rb_spent.isChecked()){
            str_type = "Spent";
        }else if (rb_income.isChecked()){
            str_type = "Income";
        }else if (rb_transfer.isChecked()){
            str_type = "Transfer";
        }

        String str_date = new_entry_et_date.getText().toString().trim();

        String str_from = new_entry_et_from.getText().toString().trim();
        String str_to = new_entry_et_to.getText().toString().trim();
        String str_category = new_entry_et_category.getText().toString().trim();
        String str_reason = new_entry_et_reason.getText().toString().trim();
        String str_amount = new_entry_et_amount.getText().toString().trim();
        // A missing date, amount or category only moves focus, with no message. A missing type,
        // source or transfer destination shows a toast instead.
        if (TextUtils.isEmpty(str_date)){
            new_entry_et_date.requestFocus();
        }else if (TextUtils.isEmpty(str_type)){
            Toast.makeText(this, "Kindly select transaction type.", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(str_from)){
            Toast.makeText(this, "Kindly select transaction source.", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(str_amount)){
            new_entry_et_amount.requestFocus();
        }else if (TextUtils.isEmpty(str_category)){
            new_entry_et_category.requestFocus();
        }else if (str_type.equals("Transfer") && TextUtils.isEmpty(str_to)){
            Toast.makeText(this, "Kindly select transaction destination.", Toast.LENGTH_SHORT).show();
        }else {
            if (!TextUtils.isEmpty(str_reason)){
                remark = str_reason;
            }else {
                remark = "Remark";
            }
            // Locale.ENGLISH forces a dot separator so the text parses back below. For example,
            // "7.456" becomes "7.46". Text that is no number, such as a lone ".", is refused.
            String str_formattedAmount;
            try {
                str_formattedAmount=String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(str_amount));
            } catch (NumberFormatException e) {
                new_entry_et_amount.requestFocus();
                return;
            }

            String str_fcmToken= UserPreferences.getPreferences(this,"FcmToken");
            String str_userID=UserPreferences.getPreferences(this,"UserCode");

            HashMap<String, String> params=new HashMap<>();
            params.put("UserCode",str_userID);
            params.put("FcmToken",str_fcmToken);
            params.put("Type",str_type);
            params.put("From",str_from);
            // To is always sent. For income or spent it carries the hidden field's text, which is
            // "GONE" when set by the pre-fill or the transfer listener.
            params.put("To",str_to);
            params.put("Category",str_category);
            params.put("TransactionDate",str_date);
            params.put("Remark",remark);
            // The two-decimal text is parsed back and turned into a string by Double, so trailing
            // zeros drop: "7.50" is sent as "7.5" and "12.00" as "12.0". Amounts of ten million or
            // more come out in exponent form, such as "1.0E7".
            params.put("Amount",Double.parseDouble(str_formattedAmount)+"");

            Map<String, Object> myParams=new HashMap<>();
            myParams.put("url","https://www.app-server.example/monetor/index.php?/Api/updateTransaction");
            myParams.put("castto","CodeMsg");
            myParams.put("class",CodeMsg.class);
            myParams.put("params",params);
            ServerCallHandler.sendCustomRequest(this,myParams,response_receiving,true);
        }
    }

    /**
     * Handles the updateTransaction reply. The form is cleared and the reply logged before the
     * result is checked, so a failed save also empties From, reason and amount. An error code
     * other than "000" shows the server message; success shows nothing and leaves the screen open.
     */
    Response.Listener response_receiving = new Response.Listener<CodeMsg>() {
        @Override
        public void onResponse(CodeMsg response) {
            Utility.hideProgressDialog();
            clearDetails();
            FileLog.e(TAG,new Gson().toJson(response));
            if (response != null) {
                if (!response.getErrorcode().equals("000")){
                    Toast.makeText(AddTransactionActivity.this, response.getErrormessage() + " ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AddTransactionActivity.this, getString(R.string.server_reponse_null), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Type, date, category and To are left as they are, so they carry over to the next entry.
     */
    private void clearDetails(){
        new_entry_et_from.setText("");
        new_entry_et_reason.setText("");
        new_entry_et_amount.setText("");
    }

    /**
     * Rebuilds the asset name list. The list is cleared first, so a null reply or an error code
     * other than "000" leaves it empty. Each data element is read through Asset.dataSetter, and
     * only its name is kept.
     */
    Response.Listener response_AssetList = new Response.Listener<CodeMsgDataArr>() {
        @Override
        public void onResponse(CodeMsgDataArr response) {
            Utility.hideProgressDialog();
            al_assetList.clear();
            if (response != null) {
                if (response.getErrorcode().equals("000")){
                    JsonArray dataArray=response.getData();
                    for (int i=0; i<dataArray.size(); i++){
                        JsonObject jObject=dataArray.get(i).getAsJsonObject();
                        Asset asset=new Asset();
                        asset.dataSetter(jObject);
                        al_assetList.add(asset.getName());
                    }
                }
            }

            // String.compareTo orders by character code, so capitals come first: "Zeta" sorts
            // before "alpha".
            Collections.sort(al_assetList, new Comparator<String>() {
                @Override
                public int compare(final String object1,final String object2) {
                    return object1.compareTo(object2);
                }
            });
        }
    };
}
