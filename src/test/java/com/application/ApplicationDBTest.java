/*
 * Inserts, queries, updates and deletes mobcast rows through the ContentResolver at DBConstant's
 * URI. It also checks that paths other than mobcast are refused with IllegalArgumentException.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.application.sqlite.ApplicationDB;
import com.application.sqlite.DBConstant;

import org.junit.Test;

/** Job 17: mobcast rows through ApplicationDB's content URI, as the manifest registers the provider. */
public class ApplicationDBTest extends Harness {

    private static final Uri URI = DBConstant.Mobcast_Columns.CONTENT_URI;

    private static ContentValues row(int id, String title) {
        ContentValues v = new ContentValues();
        v.put("_mobcast_id", id);
        v.put("_mobcast_title", title);
        return v;
    }

    private static String titles(ContentResolver resolver) {
        StringBuilder s = new StringBuilder();
        // Ordered by _mobcast_id so the result is stable, for example "1=one 2=two";
        // try-with-resources closes the cursor.
        try (Cursor c = resolver.query(URI, null, null, null, "_mobcast_id")) {
            while (c.moveToNext()) s.append(c.getInt(c.getColumnIndexOrThrow("_mobcast_id"))).append('=')
                    .append(c.getString(c.getColumnIndexOrThrow("_mobcast_title"))).append(' ');
        }
        // trim drops the space after the last row.
        return s.toString().trim();
    }

    @Test
    public void insertQueryUpdateDelete() {
        ContentResolver resolver = app().getContentResolver();
        Uri first = resolver.insert(URI, row(1, "one"));
        // The returned URI is the table URI with the new row appended after a slash.
        assertTrue(first.toString().startsWith(URI + "/"));
        resolver.insert(URI, row(2, "two"));
        // A second insert with id 1 replaces the old row instead of adding another, and the
        // returned URI differs from the first.
        Uri replaced = resolver.insert(URI, row(1, "one again"));
        assertNotEquals(first, replaced);
        assertEquals("1=one again 2=two", titles(resolver));

        ContentValues change = new ContentValues();
        change.put("_mobcast_title", "TWO");
        // The update and the delete each report exactly one affected row.
        assertEquals(1, resolver.update(URI, change, "_mobcast_id=?", new String[]{"2"}));
        assertEquals(1, resolver.delete(URI, "_mobcast_id=?", new String[]{"1"}));
        assertEquals("2=TWO", titles(resolver));
    }

    @Test
    public void unknownUriRefused() {
        ContentResolver resolver = app().getContentResolver();
        Uri other = Uri.parse("content://" + ApplicationDB.AUTHORITY + "/other");
        // insert, query and delete all throw for the unknown path.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(other, row(3, "x")));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
    }
}
