/*
 * Plain stand-in for the Appnext ad SDK (an ad service is not rebuilt): init only logs.
 */
package com.appnext.base;

import android.content.Context;
import android.util.Log;

public class Appnext {

    public static void init(Context context) {
        Log.i("Appnext", "init");
    }
}
