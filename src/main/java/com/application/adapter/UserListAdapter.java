/*
 * Lists users for UsersListActivity and filters them by a search query. updateList stores a
 * name-sorted full list, and filterList derives the displayed subset from it. Every RecyclerView
 * callback reads only that subset. Binding shows the name, optional about text and picture, and
 * sends taps on a row or picture back to the activity. The user code from preferences marks the
 * user's own entry.
 */
package com.application.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.activity.UsersListActivity;
import com.application.beans.User;
import com.application.preferences.UserPreferences;
import com.application.utility.FileLog;
import com.torvaren.xtext.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.DashboardHolder> {
    private static final String TAG = UserListAdapter.class.getSimpleName();
    /**
     * Full sorted list. al_searches holds the subset matching the current query, and that subset
     * is what the RecyclerView shows.
     */
    private ArrayList<User> al_searches_original = new ArrayList<>();
    private ArrayList<User> al_searches = new ArrayList<>();
    private UsersListActivity mActivity;
    private LayoutInflater inflater;
    private String hostCode = "";

    public UserListAdapter(UsersListActivity activity) {
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        hostCode = UserPreferences.getPreferences(mActivity, "UserCode");
    }

    /**
     * Replaces the full list and sorts it by name ignoring case. It then resets the filter to
     * empty, so an earlier query is dropped and every user is shown.
     */
    public void updateList(ArrayList<User> hash) {
        al_searches_original.clear();
        al_searches_original.addAll(hash);
        Collections.sort(al_searches_original, new Comparator<User>() {
            @Override
            public int compare(User dash1, User dash2) {
                return dash1.getUserName().compareToIgnoreCase(dash2.getUserName());
            }
        });
        filterList("");
    }

    public void filterList(String qq) {
        try {
            al_searches.clear();
            // A null or empty query shows every user.
            if (TextUtils.isEmpty(qq))
                al_searches.addAll(al_searches_original);
            else {
                // Matching is a case-insensitive substring test on mobile or name. For example,
                // query "Ma" becomes "ma" and matches a user named "Maria"; query "98" matches
                // mobile 9876543210.
                String query = qq.toLowerCase();
                for (int i = 0; i < al_searches_original.size(); i++) {
                    User dash1 = al_searches_original.get(i);
                    // Concatenating with "" turns a null mobile or name into the text "null".
                    // Matching therefore does not throw on it, and a query such as "nul" matches
                    // those users.
                    String code = "" + dash1.getUserMobile();
                    String name = "" + dash1.getUserName();
                    if (code.toLowerCase().contains(query) || name.toLowerCase().contains(query)) {
                        al_searches.add(dash1);
                    }
                }
            }
            // The redraw runs on both paths because al_searches was cleared first.
            notifyDataSetChanged();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    @Override
    public DashboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View row = inflater.inflate(R.layout.layout_recycler_userlist, parent, false);
            return new DashboardHolder(row);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(DashboardHolder holder, final int position) {
        try {
            // Position indexes the filtered list, not the full one.
            final User dd = al_searches.get(position);
            String guestName = dd.getUserName() != null ? dd.getUserName() : "";
            String guestAbout = dd.getUserAbout() != null ? dd.getUserAbout() : "";
            guestName = guestName.trim();
            // Only a missing, empty or whitespace-only name falls back to the default label.
            if (guestName.equals(""))
                guestName = "xText User";
            // Example: a user named "Ana" whose code equals hostCode apart from case is shown as
            // "Ana (*Self)".
            if (dd.getUserCode().equalsIgnoreCase(hostCode))
                guestName += " (*Self)";
            holder.dashboard_tv_name.setText(guestName);
            holder.dashboard_tv_about.setText(guestAbout);
            // The about line collapses when empty so the name takes its space. Visibility is set
            // both ways because holders are reused.
            if(TextUtils.isEmpty(guestAbout)){
                holder.dashboard_tv_about.setVisibility(View.GONE);
            } else {
                holder.dashboard_tv_about.setVisibility(View.VISIBLE);
            }
            // Tapping a row passes this user to the activity's addIntoDashList; exceptions are
            // caught there, so a failure doesn't reach the click dispatch.
            holder.dashboard_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mActivity.addIntoDashList(dd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Picasso shows the placeholder while loading or on error, and tapping opens the
            // picture through the activity. When there is no picture the listener is cleared, so a
            // recycled holder cannot reopen the old one.
            if (!TextUtils.isEmpty(dd.getUserProfilePicture())) {
                Picasso.with(mActivity)
                        .load(dd.getUserProfilePicture())
                        .error(R.drawable.user_placeholder)
                        .placeholder(R.drawable.user_placeholder)
                        .into(holder.dashboard_tv_logo);
                holder.dashboard_tv_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.goForLargeImage(dd.getUserProfilePicture());
                    }
                });
            } else {
                holder.dashboard_tv_logo.setImageResource(R.drawable.user_placeholder);
                holder.dashboard_tv_logo.setOnClickListener(null);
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
     * Holder for one user row; each view is looked up once here, so binding does no further
     * searches.
     */
    public static class DashboardHolder extends RecyclerView.ViewHolder {
        private LinearLayout dashboard_ll;
        private AppCompatTextView dashboard_tv_name;
        private AppCompatTextView dashboard_tv_about;
        private ImageView dashboard_tv_logo;

        DashboardHolder(View view) {
            super(view);
            try {
                dashboard_ll = view.findViewById(R.id.dashboard_ll);
                dashboard_tv_name = view.findViewById(R.id.dashboard_tv_name);
                dashboard_tv_about = view.findViewById(R.id.dashboard_tv_about);
                dashboard_tv_logo = view.findViewById(R.id.dashboard_tv_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
