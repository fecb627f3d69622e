/*
 * Returns a Retrofit proxy for a service interface such as ApiService; the base URL must end in
 * "/" for Retrofit to accept it.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds an ApiService over Retrofit: replies through Gson, callbacks on the main looper, as the
 * screens expect.
 */
public class ApiClient {

    public static <T> T create(Class<T> service, String baseUrl) {
        // Callbacks are posted to the main looper, so they may touch views; under Robolectric they
        // run only when a test idles that looper.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
