/*
 * Plain stand-in for the mobile ads SDK's full-screen ad (an ad service is not rebuilt): showing
 * it only logs. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load() {
        // Loading always succeeds at once, unlike the real SDK, where loading is asynchronous and
        // can fail.
        loaded = true;
    }

    public void show() {
        if (loaded)
            Log.i("InterstitialAd", "shown " + adUnitId);
    }

    public void destroy() {
        loaded = false;
    }
}
