/*
 * Shows a list of Asset items in a RecyclerView, one row per item with its name and a balance
 * line. The activity passes a new list through updateList, which copies it, re-sorts it and
 * redraws every row. onBindViewHolder then reads the sorted copy by position, and getItemCount
 * reports its size.
 */
package com.application.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.activity.AssetSourceActivity;
import com.application.beans.Asset;
import com.application.preferences.UserPreferences;
import com.torvaren.xtext.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.AssetViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Asset> al_searches = new ArrayList<>();
    private AssetSourceActivity mActivity;
    private String hostCode = "";

    public AssetAdapter(AssetSourceActivity mActivity) {
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
        this.hostCode = UserPreferences.getPreferences(this.mActivity, "UserCode");
    }

    /**
     * Copies the items into the adapter's own list, so later adds or removals on the caller's list
     * do not change what is shown. The Asset objects themselves are shared, and an empty list
     * clears all rows.
     */
    public void updateList(ArrayList<Asset> list) {
        al_searches.clear();
        for (int i = 0; i < list.size(); i++) {
            this.al_searches.add(list.get(i));
        }
        // Sorted by name, descending
        Collections.sort(al_searches, new Comparator<Asset>() {
            public int compare(Asset o1, Asset o2) {
                // Negating compareTo reverses the order. For the names "Apple" and "Bank",
                // compareTo gives a negative number, the product is positive, and "Bank" sorts
                // first.
                return o1.getName().compareTo(o2.getName()) * -1;
            }
        });
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AssetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        try {
            View view = inflater.inflate(R.layout.layout_recycler_asset_list, viewGroup, false);
            return new AssetViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AssetViewHolder assetViewHolder, int index) {
        try {
            Asset asset = al_searches.get(index);
            assetViewHolder.ral_name.setText(asset.getName());
            // The balance text spans two lines: the label, then the currency sign, a space and the
            // amount as Java string concatenation renders it.
            assetViewHolder.ral_balance.setText("Current Balance\n\u20B9 " + asset.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            return al_searches.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static class AssetViewHolder extends RecyclerView.ViewHolder {

        private TextView ral_name, ral_balance;

        public AssetViewHolder(View view) {
            super(view);
            try {
                ral_name = view.findViewById(R.id.ral_name);
                ral_balance = view.findViewById(R.id.ral_balance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
