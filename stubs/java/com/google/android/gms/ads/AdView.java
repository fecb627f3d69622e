/*
 * Plain stand-in for the mobile ads SDK's banner (an ad service is not rebuilt): once loaded it
 * shows a grey placeholder box with the word "Ad". No network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String adUnitId) {
        // The ad unit id is ignored and never stored.
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight(120);
    }

    public void loadAd() {
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
