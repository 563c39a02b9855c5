/*
 * Checks the dashboard's second tab against the stub. It first shows the empty message. Then
 * assets and three transactions are written straight to the stub and a refresh is triggered: the
 * list must show them newest first, each with its type, amount, running balance and colour.
 * Finally the two buttons must open the asset list and new-entry screens.
 */
package com.application;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.activity.AddTransactionActivity;
import com.application.activity.AssetSourceActivity;
import com.application.activity.MainActivity;
import com.application.fcm.FcmService;
import com.application.fragment.DashMonetorListFragment;
import com.google.android.material.tabs.TabLayout;
import com.torvaren.xtext.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.ApiServer;

/** Job 8: the transactions in the dashboard's Monetor tab (DashMonetorListFragment, MonetorAdapter) against the stub. */
public class TransactionsTest extends Harness {

    /** An entry at the stub, in a second of its own so that each has its own Created time. */
    private static void entry(String code, String... fields) throws InterruptedException {
        // Sleeps until 10 ms past the next whole second: at x.400 s it sleeps 610 ms. Each entry's
        // Created time, which is kept to the second, then differs, so the list order is fixed.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        // Six slots for the fixed UserCode, date and category pairs, followed by the caller's
        // pairs, all as alternating keys and values like the updateAsset calls.
        String[] all = new String[fields.length + 6];
        System.arraycopy(new String[] {"UserCode", code, "TransactionDate", "2024-05-06", "Category", "Food"}, 0, all, 0, 6);
        System.arraycopy(fields, 0, all, 6, fields.length);
        ApiServer.call("updateTransaction", all);
    }

    private static int colour(View row) {
        // The row's colour is read from its background, which the cast requires to be a
        // ColorDrawable.
        return ((ColorDrawable) row.findViewById(R.id.rml_view).getBackground()).getColor();
    }

    @Test
    public void listsRefreshesAndOpensTheScreens() throws Exception {
        String code = signIn("9014000021").getUserCode();
        Robolectric.buildService(FcmService.class).create().get().onNewToken("t9-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.content_dashboard_tabLayout)).getTabAt(1).select();
        // The fragment is attached only after the tab switch is processed, so it is polled for
        // before it is looked up.
        await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DashMonetorListFragment));
        Fragment fragment = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DashMonetorListFragment).findFirst().get();
        View view = fragment.getView(), message = view.findViewById(R.id.actMonetor_tv_message);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No transactions yet", AssetsTest.text(view, R.id.actMonetor_tv_message));

        // Bank starts at 100.00 and Wallet at 0.00, the amounts the balances below are worked
        // from.
        ApiServer.call("updateAsset", "UserCode", code, "Name", "Bank", "Amount", "100");
        ApiServer.call("updateAsset", "UserCode", code, "Name", "Wallet", "Amount", "0");
        entry(code, "Type", "Spent", "From", "Bank", "Amount", "10", "Remark", "Lunch");
        entry(code, "Type", "Income", "From", "Bank", "Amount", "5", "Remark", "Refund");
        entry(code, "Type", "Transfer", "From", "Bank", "To", "Wallet", "Amount", "20", "Remark", "Transfer");
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipeRefresh);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called just as a pull-down would call it; setRefreshing(true) first puts
        // the view in the state a pull leaves behind.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        RecyclerView list = view.findViewById(R.id.monetor_rv);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, message.getVisibility());
        // Once the list has loaded, the spinner must be turned off.
        assertEquals(false, swipe.isRefreshing());

        // Balance is the source asset's amount after each change, newest first: Spent 10 takes
        // Bank from 100 to 90, Income 5 raises it to 95, and Transfer 20 leaves it at 75.
        String[][] rows = {{"Transfer", "Bank : \u20B9 20.00", "Balance \u20B9 75.00"}, {"Income", "Bank : \u20B9 5.00", "Balance \u20B9 95.00"},
                {"Spent", "Bank : \u20B9 10.00", "Balance \u20B9 90.00"}};
        // Transfer orange, Income green, Spent red, in the same row order as above.
        int[] colours = {R.color.orange, R.color.green, R.color.red};
        for (int i = 0; i < 3; i++) {
            View row = AssetsTest.row(list, i);
            assertEquals(rows[i][0], AssetsTest.text(row, R.id.rml_type));
            assertEquals(rows[i][1], AssetsTest.text(row, R.id.rml_amount));
            assertEquals(rows[i][2], AssetsTest.text(row, R.id.rml_total));
            assertEquals(ContextCompat.getColor(main, colours[i]), colour(row));
        }
        View newest = AssetsTest.row(list, 0);
        // 2024-05-06 is shown as a short weekday date, and 6 May 2024 is a Monday; the reason
        // shows the Remark and the category is the Food set by entry().
        assertEquals("Mon, 6 May 24", AssetsTest.text(newest, R.id.rml_date));
        assertEquals("Transfer", AssetsTest.text(newest, R.id.rml_reason));
        assertEquals("Food", AssetsTest.text(newest, R.id.rml_category));

        nextActivity(main);
        view.findViewById(R.id.actMonetor_fab_assetList).performClick();
        assertEquals(AssetSourceActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        view.findViewById(R.id.actMonetor_fab_newEntry).performClick();
        assertEquals(AddTransactionActivity.class.getName(), nextActivity(main).getComponent().getClassName());
    }
}
