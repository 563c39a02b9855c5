package com.application.product;

public class BuildConfiguration {
    public static final boolean DEBUG_VERSION =true;
    public static final boolean DEBUG = true;
    /**
     * These flags follow DEBUG, so flipping DEBUG switches all of them.
     */
    public static final boolean DEBUG_APP_LIFECYCLE = DEBUG;
    public static final boolean DEBUG_API =DEBUG;
    public static final boolean DEBUG_PIN=DEBUG;
    public static final boolean DEBUG_STETHO =DEBUG;
    /**
     * This one is not final, unlike the other flags, so it can change at runtime.
     */
    public static boolean DEBUG_SCREENSHOT_HOME = DEBUG;

    /**Auto Sync switch*/
    public static final boolean IS_AUTOSYNC=true;

    /*set true to show debug log*/
    public static final boolean IS_DEBUG_LOG_SHOW=true;

    /** For storage and DB support *  reference constant*/
    public static final String STORAGE = "xText";

    /* apps package id*/
    public interface PackageName {
        /**
         * This also names the preferences file in UserPreferences, so changing it loses saved
         * preferences.
         */
        String BundleId = "com.torvaren.xtext";
    }

    /** database constant */
    public interface ApplicationDB {
        String AUTHORITY = "com.application.sqlite.torvaren.xtext.ApplicationDB";
    }

   /* set WebService Host */
    public interface API {
        String API_HOST = "https://www.service-host.example";
        String API_CLIENT = "/monetor/index.php?";

    }
}
