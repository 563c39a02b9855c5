/*
 * Feeds a RecyclerView with chat entries for DashChatListFragment, showing each entry in one of
 * two layouts chosen by its status. updateList is the entry point: it replaces and sorts the
 * adapter's own copy of the entries. The RecyclerView then calls getItemViewType,
 * onCreateViewHolder and onBindViewHolder by position against that copy. Binding fills names,
 * dates and pictures and wires taps back to the fragment or activity: open a chat, ask to delete,
 * view a large picture, or accept or reject an invitation. The user code read once from
 * preferences marks the user's own entry.
 */
package com.application.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.application.activity.MainActivity;
import com.application.beans.Dashboard;
import com.application.fragment.DashChatListFragment;
import com.application.preferences.UserPreferences;
import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder. An active row
     * gets the message preview and tap actions; an inactive row gets accept and reject buttons
     * instead.
     */
    private static final int TYPE_USER_ACTIVE = 1;
    private static final int TYPE_USER_INACTIVE = 2;
    /**
     * Rows in display order. updateList replaces them wholesale and every other method reads them
     * by position, so positions passed to the fragment refer to this sorted copy.
     */
    private ArrayList<Dashboard> al_searches = new ArrayList<>();
    private DashChatListFragment mFragment;
    private MainActivity mActivity;
    private LayoutInflater inflater;
    /**
     * Read from preferences once at construction; rows whose guest code matches it, ignoring case,
     * are marked as the user's own.
     */
    private String hostCode = "";

    public DashboardAdapter(DashChatListFragment frag) {
        mActivity = (MainActivity) frag.getActivity();
        mFragment = frag;
        inflater = LayoutInflater.from(mActivity);
        hostCode = UserPreferences.getPreferences(mActivity, "UserCode");
    }

    /**
     * Copies the given rows in rather than keeping the caller's list. It sorts them in descending
     * order of getModified by negating the natural comparison, then redraws every row.
     */
    public void updateList(ArrayList<Dashboard> hash) {
        al_searches.clear();
        al_searches.addAll(hash);
        Collections.sort(al_searches, new Comparator<Dashboard>() {
            @Override
            public int compare(Dashboard dash1, Dashboard dash2) {
                return dash1.getModified().compareTo(dash2.getModified()) * -1;
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Status "on" in any case, for example "ON", gives the active layout; any other value,
        // including an empty string, gives the inactive one.
        String status = al_searches.get(position).getStatus();
        if (status.equalsIgnoreCase("on"))
            return TYPE_USER_ACTIVE;
        else {
            return TYPE_USER_INACTIVE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the inactive code picks the inactive layout; every other view type falls to the
        // active layout.
        if (viewType == TYPE_USER_INACTIVE) {
            View row = inflater.inflate(R.layout.layout_recycler_dashboard_inactive, parent, false);
            return new InActiveDashboardHolder(row);
        } else {
            View row = inflater.inflate(R.layout.layout_recycler_dashboard_active, parent, false);
            return new DashboardHolder(row);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        try {
            // All binding runs inside one try block, so an exception part-way leaves the remaining
            // views of the recycled holder showing what they held before.
            final Dashboard dd = al_searches.get(position);
            String guestName = dd.getGuestName() != null ? dd.getGuestName() : "";
            guestName = guestName.trim();
            // Only a missing, empty or whitespace-only name falls back to the default label.
            if (guestName.equals(""))
                guestName = "xText User";
            // Example: a guest named "Ana" whose code equals hostCode apart from case is shown as
            // "Ana (*Self)".
            if (dd.getGuestCode().equalsIgnoreCase(hostCode))
                guestName += " (*Self)";
            if (baseHolder instanceof DashboardHolder) {
                DashboardHolder holder = (DashboardHolder) baseHolder;
                holder.dashboard_tv_name.setText(guestName);
                holder.dashboard_tv_lastMessage.setText(dd.getLastMessage());
                holder.dashboard_tv_lastDate.setText(Utility.getChatDateTime(dd.getModified(), 4));
                // The listener captures the position and row given to this bind;
                // notifyDataSetChanged in updateList causes rebinding, which replaces them with
                // current values.
                holder.dashboard_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mFragment.goForChatScreen(position, dd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Returning true consumes the long press, so only the delete dialog opens and no
                // ordinary click follows it.
                holder.dashboard_ll.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            mFragment.askDeleteDialog(position, dd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                // Visibility is set on both branches because holders are reused; without that, a
                // row hidden once would stay hidden for the next item. "on" matches in any case.
                if (dd.getVisible().equalsIgnoreCase("on"))
                    holder.dashboard_ll.setVisibility(View.VISIBLE);
                else
                    holder.dashboard_ll.setVisibility(View.GONE);
                // Picasso shows the placeholder while loading and on error. Tapping the picture
                // passes its address to the fragment for a larger view.
                if (!TextUtils.isEmpty(dd.getUserProfilePicture())) {
                    Picasso.with(mActivity)
                            .load(dd.getUserProfilePicture())
                            .error(R.drawable.user_placeholder)
                            .placeholder(R.drawable.user_placeholder)
                            .into(holder.dashboard_tv_logo);
                    holder.dashboard_tv_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragment.goForLargeImage(dd.getUserProfilePicture());
                        }
                    });
                } else {
                    // Clearing the listener stops a recycled holder from opening the previous
                    // row's picture.
                    holder.dashboard_tv_logo.setImageResource(R.drawable.user_placeholder);
                    holder.dashboard_tv_logo.setOnClickListener(null);
                }
            } else if (baseHolder instanceof InActiveDashboardHolder) {
                InActiveDashboardHolder holder = (InActiveDashboardHolder) baseHolder;
                holder.dashboard_tv_name.setText(guestName);
                // The active row passes 4 to the date formatter, while this row passes 0 and shows
                // no last message.
                holder.dashboard_tv_lastDate.setText(Utility.getChatDateTime(dd.getModified(), 0));
                if (dd.getVisible().equalsIgnoreCase("on"))
                    holder.dashboard_ll.setVisibility(View.VISIBLE);
                else
                    holder.dashboard_ll.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(dd.getUserProfilePicture())) {
                    Picasso.with(mActivity)
                            .load(dd.getUserProfilePicture())
                            .error(R.drawable.user_placeholder)
                            .placeholder(R.drawable.user_placeholder)
                            .into(holder.dashboard_tv_logo);
                    holder.dashboard_tv_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This layout sends the large-image request through the activity
                            // instead of the fragment.
                            mActivity.goForLargeImage(dd.getUserProfilePicture());
                        }
                    });
                } else {
                    holder.dashboard_tv_logo.setImageResource(R.drawable.user_placeholder);
                    holder.dashboard_tv_logo.setOnClickListener(null);
                }

                // Accept and reject each show a toast, then pass the chat code to the fragment:
                // true for accept, false for reject.
                holder.dashboard_tv_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mActivity, "Accepting Chat Request", Toast.LENGTH_SHORT).show();
                        mFragment.updateInvitationStatus(dd.getChatCode(), true);
                    }
                });
                holder.dashboard_tv_reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mActivity, "Chat Request Rejected", Toast.LENGTH_SHORT).show();
                        mFragment.updateInvitationStatus(dd.getChatCode(), false);
                    }
                });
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
     * Holder for the active layout; each view is looked up once here, so binding does no further
     * searches.
     */
    public static class DashboardHolder extends RecyclerView.ViewHolder {
        private LinearLayout dashboard_ll;
        private TextView dashboard_tv_name;
        private ImageView dashboard_tv_logo;
        private TextView dashboard_tv_lastMessage;
        private TextView dashboard_tv_lastDate;

        DashboardHolder(View view) {
            super(view);
            try {
                dashboard_ll = view.findViewById(R.id.dashboard_ll);
                dashboard_tv_name = view.findViewById(R.id.dashboard_tv_name);
                dashboard_tv_logo = view.findViewById(R.id.dashboard_tv_logo);
                dashboard_tv_lastDate = view.findViewById(R.id.dashboard_tv_lastDate);
                dashboard_tv_lastMessage = view.findViewById(R.id.dashboard_tv_lastMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for the inactive layout, which adds the accept and reject images and has no
     * last-message view.
     */
    public static class InActiveDashboardHolder extends RecyclerView.ViewHolder {
        private LinearLayout dashboard_ll;
        private TextView dashboard_tv_name;
        private ImageView dashboard_tv_logo;
        private ImageView dashboard_tv_accept;
        private ImageView dashboard_tv_reject;
        private TextView dashboard_tv_lastDate;

        InActiveDashboardHolder(View view) {
            super(view);
            try {
                dashboard_ll = view.findViewById(R.id.dashboard_ll);
                dashboard_tv_name = view.findViewById(R.id.dashboard_tv_name);
                dashboard_tv_logo = view.findViewById(R.id.dashboard_tv_logo);
                dashboard_tv_accept = view.findViewById(R.id.dashboard_tv_accept);
                dashboard_tv_reject = view.findViewById(R.id.dashboard_tv_reject);
                dashboard_tv_lastDate = view.findViewById(R.id.dashboard_tv_lastDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
