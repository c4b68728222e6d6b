/*
 * Each getInstance call overwrites one static context shared by every caller, so isOnline uses
 * whichever context was passed last and needs at least one getInstance call before it. It reports
 * online only when an active network exists and is connected; no active network gives false.
 */
package com.almenix.carinformationvideos.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. getInstance returns one shared instance and
 * keeps the context it was last given.
 */
public class InternetStatus {
    private static final InternetStatus instance = new InternetStatus();
    private static Context context;

    public static InternetStatus getInstance(Context ctx) {
        context = ctx;
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
