package obdaria.livemicrophone.obdaria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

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

/**
 * Resets the app's shared state before each test and runs the config server stand-in on a free
 * loopback port, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String LISTS = "\"splash\": [{\"name\": \"Alpha\", \"link\": \"https://example.com/alpha\"},"
            + " {\"name\": \"Beta\", \"link\": \"https://example.com/beta\"}],"
            + " \"exit\": [{\"name\": \"Gamma\", \"link\": \"https://example.com/gamma\"}],"
            + " \"custom\": [{\"name\": \"Delta\", \"link\": \"https://example.com/delta\"}]";
    static final String CONFIG = "{\"config\": {\"privacyPolicyUrl\": \"https://example.com/privacy\","
            + " \"moreAppsUrl\": \"https://example.com/more\", \"adsEnabled\": \"%s\", \"firstAdId\": \"launch-1\","
            + " \"thirdAdId\": \"banner-1\", \"fourthAdId\": \"start-1\", \"publisherId\": \"pub-1\"}, " + LISTS + "}";

    MyappClass app;
    Prefs storage;
    private HttpServer server;

    @Before
    public void resetState() throws Exception {
        app = (MyappClass) RuntimeEnvironment.getApplication();
        storage = Prefs.getInstance(app);
        AppHelper.privacyPolicyUrl = null;
        AppHelper.moreAppsUrl = null;
        AppHelper.splashApps = new ArrayList<>();
        AppHelper.exitApps = new ArrayList<>();
        AppHelper.customApps = new ArrayList<>();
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

    /** Serves appJson as the data of app id appId. */
    void serve(String appId, String appJson) throws Exception {
        Path data = Files.createTempFile("config", ".json");
        Files.writeString(data, "{\"" + appId + "\": " + appJson + "}");
        server = ConfigServer.start(0, data);
        app.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until done holds, for at most 10 s; false when it never did. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 10_000);
    }

    private static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }

    /** Runs the main looper for a while, for replies that are to change nothing. */
    static void settle() throws InterruptedException {
        waitFor(() -> false, 1500);
    }
}
