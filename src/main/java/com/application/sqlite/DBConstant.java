package com.application.sqlite;

import android.net.Uri;

public class DBConstant {

    /**
     * The mobcast table's URI, matching the "mobcast" path that ApplicationDB's UriMatcher accepts.
     */
    public interface Mobcast_Columns {
        Uri CONTENT_URI = Uri.parse("content://" + ApplicationDB.AUTHORITY + "/mobcast");
    }
}
