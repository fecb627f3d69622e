/*
 * Drives GroMainScreen and the screens it opens under Robolectric. It checks lists fetched online
 * or restored from the splash_json and exit_json cache, token registration, each button's intent
 * or toast, the exit flow and the ads. Most tests build home without the connectivity broadcast,
 * so the receiver never triggers loadContent.
 */
package obdaria.livemicrophone.obdaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import obdaria.livemicrophone.R;
import obdaria.livemicrophone.gsdatum.MainActivity;

public class HomeScreenTest extends AppTestBase {

    /**
     * Cached list JSON with one app and a real link, for tests that need a clickable row or an
     * exit list.
     */
    private static final String ALPHA = "[{\"name\": \"Alpha\", \"link\": \"https://example.com/alpha\"}]";
    private static final String GAMMA = "[{\"name\": \"Gamma\", \"link\": \"https://example.com/gamma\"}]";

    /** With the connectivity broadcast (as the system sends it), home loads its lists. */
    private GroMainScreen home(boolean connectivityBroadcast) {
        if (connectivityBroadcast)
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GroMainScreen home = Robolectric.buildActivity(GroMainScreen.class).setup().get();
        // Runs the tasks that setup() left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Home offline, with splashJson and one exit app cached. */
    private GroMainScreen cachedHome(String splashJson) {
        storage.writeString("splash_json", splashJson);
        storage.writeString("exit_json", GAMMA);
        // Offline, so the broadcast makes loadContent fall back to the cached JSON written above.
        goOffline();
        return home(true);
    }

    private SharedPreferences preferences() {
        // The same file Prefs uses (0 is MODE_PRIVATE), read directly to see the "gm" and boolean
        // "token" keys that Prefs has no getter for.
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click starts nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onlineHomeFetchesShowsAndStoresLists() throws Exception {
        serve("3", "true");
        GroMainScreen home = home(true);

        // Waits for the sizes DATA gives (2 splash, 1 exit, 1 custom) and for the custom cache;
        // waitFor returns false after 10 s, which fails the test.
        assertTrue(waitFor(() -> AppHelper.splashApps.size() == 2 && AppHelper.exitApps.size() == 1
                && AppHelper.customApps.size() == 1 && !storage.readString("custom_json").isEmpty()));
        String list = shown(home.findViewById(R.id.rv_splash));
        assertTrue(list, list.contains("Alpha;") && list.contains("Beta;"));
        // The header shows once the splash list has rows; cachedTextThatIsNoJsonArrayIsSkipped
        // checks that it is GONE when the list is empty.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlmoreappshead).getVisibility());
        assertEquals("Alpha", new JSONArray(storage.readString("splash_json")).getJSONObject(0).getString("name"));
        assertEquals("Gamma", new JSONArray(storage.readString("exit_json")).getJSONObject(0).getString("name"));
        assertEquals("Delta", new JSONArray(storage.readString("custom_json")).getJSONObject(0).getString("name"));
    }

    @Test
    public void offlineHomeRestoresCachedLists() {
        GroMainScreen home = cachedHome(ALPHA);

        assertEquals("Alpha;", shown(home.findViewById(R.id.rv_splash)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlmoreappshead).getVisibility());
        assertEquals("Gamma", AppHelper.exitApps.get(0).getName());
        // An offline load leaves "gm" at "0"; the first-run tests see "1".
        assertEquals("0", preferences().getString("gm", ""));
    }

    @Test
    public void cachedTextThatIsNoJsonArrayIsSkipped() {
        // A JSON object, not an array: the splash list stays empty while the exit cache still
        // loads.
        GroMainScreen home = cachedHome("{\"name\": \"Alpha\"}");

        assertEquals("", shown(home.findViewById(R.id.rv_splash)));
        assertEquals(View.GONE, home.findViewById(R.id.rlmoreappshead).getVisibility());
        assertEquals("Gamma", AppHelper.exitApps.get(0).getName());
    }

    @Test
    public void firstRunSendsTokenOnceAndStoresSuccess() throws Exception {
        serve("3", "true");
        // No broadcast is sent, yet "gm" is "1" right after setup, and the token flag follows the
        // server's reply.
        home(false);

        assertEquals("1", preferences().getString("gm", ""));
        assertTrue(waitFor(() -> preferences().getBoolean("token", false)));
    }

    @Test
    public void failedTokenReplyLeavesTokenUnset() throws Exception {
        serve("4", "true");
        home(false);

        // This reply is expected to change nothing, so there is no condition to wait for; settle
        // just gives it 1.5 s.
        settle();
        assertEquals("1", preferences().getString("gm", ""));
        // contains, not getBoolean: the key must be absent, not merely false.
        assertFalse(preferences().contains("token"));
    }

    @Test
    public void tappingAnAppOpensItsLink() {
        GroMainScreen home = cachedHome(ALPHA);

        // The rows sit two ViewGroup levels below rv_splash; row 0 is Alpha from the cache.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.rv_splash)).getChildAt(0)).getChildAt(0);
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link from ALPHA, passed to ACTION_VIEW by AppListAdapter.
        assertEquals("https://example.com/alpha", opened.getDataString());
    }

    @Test
    public void startOpensTheMicrophoneScreenAndShowsTheStartAd() {
        // Set before home is built, since AdLoader reads this field at load time.
        AdLoader.fourthAdId = "start-1";
        GroMainScreen home = home(false);

        assertEquals(MainActivity.class.getName(), click(home, R.id.gsstart).getComponent().getClassName());
        // The start click shows the ad loaded from "start-1", as seen in the InterstitialAd log.
        assertEquals("shown start-1", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void shareWritesTheIconAndSendsTextWithStoreLink() {
        GroMainScreen home = home(false);

        Intent chooser = click(home, R.id.gsshare);
        // Share writes the icon into the external cache first; resetState granted the storage
        // permissions.
        File icon = new File(app.getExternalCacheDir(), "My App.png");
        assertTrue(icon.length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text ends with AppHelper.playStoreUrl plus the package name.
        assertEquals("My App Download from there : " + AppHelper.playStoreUrl + "obdaria.livemicrophone",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreOrTellsThereIsNone() {
        GroMainScreen home = home(false);

        assertEquals("market://details?id=obdaria.livemicrophone", click(home, R.id.gsrate).getDataString());
        // From here on, an intent that no activity resolves is not started, so Rate must fall back
        // to a toast.
        shadowOf(app).checkActivities(true);
        assertNull(click(home, R.id.gsrate));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheMoreAppsUrlOnlineOnly() {
        GroMainScreen home = home(false);
        // Set after the build: the button reads the URL when clicked.
        AppHelper.moreAppsUrl = "https://example.com/more";
        assertEquals("https://example.com/more", click(home, R.id.gsmore).getDataString());
        // Offline, the button shows a toast instead of opening the URL.
        goOffline();
        assertNull(click(home, R.id.gsmore));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyScreenLoadsTheUrlAndSendsOtherSchemesOut() {
        GroMainScreen home = home(false);
        // With privacyPolicyUrl still null the button only shows a toast, even though the network
        // is up.
        assertNull(click(home, R.id.gsprivacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());

        AppHelper.privacyPolicyUrl = "https://example.com/privacy";
        Intent opened = click(home, R.id.gsprivacy);
        assertEquals(GroPrivacyScreen.class.getName(), opened.getComponent().getClassName());
        GroPrivacyScreen privacy = Robolectric.buildActivity(GroPrivacyScreen.class, opened).setup().get();
        WebView web = privacy.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("https://example.com/privacy", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false: the https link loads inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/terms"));
        // true: mailto goes out as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:privacy@example.com"));
        assertEquals("mailto:privacy@example.com", shadowOf(privacy).getNextStartedActivity().getDataString());
        // Back on the privacy screen finishes it without starting anything.
        assertTrue(click(privacy, R.id.backWeb) == null && privacy.isFinishing());
    }

    @Test
    public void backListsExitAppsAndTheirExitClosesHome() {
        GroMainScreen home = cachedHome(ALPHA);

        home.onBackPressed();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The request code home starts the exit screen with.
        assertEquals(101, asked.requestCode);
        GroEndScreen end = Robolectric.buildActivity(GroEndScreen.class, asked.intent).setup().get();
        assertEquals("Gamma;", shown(end.findViewById(R.id.rv_exit)));
        end.findViewById(R.id.btn_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(end).getResultCode());
        assertTrue(end.isFinishing());

        // A cancelled result keeps home open; only RESULT_OK finishes it.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void cancelOnExitScreenAndBackWithoutExitApps() {
        // Built without a launching intent; Cancel never calls setResult, so the code stays
        // RESULT_CANCELED.
        GroEndScreen end = Robolectric.buildActivity(GroEndScreen.class).setup().get();
        end.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(end).getResultCode());
        assertTrue(end.isFinishing());

        GroMainScreen home = home(false);
        // exitApps is empty after resetState, so back skips the exit screen and finishes home.
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
    }

    @Test
    public void adsShowOnlyWithAStoredId() {
        LinearLayout banners = home(false).findViewById(R.id.ll_ad_container);
        assertEquals(0, banners.getChildCount());
        // fourthAdId is "", so no interstitial is created and nothing is logged.
        click(Robolectric.buildActivity(GroMainScreen.class).setup().get(), R.id.gsstart);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        AdLoader.thirdAdId = "banner-1";
        banners = home(false).findViewById(R.id.ll_ad_container);
        // A new home adds the banner once thirdAdId is non-empty; its shown text is "Ad".
        assertEquals("Ad;", shown(banners));
    }
}
