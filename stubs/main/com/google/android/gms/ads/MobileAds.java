// Stand-in for Google Mobile Ads, which is not rebuilt here: it keeps the app id it is given.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String applicationId;

    /**
     * Starts no SDK, unlike the real initialize.
     */
    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
