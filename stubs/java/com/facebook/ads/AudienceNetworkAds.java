/*
 * Plain stand-in for the Audience Network ad SDK (an ad service is not rebuilt): initialize only
 * logs.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize");
    }
}
