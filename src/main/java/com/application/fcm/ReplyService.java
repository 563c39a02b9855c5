package com.application.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.application.beans.FcmMsg;
import com.application.utility.FileLog;

/**
 * Service that only logs its lifecycle and the fields of an FcmMsg passed in the "FcmMessage"
 * extra.
 */
public class ReplyService extends Service {

    /**
     * Returned as is from onStartCommand; at its default of 0 it equals
     * START_STICKY_COMPATIBILITY.
     */
    int mStartMode;       // indicates how to behave if the service is killed
    /**
     * Returned from onBind; null means clients cannot bind.
     */
    IBinder mBinder;      // interface for clients that bind
    /**
     * Returned from onUnbind; false means onRebind is not called for later binds.
     */
    boolean mAllowRebind; // indicates whether onRebind should be used

    private static final String TAG = "ReplyService";

    public ReplyService() {
        FileLog.e(TAG, "====================ReplyService======================");
    }

    // Called when the service is being created.
    @Override
    public void onCreate() {
        FileLog.e(TAG, "====================onCreate======================");
    }

    // The service is starting, due to a call to startService()
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        FileLog.e(TAG, "====================onStartCommand======================");

        // The intent can be null when the system restarts the service, so it is checked before
        // reading extras.
        if (intent != null) {
            if (intent.hasExtra("FcmMessage")) {
                FcmMsg fcm = intent.getParcelableExtra("FcmMessage");
                FileLog.e(TAG,fcm.getChatCode());
                FileLog.e(TAG,fcm.getHostName());
                FileLog.e(TAG,fcm.getMessage());
                FileLog.e(TAG,""+fcm.getNotify());
            }
        }

        return mStartMode;
    }


    // A client is binding to the service with bindService()
    @Override
    public IBinder onBind(Intent intent) {

        FileLog.e(TAG, "====================onBind======================");
        return mBinder;
    }

    // Called when all clients have unbound with unbindService()
    @Override
    public boolean onUnbind(Intent intent) {
        FileLog.e(TAG, "====================onUnbind======================");
        return mAllowRebind;
    }

    // Called when a client is binding to the service with bindService()
    @Override
    public void onRebind(Intent intent) {
        FileLog.e(TAG, "====================onRebind======================");
    }

    // Called when The service is no longer used and is being destroyed
    @Override
    public void onDestroy() {
        FileLog.e(TAG, "====================onDestroy======================");
    }

}
