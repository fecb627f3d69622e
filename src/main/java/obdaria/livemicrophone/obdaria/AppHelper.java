/*
 * Static state that the screens share (config URLs and three app lists), plus a network check and
 * a boolean write into Prefs.
 */
package obdaria.livemicrophone.obdaria;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AdItem;

/**
 * State shared by the screens: the URLs and app lists of the last config, and small helpers.
 */
public class AppHelper {

    /** null until a config sets them. */
    public static String privacyPolicyUrl;
    public static String moreAppsUrl;
    /** The store page prefix that the package name follows. */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * The lists start empty, not null. An adapter keeps the list object it was given, so
     * reassigning the field later doesn't reach it.
     */
    public static ArrayList<AdItem> splashApps = new ArrayList<>();
    public static ArrayList<AdItem> exitApps = new ArrayList<>();
    public static ArrayList<AdItem> customApps = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False both with no active network and with one that is not connected.
        return info != null && info.isConnected();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        Prefs.getInstance(context).writeBoolean(key, value);
    }
}
