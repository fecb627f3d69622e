/*
 * Robolectric tests that build GroLaunchScreen against a config served through serve(...) and
 * check its effects. These are the values left in AppHelper's statics and in storage, the SDK log
 * lines, and when GroMainScreen is started. Background results are polled with waitFor. Timed
 * navigation is reached by idling the main looper for fixed spans. Each case sets up the served
 * reply, permissions, network or stored values before buildActivity(...).setup(), because the
 * launch acts as soon as it is set up.
 */
package obdaria.livemicrophone.obdaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class LaunchScreenTest extends AppTestBase {

    @Test
    public void launchFetchesConfigStoresItAndOpensHome() throws Exception {
        serve("3", "true");
        // Stored before the screen is built, so the InterstitialAd log at the end can show that
        // the ad was shown with this stored id.
        storage.writeString(AdLoader.firstAdIdKey, "launch-stored");
        GroLaunchScreen launch = Robolectric.buildActivity(GroLaunchScreen.class).setup().get();

        // The config is handled off the test thread, so the test polls until both splash apps are
        // in memory before checking the other results.
        assertTrue(waitFor(() -> AppHelper.splashApps.size() == 2));
        assertEquals("https://example.com/privacy", AppHelper.privacyPolicyUrl);
        assertEquals("banner-1", storage.readString(AdLoader.thirdAdIdKey));
        assertEquals("Alpha", new JSONArray(storage.readString("splash_json")).getJSONObject(0).getString("name"));
        // The Appnext stub logs once per init call, so two entries mean init ran twice during one
        // launch.
        assertEquals(2, ShadowLog.getLogsForTag("Appnext").size());

        // Idling 4000 ms runs the timed hand-off to the home screen; offline, that hand-off comes
        // between 1400 and 1500 ms, as a later test pins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(GroMainScreen.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // The stub only logs show after load, so this entry proves the interstitial was both
        // loaded and shown.
        assertEquals("shown launch-stored", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void deniedPermissionClosesWithToast() throws Exception {
        // Both storage permissions are denied so the screen has to ask for them. Robolectric does
        // not answer that request itself, so the result is fed in by hand with code 111 and one
        // result per asked permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serve("3", "true");
        GroLaunchScreen launch = Robolectric.buildActivity(GroLaunchScreen.class).setup().get();
        String[] asked = shadowOf(launch).getLastRequestedPermission().requestedPermissions;

        launch.onRequestPermissionsResult(111, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(launch.isFinishing());
        shadowOf(launch).getNextStartedActivity(); // the permission request itself
        // Nothing follows the request: after a denial the home screen is never started.
        assertNull(shadowOf(launch).getNextStartedActivity());
        settle();
        // The served config was never applied, so the privacy URL is still null.
        assertNull(AppHelper.privacyPolicyUrl);
    }

    @Test
    public void offlineLaunchSkipsFetchAndOpensHomeSooner() throws Exception {
        serve("3", "true");
        goOffline();
        GroLaunchScreen launch = Robolectric.buildActivity(GroLaunchScreen.class).setup().get();

        // No home screen at 1400 ms but one by 1500 ms puts the offline delay inside that 100 ms
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GroMainScreen.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertNull(AppHelper.privacyPolicyUrl);
        // With no fetch, nothing was stored under splash_json, which this read gives back as the
        // empty string.
        assertEquals("", storage.readString("splash_json"));
    }

    @Test
    public void statusOtherThanTrueChangesNothing() throws Exception {
        serve("4", "true");
        // A pre-stored banner id has to survive, which proves the rejected reply writes nothing.
        storage.writeString(AdLoader.thirdAdIdKey, "banner-old");
        Robolectric.buildActivity(GroLaunchScreen.class).setup();

        settle();
        assertNull(AppHelper.privacyPolicyUrl);
        assertEquals(0, AppHelper.splashApps.size());
        assertEquals("banner-old", storage.readString(AdLoader.thirdAdIdKey));
        assertEquals("", storage.readString("splash_json"));
    }

    @Test
    public void adsDisabledBlanksAndPersistsEveryId() throws Exception {
        serve("3", "false");
        // Each public AdLoader field ending in IdKey is read statically as a String storage key.
        // Each key gets "old" so that a blank value afterwards proves it was overwritten.
        // adsEnabledKey does not end in IdKey and is skipped.
        for (Field field : AdLoader.class.getFields())
            if (field.getName().endsWith("IdKey"))
                storage.writeString((String) field.get(null), "old");
        Robolectric.buildActivity(GroLaunchScreen.class).setup();

        // A set privacy URL is the sign that the reply has been handled.
        assertTrue(waitFor(() -> AppHelper.privacyPolicyUrl != null));
        for (Field field : AdLoader.class.getFields()) {
            if (field.getName().endsWith("IdKey")) {
                assertEquals(field.getName(), "", storage.readString((String) field.get(null)));
                // The in-memory id is the field named without Key: firstAdIdKey gives firstAdId.
                // It must be blank as well.
                assertEquals(field.getName(), "", AdLoader.class.getField(field.getName().replace("Key", "")).get(null));
            }
        }
        // With a default of true, a missing flag fails here; the flag must be stored as false in
        // the preferences named after the package.
        assertTrue(!app.getSharedPreferences(app.getPackageName(), 0).getBoolean(AdLoader.adsEnabledKey, true));
    }
}
