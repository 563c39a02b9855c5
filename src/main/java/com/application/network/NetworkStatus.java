/*
 * Reports connectivity in two ways. isOnline asks ConnectivityManager whether the mobile or Wi-Fi
 * network is connected. isGoogleOnline runs a single ping to a public host and treats exit code 0
 * as reachable. One shared instance is used; getInstance stores the given context in a static
 * field that isOnline reads, so it must be called with a non-null context first. Any exception in
 * either check yields false.
 */
package com.application.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class NetworkStatus {

    private static final String TAG = "NetworkStatus";

    private static Context context;
    private static NetworkStatus ourInstance = new NetworkStatus();

    public static NetworkStatus getInstance(Context context) {
        NetworkStatus.context = context;
        return ourInstance;
    }

    private NetworkStatus() {
        // The instance is built during static initialisation, while context is still null, so this
        // assignment has no effect. Only getInstance sets a usable context.
        NetworkStatus.context = context;
    }

    public boolean isOnline() {

        try {

            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A missing service falls through to the final return false.
            if (cm != null) {

                try {

                    NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Mobile is checked first, and Wi-Fi is queried only when mobile is not
                    // connected. Any other network type, such as Ethernet, counts as offline.
                    return (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED)
                            || ((activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null
                            && activeNetwork.getState() == NetworkInfo.State.CONNECTED);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public boolean isGoogleOnline() {

        Runtime runtime = Runtime.getRuntime();
        try {

            Process ipProcess = runtime.exec("/system/bin/ping -c 1 www.google.com");
            // waitFor blocks the calling thread until ping exits, which can take seconds when
            // there is no route. A missing ping binary throws IOException and returns false.
            int exitValue = ipProcess.waitFor();

            CustomLogger.log(TAG, "isGoogleOnline() exitValue " + exitValue);

            return (exitValue == 0);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
