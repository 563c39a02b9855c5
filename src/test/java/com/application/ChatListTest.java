/*
 * Drives the Chat tab of MainActivity against the stub server as Ann, who is signed in last, while
 * Ben and Cid act only through stub calls. A cached one-row list is stored in preferences before
 * the activity is built. A fragment lifecycle callback captures the rows drawn when the fragment's
 * view is made, and later steps wait until the server's list replaces them. Each action in the
 * row, dialog or button (accept, reject, open, new chat, delete) is checked both on screen and in
 * the stub's per-host rows that status reads.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.activity.ChatActivity;
import com.application.activity.ImageDetailsActivity;
import com.application.activity.MainActivity;
import com.application.activity.UsersListActivity;
import com.application.adapter.DashboardAdapter;
import com.application.beans.Dashboard;
import com.application.beans.User;
import com.application.fragment.DashChatListFragment;
import com.application.preferences.UserPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torvaren.xtext.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

/** Job 5: the chat list of MainActivity's Chat tab, with other users played at the stub. */
public class ChatListTest extends Harness {

    @Test
    public void chatList() throws Exception {
        // Ben and Cid are signed in before Ann, so her sign-in and name are what the app's
        // preferences hold when MainActivity starts.
        User ben = named("9012000002", "Ben T8a"), cid = named("9012000003", "Cid T8a");
        // The uploaded picture becomes Ben's profile picture, and it must come back as the
        // "type_image" extra when his row's logo is tapped.
        String picture = ApiServer.putFile("t8a-ben.png", new byte[]{1});
        ApiServer.call("updateProfilePicture", "UserCode", ben.getUserCode(), "File", picture);
        User ann = named("9012000001", "Ann T8a");
        UserPreferences.setPreferences(app(), "FcmToken", "t8a-token");
        // The server never returns the cached row named "Cached T8a", so finding it proves the
        // cache was drawn, and losing it proves the list was replaced.
        UserPreferences.setPreferences(app(), "DashChatList",
                "[{\"ID\":\"1\",\"GuestName\":\"Cached T8a\",\"ChatCode\":\"CHT8A\",\"Visible\":\"on\",\"Status\":\"on\",\"Modified\":\"2024-01-01 10:00:00\"}]");
        invite(cid, ann);

        // the cached list, as the fragment's view is made and before any answer can arrive
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        List<String> cached = new ArrayList<>();
        // The callback is registered after create() but before start(), so it sees the fragment's
        // view as soon as it is made; false limits it to this manager's own fragments.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // names lays the RecyclerView out at this moment, which makes the cached rows into
                // child views that can be read.
                if (f instanceof DashChatListFragment) cached.addAll(names(v.findViewById(R.id.dashboard_rv)));
            }
        }, false);
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        assertEquals(List.of("Cached T8a"), cached);
        // The loop keeps the last DashChatListFragment it finds; if there is none, the getView()
        // call below throws.
        DashChatListFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DashChatListFragment) fragment = (DashChatListFragment) f;
        RecyclerView rv = fragment.getView().findViewById(R.id.dashboard_rv);
        await(() -> row(rv, "Cid T8a") != null);
        // The cached row must be gone, so the server's answer replaces the list instead of being
        // appended to it.
        assertNull(row(rv, "Cached T8a"));
        // The fresh list is written back to the "DashChatList" preference, so Cid's code appears
        // there.
        assertTrue(UserPreferences.getPreferences(app(), "DashChatList").contains(cid.getUserCode()));

        // Ben invites; a pull reloads (the pull gesture ends in the layout's refresh listener)
        invite(ben, ann);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefresh);
        // The pull gesture is not simulated; the private mListener field is read by reflection and
        // its onRefresh is called directly. If the library renames the field, getDeclaredField
        // throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> row(rv, "Ben T8a") != null);
        // Ben's invitation is not yet accepted, so his row is bound with the inactive holder.
        assertTrue(rv.getChildViewHolder(row(rv, "Ben T8a")) instanceof DashboardAdapter.InActiveDashboardHolder);

        row(rv, "Ben T8a").findViewById(R.id.dashboard_tv_logo).performClick();
        assertEquals(picture, nextActivity(main).getStringExtra("type_image"));

        // The condition checks the row is non-null before asking for its holder, because the list
        // is rebound while the accept answer arrives.
        row(rv, "Ben T8a").findViewById(R.id.dashboard_tv_accept).performClick();
        await(() -> row(rv, "Ben T8a") != null && rv.getChildViewHolder(row(rv, "Ben T8a")) instanceof DashboardAdapter.DashboardHolder);
        // Ann's own stub row with Ben is now "on".
        assertEquals("on", status(ann, ben));
        row(rv, "Ben T8a").findViewById(R.id.dashboard_tv_logo).performClick();
        assertEquals(ImageDetailsActivity.class.getName(), nextActivity(main).getComponent().getClassName());

        // Rejecting Cid removes the row from Ann's side at the stub only; Cid's row with Ann stays
        // "on".
        row(rv, "Cid T8a").findViewById(R.id.dashboard_tv_reject).performClick();
        await(() -> row(rv, "Cid T8a") == null);
        assertNull(status(ann, cid));
        assertEquals("on", status(cid, ann));

        // After the rejection, Ben is the only contact, so the user list passed to
        // UsersListActivity holds exactly him, with his code and mobile.
        main.findViewById(R.id.actDash_fab_newChat).performClick();
        Intent users = nextActivity(main);
        assertEquals(UsersListActivity.class.getName(), users.getComponent().getClassName());
        ArrayList<User> known = users.getParcelableArrayListExtra("UserList");
        assertEquals(1, known.size());
        assertEquals(ben.getUserCode(), known.get(0).getUserCode());
        assertEquals("9012000002", known.get(0).getUserMobile());

        row(rv, "Ben T8a").performClick();
        Intent chat = nextActivity(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The Dashboard parcel's guest is Ben, the other side of Ann's row.
        Dashboard opened = chat.getParcelableExtra("DashboardIntent");
        assertEquals(ben.getUserCode(), opened.getGuestCode());

        // The long press opens a confirmation; its positive button deletes Ben from Ann's list
        // only, and Ben's side stays "on".
        row(rv, "Ben T8a").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> row(rv, "Ben T8a") == null);
        assertNull(status(ann, ben));
        assertEquals("on", status(ben, ann));
    }

    /**
     * Signs in, sets the name at the stub through getProfile and stores it under "UserName". Each
     * call overwrites the stored session, so the last user named is the app's user.
     */
    private static User named(String mobile, String name) {
        User user = signIn(mobile);
        ApiServer.call("getProfile", "UserCode", user.getUserCode(), "UserName", name);
        UserPreferences.setPreferences(app(), "UserName", name);
        return user;
    }

    /**
     * The host is the inviting side and the guest is the invited side.
     */
    private static void invite(User host, User guest) {
        ApiServer.call("updateDashChat", "HostCode", host.getUserCode(), "GuestCode", guest.getUserCode());
    }

    /** The Status of host's row with guest at the stub, or null when host's list lacks it. */
    private static String status(User host, User guest) {
        // Scans the host's listDashChat data array and returns the Status of the first row whose
        // GuestCode matches.
        for (JsonElement e : JsonParser.parseString(ApiServer.call("listDashChat", "HostCode", host.getUserCode())).getAsJsonObject().getAsJsonArray("data"))
            if (e.getAsJsonObject().get("GuestCode").getAsString().equals(guest.getUserCode())) return e.getAsJsonObject().get("Status").getAsString();
        return null;
    }

    /** Lays the list out and returns the names its rows show (also used by NewChatTest). */
    static List<String> names(RecyclerView rv) {
        // The exact 1080x3000 size leaves room for several rows. Only rows laid out inside it
        // become children, so rows beyond that height are not listed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.dashboard_tv_name)).getText().toString());
        return names;
    }

    /**
     * Because names reads children in child order, the found index also picks the matching child.
     * The null for a missing name is what the removal waits test.
     */
    static View row(RecyclerView rv, String name) {
        int i = names(rv).indexOf(name);
        return i < 0 ? null : rv.getChildAt(i);
    }
}
