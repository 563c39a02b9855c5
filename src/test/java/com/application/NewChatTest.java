/*
 * Checks UsersListActivity's list of contacts for a new chat. A test ContentProvider registered at
 * the ContactsContract authority plays the device contacts, and three users are signed up on the
 * stub server. The activity is opened with Bea passed as a user already known. One test grants the
 * contacts permission up front and walks through the merged list, the search and the taps on rows.
 * The other test goes through the explanation dialog and delivers a denial and then a grant by
 * hand.
 */
package com.application;

import static com.application.ChatListTest.names;
import static com.application.ChatListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.application.activity.UsersListActivity;
import com.application.beans.User;
import com.application.preferences.UserPreferences;
import com.torvaren.xtext.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

/** Job 6: UsersListActivity merges the device's contacts (played here) with the known users and opens a chat. */
public class NewChatTest extends Harness {

    /** The device's contacts, as ContactsContract's phone rows. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query gets a fresh cursor holding only the name and number columns. Any URI
            // other than the phone content URI gets it back empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return cursor;
            // The rows cover the merge cases: Bea's number with country code and spaces, Cal twice
            // with one number written two ways, Dan with no account, and a five-digit number. The
            // expected list of three names shows Cal listed once and the short entry left out.
            cursor.addRow(new Object[]{"Bea T8a", "+91 90120 00012"});
            cursor.addRow(new Object[]{"Cal T8a", "90120 00013"});
            cursor.addRow(new Object[]{"Cal T8a", "9012000013"});
            cursor.addRow(new Object[]{"Dan T8a", "9012000019"});
            cursor.addRow(new Object[]{"Short T8a", "12345"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * ann is signed in last, and the chat opened below is then listed under Ann as host with Cal
     * as the other side.
     */
    private User bea, cal, ann;

    @Before
    public void setUp() {
        // Registers the provider under the contacts authority so the activity's phone query
        // reaches Contacts.query.
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
        bea = signIn("9012000012");
        cal = signIn("9012000013");
        ann = signIn("9012000011");
    }

    /** The intent DashChatListFragment's new-chat button sends, with Bea known from the chat list. */
    private Intent intent() {
        // Bea is passed as a known user with the same name and number as her contact row, and she
        // still appears only once in the merged list.
        ArrayList<User> known = new ArrayList<>();
        User user = new User();
        user.setUserName("Bea T8a");
        user.setUserCode(bea.getUserCode());
        user.setUserMobile("9012000012");
        known.add(user);
        return new Intent(app(), UsersListActivity.class).putParcelableArrayListExtra("UserList", known);
    }

    @Test
    public void contactsMergeAndOpenChat() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UsersListActivity activity = Robolectric.buildActivity(UsersListActivity.class, intent()).setup().get();
        RecyclerView rv = activity.findViewById(R.id.users_list_rv);
        assertEquals(List.of("Bea T8a", "Cal T8a", "Dan T8a"), names(rv));

        activity.findViewById(R.id.userListAct_iv_search).performClick();
        EditText search = activity.findViewById(R.id.userListAct_et_search);
        // The search ignores case: "dan" and "da" each leave only Dan, and clearing the text
        // brings back all three rows.
        search.setText("dan");
        assertEquals(List.of("Dan T8a"), names(rv));
        search.setText("da");
        assertEquals(List.of("Dan T8a"), names(rv));
        search.setText("");
        assertEquals(3, names(rv).size());

        // Dan's number has no account on the stub server, so the tap only shows a toast naming
        // that number, and the screen stays open.
        row(rv, "Dan T8a").performClick();
        awaitToast("No xText user with number 9012000019 ");
        assertFalse(activity.isFinishing());

        // Cal has an account, so the tap opens a chat and closes the screen. Both users' chat
        // lists then contain the other's code.
        row(rv, "Cal T8a").performClick();
        await(activity::isFinishing);
        assertTrue(chats(ann).contains(cal.getUserCode()));
        assertTrue(chats(cal).contains(ann.getUserCode()));

        // Opened with no list passed: the contacts alone.
        UsersListActivity bare = Robolectric.buildActivity(UsersListActivity.class).setup().get();
        assertEquals(List.of("Bea T8a", "Cal T8a", "Dan T8a"), names(bare.findViewById(R.id.users_list_rv)));
    }

    @Test
    public void permissionAsked() {
        // Without the permission, setup shows an explanation dialog. Its positive button leads to
        // the system request, which Robolectric's shadow records.
        UsersListActivity activity = Robolectric.buildActivity(UsersListActivity.class, intent()).setup().get();
        RecyclerView rv = activity.findViewById(R.id.users_list_rv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        // The results are delivered by hand. A denial leaves the list empty. A grant, once the
        // application really holds the permission, loads the same three contacts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, names(rv).size());
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("Bea T8a", "Cal T8a", "Dan T8a"), names(rv));
    }

    /**
     * Returns the raw listDashChat reply for the user as host. The checks only search that text
     * for a user code.
     */
    private static String chats(User user) {
        return ApiServer.call("listDashChat", "HostCode", user.getUserCode());
    }
}
