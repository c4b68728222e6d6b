// Stand-in for Google Mobile Ads' banner, which is not rebuilt here: an empty view that keeps the
// request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdRequest loadedRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches no ad, unlike the real banner, which requests one over the network.
     */
    public void loadAd(AdRequest request) {
        loadedRequest = request;
    }
}
