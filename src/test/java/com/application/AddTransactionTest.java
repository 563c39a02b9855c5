/*
 * Drives AddTransactionActivity under Robolectric against ApiServer, seeding and reading server
 * state through ApiServer.call rather than through the UI. One test enters a spent, an income and
 * a transfer entry and checks the balances and stored transactions. Another checks that the form's
 * checks stop a submit in a fixed order without sending anything. A third opens the screen with
 * due extras and checks how they fill the form.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.application.activity.AddTransactionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torvaren.xtext.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

/** Job 9: a new Spent, Income or Transfer entry (AddTransactionActivity) against the stub. */
public class AddTransactionTest extends Harness {

    private AddTransactionActivity activity;

    /**
     * setup() runs the activity through create, start and resume. With no intent the test waits
     * until the From field's suggestions have loaded; a due intent skips that wait.
     */
    private AddTransactionActivity open(Intent intent) {
        activity = Robolectric.buildActivity(AddTransactionActivity.class, intent).setup().get();
        AutoCompleteTextView from = activity.findViewById(R.id.new_entry_et_from);
        if (intent == null) await(() -> from.getAdapter().getCount() > 0);
        return activity;
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /** Taps a field and picks the item with this text in the list dialog it opens. */
    private void pick(int id, String item) {
        field(id).performClick();
        // The click opened a list dialog, which is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItem(i).toString().equals(item)) dialog.getListView().performItemClick(null, i, i);
        assertEquals(item, field(id).getText().toString());
    }

    /** Submits and waits for the answer, which clears the amount. */
    private void submit(String amount) {
        field(R.id.new_entry_et_amount).setText(amount);
        activity.findViewById(R.id.new_entry_tv_submit).performClick();
        await(() -> field(R.id.new_entry_et_amount).getText().length() == 0);
    }

    private static String balance(String code, String name) {
        // Reads the balance from the server's listAsset answer, not from the screen; returns null
        // when no asset has that name.
        JsonArray assets = JsonParser.parseString(ApiServer.call("listAsset", "UserCode", code)).getAsJsonObject().getAsJsonArray("data");
        for (JsonElement a : assets)
            if (a.getAsJsonObject().get("Name").getAsString().equals(name)) return a.getAsJsonObject().get("Amount").getAsString();
        return null;
    }

    @Test
    public void entriesMoveTheBalances() {
        String code = signIn("9014000011").getUserCode();
        ApiServer.call("updateAsset", "UserCode", code, "Name", "Wallet", "Amount", "20");
        ApiServer.call("updateAsset", "UserCode", code, "Name", "Bank", "Amount", "100");
        open(null);
        ListAdapter suggestions = ((AutoCompleteTextView) field(R.id.new_entry_et_from)).getAdapter();
        // Bank is listed first although it was created after Wallet.
        assertEquals(2, suggestions.getCount());
        assertEquals("Bank", suggestions.getItem(0));
        assertEquals("Wallet", suggestions.getItem(1));

        field(R.id.new_entry_et_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January and the field reads 2024-01-15.
        date.updateDate(2024, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-thread work so the date callback fills the field before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("2024-01-15", field(R.id.new_entry_et_date).getText().toString());
        pick(R.id.new_entry_et_category, "Food");

        ((RadioButton) activity.findViewById(R.id.rb_spent)).setChecked(true);
        pick(R.id.new_entry_et_from, "Bank");
        submit("10");
        assertNull(toast());
        // Spent 10 from Bank: 100 becomes 90.00, shown with two decimals; no toast means no error.
        assertEquals("90.00", balance(code, "Bank"));

        ((RadioButton) activity.findViewById(R.id.rb_income)).setChecked(true);
        pick(R.id.new_entry_et_from, "Wallet");
        submit("5");
        // Income 5 into Wallet: 20 becomes 25.00.
        assertEquals("25.00", balance(code, "Wallet"));

        assertEquals(View.GONE, field(R.id.new_entry_et_to).getVisibility());
        ((RadioButton) activity.findViewById(R.id.rb_transfer)).setChecked(true);
        // Choosing Transfer shows To and hides Reason.
        assertEquals(View.VISIBLE, field(R.id.new_entry_et_to).getVisibility());
        assertEquals(View.GONE, field(R.id.new_entry_et_reason).getVisibility());
        pick(R.id.new_entry_et_from, "Bank");
        pick(R.id.new_entry_et_to, "Wallet");
        submit("30");
        assertEquals("60.00", balance(code, "Bank"));
        // Transfer 30: Bank goes from 90 to 60 and Wallet from 25 to 55.
        assertEquals("55.00", balance(code, "Wallet"));

        JsonArray sent = JsonParser.parseString(ApiServer.call("listTransaction", "UserCode", code)).getAsJsonObject().getAsJsonArray("data");
        assertEquals(3, sent.size());
        // The first entry carries the date and category picked earlier; the third carries the
        // transfer's target.
        assertEquals("2024-01-15", sent.get(0).getAsJsonObject().get("TransactionDate").getAsString());
        assertEquals("Food", sent.get(0).getAsJsonObject().get("Category").getAsString());
        assertEquals("Wallet", sent.get(2).getAsJsonObject().get("To").getAsString());

        // an asset the server does not know: its message
        field(R.id.new_entry_et_from).setText("Nowhere");
        submit("1");
        // Typing bypasses the picker; the server refuses the name and its message is shown with a
        // trailing space.
        awaitToast("Unknown asset Nowhere ");
    }

    @Test
    public void checksStopInOrderAndSendNothing() {
        String code = signIn("9014000012").getUserCode();
        ApiServer.call("updateAsset", "UserCode", code, "Name", "Bank", "Amount", "100");
        open(null);
        View submit = activity.findViewById(R.id.new_entry_tv_submit);
        field(R.id.new_entry_et_date).setText("");
        submit.performClick();
        // An empty date stops the submit without any toast.
        assertNull(toast());
        field(R.id.new_entry_et_date).setText("2024-02-01");
        submit.performClick();
        assertEquals("Kindly select transaction type.", toast());
        ((RadioButton) activity.findViewById(R.id.rb_income)).setChecked(true);
        submit.performClick();
        assertEquals("Kindly select transaction source.", toast());
        field(R.id.new_entry_et_from).setText("Bank");
        submit.performClick();
        // A missing amount moves focus to the amount field instead of showing a toast.
        assertTrue(field(R.id.new_entry_et_amount).isFocused());
        field(R.id.new_entry_et_amount).setText("3");
        submit.performClick();
        // The count is still two: the missing category stopped this submit without a new toast.
        assertEquals(2, ShadowToast.shownToastCount());
        field(R.id.new_entry_et_category).setText("Food");
        field(R.id.new_entry_et_amount).setText(".");
        submit.performClick();
        // A lone "." is not accepted as an amount and again moves focus to the amount field.
        assertTrue(field(R.id.new_entry_et_amount).isFocused());
        assertNull(ShadowDialog.getLatestDialog()); // a send would show its progress dialog
        // The server still holds the seeded 100.00, so none of the submits reached it.
        assertEquals("100.00", balance(code, "Bank"));
    }

    @Test
    public void dueFillsTheForm() {
        signIn("9014000013");
        Intent due = new Intent().putExtra("dueid", "7").putExtra("duedate", "2024-03-01").putExtra("reason", "Rent")
                .putExtra("type", "To").putExtra("iamount", "40").putExtra("samount", "60");
        open(due);
        // Type "To" selects Spent and fills in the samount value.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_spent)).isChecked());
        assertEquals("Rent", field(R.id.new_entry_et_reason).getText().toString());
        assertEquals("60", field(R.id.new_entry_et_amount).getText().toString());

        // putExtra replaces only the type on the same intent; "from" selects Income with the
        // iamount value.
        open(due.putExtra("type", "from"));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_income)).isChecked());
        assertEquals("40", field(R.id.new_entry_et_amount).getText().toString());
    }
}
