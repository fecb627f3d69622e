/*
 * Plain stand-in for the mobile ads SDK's start call (an ad service is not rebuilt):
 * initialize(context, appId) only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
    }
}
