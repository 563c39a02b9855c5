/*
 * Feeds a RecyclerView with transaction rows for DashMonetorListFragment, all in one layout.
 * updateList replaces and sorts the adapter's own copy of the rows. onBindViewHolder fills each
 * row's id, date, remark, category, amount and balance, then labels and colours the row by
 * transaction type. No listeners are attached, so rows are display-only.
 */
package com.application.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Transaction;
import com.application.fragment.DashMonetorListFragment;
import com.application.preferences.UserPreferences;
import com.application.utility.Utility;
import com.torvaren.xtext.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MonetorAdapter extends RecyclerView.Adapter<MonetorAdapter.MonetorHolder> {
    /**
     * Rows in display order, replaced on each updateList and read by position in the callbacks.
     */
    private ArrayList<Transaction> al_searches = new ArrayList<>();
    private DashMonetorListFragment mFragment;
    private FragmentActivity mActivity;
    private LayoutInflater inflater;
    private String hostCode = "";

    public MonetorAdapter(DashMonetorListFragment frag) {
        mFragment = frag;
        mActivity = frag.getActivity();
        inflater = LayoutInflater.from(frag.getActivity());
        hostCode = UserPreferences.getPreferences(mActivity, "UserCode");
    }

    /**
     * Copies the given rows in and sorts them in descending order of getCreated by negating the
     * natural comparison, then redraws all rows.
     */
    public void updateList(ArrayList<Transaction> hash) {
        al_searches.clear();
        al_searches.addAll(hash);
        Collections.sort(al_searches, new Comparator<Transaction>() {
            @Override
            public int compare(Transaction dash1, Transaction dash2) {
                return dash1.getCreated().compareTo(dash2.getCreated()) * -1;
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public MonetorAdapter.MonetorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.layout_recycler_master_list, parent, false);
        return new MonetorAdapter.MonetorHolder(row);
    }

    @Override
    public void onBindViewHolder(MonetorAdapter.MonetorHolder holder, final int position) {
        try {
            final Transaction dd = al_searches.get(position);
            // Every text is set on each bind because holders are recycled. Because of the try
            // block, a failure part-way leaves the later views showing an earlier row's values.
            holder.rml_id.setText("TXN ID : " + dd.getID());
            holder.rml_date.setText(Utility.getTransDate(dd.getTransactionDate(), 4));
            holder.rml_reason.setText(dd.getRemark());
            holder.rml_category.setText(dd.getCategory());
            // The amount line reads as the source, a currency sign and the amount; the type
            // branches below may overwrite it.
            holder.rml_amount.setText(dd.getFrom() + " : \u20B9 " + dd.getAmount());
            holder.rml_total.setText("Balance \u20B9 " + dd.getTotal());
            // Type is matched ignoring case; for example "INCOME" shows "Income" with a green
            // strip. Each branch sets both the label and the strip colour on rml_view.
            if (dd.getType().equalsIgnoreCase("transfer")) {
                holder.rml_type.setText("Transfer");
                holder.rml_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.orange));
            } else if (dd.getType().equalsIgnoreCase("income")) {
                holder.rml_type.setText("Income");
                holder.rml_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.green));
            } else if (dd.getType().equalsIgnoreCase("spent")) {
                holder.rml_type.setText("Spent");
                holder.rml_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.red));
            } else {
                // Any other type, such as "remark", replaces the amount already set above with a
                // zero amount and gets a black strip. This overwrite only works because it runs
                // after the earlier setText.
                holder.rml_amount.setText(dd.getFrom() + " : \u20B9 0.00");
                holder.rml_type.setText("Remark");
                holder.rml_view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return al_searches.size();
    }

    /**
     * Looks up each view of the row layout once; onBindViewHolder writes only some of them.
     */
    public static class MonetorHolder extends RecyclerView.ViewHolder {
        private LinearLayout rml_ll;
        private TextView rml_id;
        private TextView rml_category;
        private TextView rml_reason;
        private TextView rml_amount;
        private TextView eml_edit;
        private TextView rml_date;
        private TextView rml_total;
        private TextView rml_type;
        private View rml_view;
        private ImageView rml_info;

        public MonetorHolder(View convertView) {
            super(convertView);
            try {
                rml_ll = convertView.findViewById(R.id.rml_ll);
                rml_id = convertView.findViewById(R.id.rml_id);
                rml_date = convertView.findViewById(R.id.rml_date);
                rml_category = convertView.findViewById(R.id.rml_category);
                rml_reason = convertView.findViewById(R.id.rml_reason);
                rml_amount = convertView.findViewById(R.id.rml_amount);
                eml_edit = convertView.findViewById(R.id.eml_edit);
                rml_total = convertView.findViewById(R.id.rml_total);
                rml_type = convertView.findViewById(R.id.rml_type);
                rml_view = convertView.findViewById(R.id.rml_view);
                rml_info = convertView.findViewById(R.id.rml_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
