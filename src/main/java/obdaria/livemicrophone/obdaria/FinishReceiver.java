package obdaria.livemicrophone.obdaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity receiver of the home screen: each broadcast reloads its content.
 */
public class FinishReceiver extends BroadcastReceiver {

    private final GroMainScreen screen;

    public FinishReceiver(GroMainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        screen.loadContent();
    }
}
