/*
 * A singleton tied to the application context that reads and writes strings and booleans in that
 * file.
 */
package obdaria.livemicrophone.obdaria;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored strings, in the SharedPreferences named after the package.
 */
public class Prefs {

    private static Prefs instance;
    private final Context context;
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized Prefs getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt when another Application object arrives, as in a new test, so it never reads
        // through a stale context.
        if (instance == null || instance.context != app)
            instance = new Prefs(app);
        return instance;
    }

    /** "" when the key is absent. */
    public String readString(String key) {
        return preferences.getString(key, "");
    }

    public void writeString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
