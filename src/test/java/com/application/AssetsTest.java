/*
 * Drives AssetSourceActivity against ApiServer, each test with a newly signed-in user who holds
 * one Bank asset. The first test checks how a row shows its name and balance, and that the add
 * panel toggles and adds an asset. The second checks that adding stops at an empty name, an empty
 * amount and an invalid amount before anything is sent, and that the server refuses a duplicate
 * name.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.activity.AssetSourceActivity;
import com.torvaren.xtext.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

/** Job 10: the user's assets (AssetSourceActivity, AssetAdapter) against the stub. */
public class AssetsTest extends Harness {

    /** Binds row i of the list through its adapter, as the RecyclerView would. */
    static View row(RecyclerView list, int i) {
        // Creates a holder of view type 0 and binds position i, so rows can be read without laying
        // out the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the screen for a new user holding one asset "Bank" and waits for the list. */
    private static AssetSourceActivity open(String mobile, String amount) {
        // The asset is created on the server before the screen opens, so the first load already
        // contains it.
        ApiServer.call("updateAsset", "UserCode", signIn(mobile).getUserCode(), "Name", "Bank", "Amount", amount);
        AssetSourceActivity activity = Robolectric.buildActivity(AssetSourceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_asset_source_rv);
        await(() -> list.getAdapter().getItemCount() == 1);
        return activity;
    }

    @Test
    public void listsAndAddsAssets() {
        AssetSourceActivity activity = open("9014000001", "150.5");
        RecyclerView list = activity.findViewById(R.id.activity_asset_source_rv);
        assertEquals("Bank", text(row(list, 0), R.id.ral_name));
        // 150.5 is shown with two decimals after the rupee sign, beneath a Current Balance line.
        assertEquals("Current Balance\n\u20B9 150.50", text(row(list, 0), R.id.ral_balance));

        View panel = activity.findViewById(R.id.asset_source_ll_add), toggle = activity.findViewById(R.id.asset_source_iv);
        assertEquals(View.GONE, panel.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) activity.findViewById(R.id.asset_source_et_from)).setText("Wallet");
        ((EditText) activity.findViewById(R.id.asset_source_et_amount)).setText("5");
        activity.findViewById(R.id.asset_source_tv_submit).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        // The new Wallet becomes row 0, ahead of Bank.
        assertEquals("Wallet", text(row(list, 0), R.id.ral_name));
        assertEquals("Current Balance\n\u20B9 5.00", text(row(list, 0), R.id.ral_balance));
        // A successful add empties the name field.
        assertEquals("", ((EditText) activity.findViewById(R.id.asset_source_et_from)).getText().toString());
        toggle.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void addStopsAtItsChecks() {
        AssetSourceActivity activity = open("9014000002", "1");
        RecyclerView list = activity.findViewById(R.id.activity_asset_source_rv);
        activity.findViewById(R.id.asset_source_iv).performClick();
        EditText name = activity.findViewById(R.id.asset_source_et_from), amount = activity.findViewById(R.id.asset_source_et_amount);
        View submit = activity.findViewById(R.id.asset_source_tv_submit);

        amount.requestFocus();
        submit.performClick();
        // An empty name moves focus to the name field and shows no toast.
        assertTrue(name.isFocused());
        name.setText("Cash");
        submit.performClick();
        // With a name but no amount, focus moves to the amount field.
        assertTrue(amount.isFocused());
        amount.setText("1.2.3");
        submit.performClick();
        // "1.2.3" is refused with a toast.
        assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the first load's only: nothing sent
        assertEquals(1, ShadowToast.shownToastCount());

        // a name the user has already: the server's message
        name.setText("Bank");
        amount.setText("2");
        submit.performClick();
        awaitToast("Asset Bank already exists ");
        // The refused duplicate leaves the list at one row.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
