package com.application.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.application.product.BuildConfiguration;
import com.application.utility.FileLog;

public class ApplicationDB extends ContentProvider {
    private static final String TAG = ApplicationDB.class.getSimpleName();
    /**
     * Changing this value runs onUpgrade or onDowngrade, and both drop the table and every stored
     * row.
     */
    private static final int DATABASE_VERSION = 1000;//initialize constants
    private static final int MOBCAST = 1;

    /**
     * The authority is the symbolic name for the provider class
     */
    public static final String AUTHORITY = BuildConfiguration.ApplicationDB.AUTHORITY;
    private OpenHelper openHelper;
    /**
     * UriMatcher used to match against incoming requests
     */
    private static final UriMatcher sUriMatcher;

    /**
     * A UriMatcher instance
     */
    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "mobcast", MOBCAST);
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase dbOnDelete = openHelper.getWritableDatabase();
        /*
         * Choose the table name based on the request.
         */
        switch (sUriMatcher.match(uri)) {
            // A null selection deletes every row in the table.
            case MOBCAST:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Perform the deletion of the rows
        int rowsDeleted = dbOnDelete.delete("mobcast", selection, selectionArgs);
        // Notify observers on the data set change
        getContext().getContentResolver().notifyChange(uri, null);
        // Observers are notified even when no row was deleted.
        return rowsDeleted;                     // Return the number of rows deleted
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case MOBCAST:
                // There is a directory type only, since no URI pattern addresses a single row.
                return "vnd.android.cursor.dir/mobcast";
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Choose the table to insert the row into. Validate the incoming URI.
        switch (sUriMatcher.match(uri)) {
            case MOBCAST:
                break;
            default:
                // If the URI is not valid, throw an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A map to hold the new record's values.
        ContentValues cValues;
        // If the incoming values map is not null, use it for the new values.
        if (values != null) {
            // The values are copied, so the caller's ContentValues is never modified.
            cValues = new ContentValues(values);
        } else {
            // Otherwise, create a new value map
            cValues = new ContentValues();
        }
        // Insert the new row into the database.
        SQLiteDatabase db = openHelper.getWritableDatabase();

        long id;
        // This repeats the check above, so the default branch is unreachable here.
        switch (sUriMatcher.match(uri)) {
            // With REPLACE, a row whose _mobcast_id already exists is deleted and reinserted. It
            // gets a new _id, and columns not given return to their defaults, e.g.
            // _mobcast_is_read back to 0.
            case MOBCAST:
                //replaces any old row that conflicts with the new one
                id = db.insertWithOnConflict("mobcast", null, cValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If the insert succeeded, the row ID exists.
        if (id > 0) {
            // Creates a URI with the row ID appended to it.
            Uri rowUri = ContentUris.withAppendedId(DBConstant.Mobcast_Columns.CONTENT_URI, id);
            // Notifies observers registered against this provider that the data changed.
            getContext().getContentResolver().notifyChange(rowUri, null);
            // The row URI is built on DBConstant's CONTENT_URI, not on the incoming uri. Table
            // observers only see this notification if they registered for descendants.
            return rowUri;
        }
        // If the insert didn't succeed, then the row ID is <= 0. Throws an exception.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper. The database file is opened, and the table created, on the first
        // getReadableDatabase or getWritableDatabase call.
        openHelper = new OpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        // Choose the table based on URI pattern-matching.
        switch (sUriMatcher.match(uri)) {
            case MOBCAST:
                qBuilder.setTables("mobcast");
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A null projection returns all columns.
        SQLiteDatabase mTorvaRenDB = openHelper.getReadableDatabase();
        // Does the query against the database
        Cursor cQuery = qBuilder.query(mTorvaRenDB, projection, selection, selectionArgs, null, null/*having*/, sortOrder);
        // Register Cursor to watch for changes to the URI
        cQuery.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor watches the request URI, so notifyChange on it or on a descendant reaches
        // this cursor's observers.
        return cQuery;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase dbOnUpdate = openHelper.getWritableDatabase();
        // Choose the table name based on the request.
        switch (sUriMatcher.match(uri)) {
            case MOBCAST:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int rowsUpdated = dbOnUpdate.update("mobcast", values, selection, selectionArgs);
        // Notify observers of the change
        getContext().getContentResolver().notifyChange(uri, null);
        // Observers are notified even when no row matched.
        return rowsUpdated;
    }

    /**
     * Helper class for opening the sqlite database.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // The database file is named after TAG, "ApplicationDB". Renaming the class changes
            // the file and leaves the old data behind.
            super(context, TAG, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Failures are only logged. The helper still records the version, so a failed CREATE
            // leaves no table and later queries fail with "no such table".
            try {
                final StringBuilder mBuilder = new StringBuilder();
                mBuilder.append("CREATE TABLE ");
                mBuilder.append("mobcast");
                mBuilder.append('(');
                // _id is the id used in returned row URIs. _mobcast_id is UNIQUE and is the key
                // that REPLACE inserts collide on.
                mBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                mBuilder.append("_mobcast_id INTEGER UNIQUE,");
                mBuilder.append("_mobcast_title TEXT ,");
                mBuilder.append("_mobcast_by TEXT ,");
                mBuilder.append("_mobcast_desc TEXT ,");
                mBuilder.append("_mobcast_view_count TEXT ,");
                mBuilder.append("_mobcast_date TEXT ,");
                mBuilder.append("_mobcast_time TEXT ,");
                mBuilder.append("_mobcast_type TEXT ,");
                mBuilder.append("_mobcast_date_formatted INTEGER ,");
                mBuilder.append("_mobcast_time_formatted INTEGER ,");
                mBuilder.append("_mobcast_is_read NUMBER DEFAULT 0,");
                mBuilder.append("_mobcast_is_sharing NUMBER DEFAULT 0,");
                mBuilder.append("_mobcast_is_share NUMBER DEFAULT 0,");
                mBuilder.append("_mobcast_is_like NUMBER DEFAULT 0,");
                // Defaults to 1, unlike the other flag columns.
                mBuilder.append("_mobcast_is_downloadable NUMBER DEFAULT 1,");//=0 not dowloadable 1 =dowloadable
                mBuilder.append("_mobcast_read_no TEXT ,");
                mBuilder.append("_mobcast_share_no TEXT ,");
                mBuilder.append("_mobcast_seen_no TEXT ,");
                mBuilder.append("_mobcast_link TEXT ,");
                mBuilder.append("_mobcast_link_name TEXT ,");
                mBuilder.append("_mobcast_file_id TEXT ,");
                mBuilder.append("_mobcast_unix_timestamp INTEGER ,");
                mBuilder.append("_mobcast_expiry_date TEXT ,");
                mBuilder.append("_mobcast_module_id TEXT ,");
                mBuilder.append("_mobcast_is_action NUMBER DEFAULT 0,");//=0 false =1 true
                mBuilder.append("_mobcast_tag_id TEXT ,");
                mBuilder.append("_mobcast_subtag_id TEXT ,");
                mBuilder.append("_mobcast_expiry_time TEXT ,");
                // Stored as the text 'false', not 0 like the other flags, so compare it as a
                // string.
                mBuilder.append("_mobcast_is_comment TEXT DEFAULT 'false',");
                mBuilder.append("_mobcast_total_bc TEXT ,");
                mBuilder.append("_mobcast_total_comment TEXT ,");
                mBuilder.append("_mobcast_total_commenter TEXT ,");
                // The last column has no trailing comma. Adding a column means adding a comma to
                // this line.
                mBuilder.append("_mobcast_total_comm_pic TEXT");
                mBuilder.append(')');
                db.execSQL(mBuilder.toString());
                Log.i(TAG, mBuilder.toString());
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Kills the table and existing data
            try {
                // There is no migration: every upgrade discards all rows.
                db.execSQL("DROP TABLE IF EXISTS mobcast");
            } catch (Exception e) {
                try {
                    FileLog.e(TAG, e);
                } catch (Exception e1) {
                    // If logging the drop failure itself throws, the method returns without
                    // recreating the table.
                    FileLog.e(TAG, e1);
                    return;
                }
            }
            // Recreates the database with a new version
            try {
                onCreate(db);
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Without this override SQLiteOpenHelper throws on a lower version. Here a downgrade
            // drops and recreates the table like an upgrade.
            onUpgrade(db, oldVersion, newVersion);
        }
    }
}
