/*
 * Holds the current config's ad IDs in static fields and keeps the launch and main interstitials
 * between load, show and destroy. Each load call reads its ID field at the moment it is called, so
 * the ID must be set first. Show and destroy do nothing while an ad is null, which it is after
 * destroy or for an empty ID. putString, getString and putBoolean all reach the same Prefs store.
 */
package obdaria.livemicrophone.obdaria;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The ad IDs of the last config, stored under their keys, and the ads that use them: the launch ad
 * (firstAdId), the banner (thirdAdId) and the start ad (fourthAdId). Nothing loads for an empty ID.
 */
public class AdLoader {

    public static String firstAdId = "";
    public static String facebookAdId = "";
    public static String thirdAdId = "";
    public static String fourthAdId = "";
    public static String fifthAdId = "";
    public static String sixthAdId = "";
    public static String admobAppId = "";
    public static String eighthAdId = "";
    public static String ninthAdId = "";
    public static String tenthAdId = "";
    public static String eleventhAdId = "";
    public static String twelfthAdId = "";
    public static String thirteenthAdId = "";
    public static String fourteenthAdId = "";
    public static String fifteenthAdId = "";
    public static String sixteenthAdId = "";
    public static String seventeenthAdId = "";
    public static String eighteenthAdId = "";
    public static String publisherId = "";
    public static boolean adsEnabled;

    /**
     * Each key equals its field's name; Prefs stores the IDs under these strings.
     */
    public static final String firstAdIdKey = "firstAdId";
    public static final String facebookAdIdKey = "facebookAdId";
    public static final String thirdAdIdKey = "thirdAdId";
    public static final String fourthAdIdKey = "fourthAdId";
    public static final String fifthAdIdKey = "fifthAdId";
    public static final String sixthAdIdKey = "sixthAdId";
    public static final String admobAppIdKey = "admobAppId";
    public static final String eighthAdIdKey = "eighthAdId";
    public static final String ninthAdIdKey = "ninthAdId";
    public static final String tenthAdIdKey = "tenthAdId";
    public static final String eleventhAdIdKey = "eleventhAdId";
    public static final String twelfthAdIdKey = "twelfthAdId";
    public static final String thirteenthAdIdKey = "thirteenthAdId";
    public static final String fourteenthAdIdKey = "fourteenthAdId";
    public static final String fifteenthAdIdKey = "fifteenthAdId";
    public static final String sixteenthAdIdKey = "sixteenthAdId";
    public static final String seventeenthAdIdKey = "seventeenthAdId";
    public static final String eighteenthAdIdKey = "eighteenthAdId";
    public static final String publisherIdKey = "publisherId";
    public static final String adsEnabledKey = "adsEnabled";

    /**
     * Null when never loaded, loaded with an empty ID, or destroyed.
     */
    private static InterstitialAd launchAd;
    private static InterstitialAd mainAd;

    public static void putString(Context context, String key, String value) {
        Prefs.getInstance(context).writeString(key, value);
    }

    /** "" when the key is absent. */
    public static String getString(Context context, String key) {
        return Prefs.getInstance(context).readString(key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Routed through AppHelper.saveBoolean, which writes to the same Prefs file as putString.
        AppHelper.saveBoolean(context, key, value);
    }

    public static void loadLaunchAd(Activity activity) {
        // Reads firstAdId now; a later change to the field affects only the next load.
        launchAd = loadInterstitial(activity, firstAdId);
    }

    public static void showLaunchAd() {
        if (launchAd != null)
            launchAd.show();
    }

    public static void destroyLaunchAd() {
        if (launchAd != null)
            launchAd.destroy();
        // Cleared after destroy so a later showLaunchAd does nothing.
        launchAd = null;
    }

    public static void showBanner(Activity activity, LinearLayout container) {
        // TextUtils.isEmpty is true for null as well as "", so either value skips the banner.
        if (TextUtils.isEmpty(thirdAdId))
            return;
        AdView banner = new AdView(activity, thirdAdId);
        // Added before loading, and each call adds one more banner; nothing here clears the
        // container.
        container.addView(banner);
        banner.loadAd();
    }

    public static void loadMainAd(Activity activity) {
        mainAd = loadInterstitial(activity, fourthAdId);
    }

    /**
     * Shows mainAd, the one loadMainAd built from fourthAdId.
     */
    public static void showStartAd() {
        if (mainAd != null)
            mainAd.show();
    }

    public static void destroyMainAd() {
        if (mainAd != null)
            mainAd.destroy();
        mainAd = null;
    }

    /**
     * Returns null for an empty ID, which the show and destroy methods treat as no ad; otherwise
     * it creates the ad, starts its load and returns it.
     */
    private static InterstitialAd loadInterstitial(Activity activity, String adId) {
        if (TextUtils.isEmpty(adId))
            return null;
        InterstitialAd ad = new InterstitialAd(activity, adId);
        ad.load();
        return ad;
    }
}
