/*
 * Answers the launch screen's permission request as granted and waits for the activity it starts
 * next. It then builds that activity as the home screen and waits for its splash list before
 * printing it.
 */
package obdaria.livemicrophone.obdaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import obdaria.livemicrophone.R;

/**
 * The start (not part of the default test run): runs the app from its launcher intent against the
 * config server at string config_server, doing only the host's part (allowing the storage
 * permissions, the sticky connectivity broadcast), and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so the home screen's receiver gets it on registration and loads its lists.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the launch screen has already asked for its
        // permissions.
        Activity launch = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        print(launch, "");

        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass as well.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] allowed = new int[asked.requestedPermissions.length]; // each PERMISSION_GRANTED (0)
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
        shadowOf(launch).getNextStartedActivity(); // the permission dialog
        Intent next = null;
        // Up to 100 rounds, each idling 100 ms of looper time and sleeping 20 ms; if nothing
        // starts, next stays null and getComponent below throws.
        for (int i = 0; i < 100 && next == null; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(launch).getNextStartedActivity();
        }
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The result is ignored: after 10 s the screen is printed with whatever it shows.
        AppTestBase.waitFor(() -> !AppTestBase.shown(home.findViewById(R.id.rv_splash)).isEmpty());
        // "yes" once AdLoader.showBanner has added a view to the container.
        print(home, "| apps: " + AppTestBase.shown(home.findViewById(R.id.rv_splash)) + " | banner: "
                + (((ViewGroup) home.findViewById(R.id.ll_ad_container)).getChildCount() > 0 ? "yes" : "no"));
    }

    private static void print(Activity screen, String more) {
        System.out.println("[start] " + screen.getClass().getSimpleName() + " shows: "
                + AppTestBase.shown(screen.getWindow().getDecorView()) + more);
    }
}
