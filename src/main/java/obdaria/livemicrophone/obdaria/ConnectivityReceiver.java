/*
 * Calls the home screen's loadContent on every broadcast it receives, without reading the intent.
 */
package obdaria.livemicrophone.obdaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity receiver of the home screen: each broadcast reloads its content.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final GroMainScreen screen;

    public ConnectivityReceiver(GroMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A sticky broadcast triggers this at registration, which HomeScreenTest.home relies on.
        screen.loadContent();
    }
}
