/*
 * Base of the Robolectric tests. Before each test it points the app at an unused address and
 * clears every static the screens share, so no test sees another's config. serve() swaps in a live
 * local server, and waitFor and settle drive the main looper where replies land.
 */
package obdaria.livemicrophone.obdaria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/** Resets the app's shared state; serve() runs the config server stand-in for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Format string: the first %s is the app id the data is filed under, the second is the
     * adsEnabled text. It holds two splash apps, one exit app and one custom app.
     */
    private static final String DATA = "{\"%s\": {\"config\": {\"privacyPolicyUrl\": \"https://example.com/privacy\","
            + " \"adsEnabled\": \"%s\", \"thirdAdId\": \"banner-1\", \"publisherId\": \"pub-1\"},"
            + " \"splash\": [{\"name\": \"Alpha\", \"link\": \"x\"}, {\"name\": \"Beta\", \"link\": \"y\"}],"
            + " \"exit\": [{\"name\": \"Gamma\", \"link\": \"z\"}], \"custom\": [{\"name\": \"Delta\", \"link\": \"w\"}]}}";

    MyappClass app;
    Prefs storage;
    /**
     * Null unless serve() ran, so stopServer stops only a started server.
     */
    private HttpServer server;

    @Before
    public void resetState() throws Exception {
        app = (MyappClass) RuntimeEnvironment.getApplication();
        app.serverUrl = "http://127.0.0.1:9/"; // nothing listens here
        storage = Prefs.getInstance(app);
        // These statics outlive a test, so each one is reset to the value a fresh app has.
        AppHelper.privacyPolicyUrl = null;
        AppHelper.moreAppsUrl = null;
        AppHelper.splashApps = new ArrayList<>();
        AppHelper.exitApps = new ArrayList<>();
        AppHelper.customApps = new ArrayList<>();
        // Resets every public String field of AdLoader to "". The *Key constants are final and
        // setting them by reflection would throw, so they are skipped. adsEnabled is not a String
        // and keeps its value.
        for (Field field : AdLoader.class.getFields())
            if (field.getType() == String.class && !field.getName().endsWith("Key"))
                field.set(null, "");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /** Serves two apps in each list and a config with adsEnabled, all under app id appId. */
    void serve(String appId, String adsEnabled) throws Exception {
        Path data = Files.createTempFile("config", ".json");
        Files.writeString(data, String.format(DATA, appId, adsEnabled));
        // Started on port 0; the port actually bound is read back from the server's address.
        server = ConfigServer.start(0, data);
        app.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The texts a view shows, each followed by ";". */
    static String shown(View view) {
        // Button is a TextView, so buttons count, and a view that is neither TextView nor
        // ViewGroup adds nothing. For a list with rows Alpha and Beta the result is "Alpha;Beta;".
        if (view instanceof TextView)
            return ((TextView) view).getText() + ";";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** Runs the main looper until done holds, for at most 10 s; false when it never did. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 10_000);
    }

    private static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Each round runs every queued main-looper task, then sleeps 10 ms of real time so the
            // server and Retrofit's threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }

    /** Runs the main looper for a while, for replies that are to change nothing. */
    static void settle() throws InterruptedException {
        // The condition never holds, so this always runs the full 1.5 s.
        waitFor(() -> false, 1500);
    }
}
