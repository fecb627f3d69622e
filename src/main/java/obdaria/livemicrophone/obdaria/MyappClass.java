/*
 * Keeps the config server's base address and derives one base URL per endpoint from it.
 */
package obdaria.livemicrophone.obdaria;

import android.app.Application;

import obdaria.livemicrophone.R;

/**
 * The application: holds the config server's address (string resource config_server) and the base
 * URLs of its endpoints.
 */
public class MyappClass extends Application {

    /** The server's address, ending in "/"; tests point it at their own server. */
    public String serverUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        serverUrl = getString(R.string.config_server);
    }

    public String getSplashText() {
        return serverUrl + "splash/";
    }

    public String getExitText() {
        return serverUrl + "exit/";
    }

    public String getCustomText() {
        return serverUrl + "custom/";
    }

    public String getStoreText() {
        return serverUrl + "token/";
    }
}
