/*
 * Runs the app's first screen. On Android 6.0 and later it first obtains both storage permissions
 * and closes itself if either is refused. It then waits 1.5 seconds when offline, or requests the
 * remote ad configuration when online. The configuration reply fills AdLoader's static ad IDs and
 * AppHelper's URLs and splash list, and persists them so later launches and GroMainScreen can read
 * them back. Right after queuing that request, the screen reloads the persisted IDs, starts the ad
 * SDKs, loads the launch ad and schedules openMainScreen 4 seconds later. Apart from a refused
 * permission, each path ends in openMainScreen.
 */
package obdaria.livemicrophone.obdaria;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.base.Appnext;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import model.AdItem;
import model.AdResponse;
import api.ApiService;
import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import obdaria.livemicrophone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launch screen: asks for storage permissions on API 23+, starts the remote config fetch, then
 * hands over to GroMainScreen after a fixed delay, unless the screen is destroyed first.
 */
public class GroLaunchScreen extends AppCompatActivity {

    /**
     * Tags the storage permission request so onRequestPermissionsResult can pick out its reply;
     * replies with any other code go to the superclass.
     */
    private static final int REQUEST_CODE = 111;
    /**
     * Rebuilt by fetchConfig before each request, pointed at the base URL that from_where selects.
     */
    ApiService apiService;
    ArrayList<AdItem> splashAds;
		/**
		 * Set in onCreate before the launch continues, because the config callback writes the
		 * splash list through it.
		 */
		private Prefs storage;
   /**
    * Supplies the base URLs that fetchConfig chooses between.
    */
   MyappClass app;
    /**
     * Created with the activity on the main thread, so both delayed runnables run there; onDestroy
     * empties its queue.
     */
    private final Handler handler = new Handler();

    /**
     * On API 23 and later, adds the permission to permissionList when it is not yet granted. It
     * returns false only when the permission is missing and the system reports that no rationale
     * should be shown. A granted permission, a missing one that wants a rationale, or an older API
     * all return true. Example: READ not granted and no rationale means the list gains READ and
     * the result is false.
     */
    private boolean collectMissingPermission(List<String> permissionList, String requestedPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(requestedPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(requestedPermission);
            if (!shouldShowRequestPermissionRationale(requestedPermission))
                return false;
        }
        return true;
    }


    /**
     * Asks for every missing storage permission in one dialog, and the answer arrives in
     * onRequestPermissionsResult. When both are already granted it goes straight to
     * continueLaunch. Below API 23 it does nothing, which is why onCreate calls continueLaunch
     * itself there.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> reqPermission = new ArrayList<>();
            List<String> missingPermission = new ArrayList<>();

            if (!collectMissingPermission(missingPermission, Manifest.permission.READ_EXTERNAL_STORAGE))
                reqPermission.add("Read Storage");
            if (!collectMissingPermission(missingPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                reqPermission.add("Write Storage");
            // A non-empty list means the launch pauses here until the permission dialog is
            // answered.
            if (missingPermission.size() > 0) {
                String[] strings = missingPermission.toArray(new String[missingPermission.size()]);

                requestPermissions(strings, REQUEST_CODE);
            } else {
                continueLaunch();

            }
        }
    }

    /**
     * With no network there is no config to fetch, so the main screen opens after 1.5 seconds
     * using whatever the ad fields already hold. Otherwise fetchConfig runs and schedules the
     * hand-over itself.
     */
    private void continueLaunch() {
        if (!AppHelper.isNetworkAvailable(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainScreen();
                }
            }, 1500);
        } else {
            fetchConfig(0);
        }
    }

    /**
     * Finishing right after starting the main screen takes this screen off the back stack, so Back
     * from the main screen does not return here.
     */
    private void openMainScreen() {
        startActivity(new Intent(this, GroMainScreen.class));
				AdLoader.showLaunchAd();
        finish();
    }


    /**
     * from_where 0, 1 and 2 select getSplashText, getExitText and getCustomText as the base URL;
     * this screen only passes 0. The request is queued and the method carries straight on: it
     * reloads the persisted IDs, starts the ad SDKs, loads the launch ad and schedules
     * openMainScreen in 4 seconds. The reply, whenever it arrives, overwrites the static IDs and
     * their stored copies.
     */
    public void fetchConfig(final int from_where) {


        String Url = "";
        if (from_where == 0) {
            Url = app.getSplashText();
            apiService = ApiClient.create(ApiService.class, Url);
        } else if (from_where == 1) {
            Url = app.getExitText();
            apiService = ApiClient.create(ApiService.class, Url);
        } else if (from_where == 2) {
            Url = app.getCustomText();
            apiService = ApiClient.create(ApiService.class, Url);
        }

        // The call is asynchronous, and onFailure does nothing, so a network error leaves every ad
        // field and stored value as it was.
        apiService.getConfig("3").enqueue(new Callback<AdResponse>() {

            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {

                // A non-2xx reply, or a status that is not exactly the string "true", changes
                // nothing at all.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        // These are set for every accepted reply, whether ads are on or off;
                        // GroMainScreen's more-apps and privacy buttons check them for null.
                        AppHelper.privacyPolicyUrl = response.body().getPrivacyPolicyUrl();
                        AppHelper.moreAppsUrl = response.body().getMoreAppsUrl();
                        String publisherId = "";
                        // Ads count as on only when the flag is exactly "true", and that choice is
                        // also saved under adsEnabledKey.
                        if (response.body().getAdsEnabled().equals("true")) {
																					AdLoader.adsEnabled = true;
																					AdLoader.putBoolean(GroLaunchScreen.this, AdLoader.adsEnabledKey, true);
                            AdLoader.firstAdId = response.body().getFirstAdId();
                            AdLoader.facebookAdId = response.body().getFacebookAdId();
                            AdLoader.thirdAdId = response.body().getThirdAdId();
                            AdLoader.fourthAdId = response.body().getFourthAdId();
                            AdLoader.fifthAdId = response.body().getFifthAdId();
                            AdLoader.sixthAdId = response.body().getSixthAdId();
                            AdLoader.admobAppId = response.body().getAdmobAppId();
                            AdLoader.ninthAdId = response.body().getNinthAdId();
                            AdLoader.eighthAdId = response.body().getEighthAdId();
                            AdLoader.tenthAdId = response.body().getTenthAdId();
                            AdLoader.eleventhAdId = response.body().getEleventhAdId();
                            AdLoader.twelfthAdId = response.body().getTwelfthAdId();
                            AdLoader.thirteenthAdId = response.body().getThirteenthAdId();
                            AdLoader.fourteenthAdId = response.body().getFourteenthAdId();
                            AdLoader.fifteenthAdId = response.body().getFifteenthAdId();
                            AdLoader.sixteenthAdId = response.body().getSixteenthAdId();
                            AdLoader.seventeenthAdId = response.body().getSeventeenthAdId();
                            AdLoader.eighteenthAdId = response.body().getEighteenthAdId();
                            publisherId = response.body().getPublisherId();
                        } else {
																					// With ads disabled every ID is blanked and publisherId
																					// stays "", so the publisher ID is blanked too.
																					// These blanks are persisted below and read by later
																					// launches.
																					AdLoader.adsEnabled = false;
																					AdLoader.putBoolean(GroLaunchScreen.this, AdLoader.adsEnabledKey, false);
                            AdLoader.firstAdId = "";
                            AdLoader.facebookAdId = "";
                            AdLoader.thirdAdId = "";
                            AdLoader.fourthAdId = "";
                            AdLoader.fifthAdId = "";
                            AdLoader.sixthAdId = "";
                            AdLoader.admobAppId = "";
                            AdLoader.ninthAdId = "";
                            AdLoader.eighthAdId = "";
                            AdLoader.tenthAdId = "";
                            AdLoader.eleventhAdId = "";
                            AdLoader.twelfthAdId = "";
                            AdLoader.thirteenthAdId = "";
                            AdLoader.fourteenthAdId = "";
                            AdLoader.fifteenthAdId = "";
                            AdLoader.sixteenthAdId = "";
                            AdLoader.seventeenthAdId = "";
                            AdLoader.eighteenthAdId = "";
                        }
                        // From here both branches run the same code. publisherId is the reply's
                        // value when ads are on and "" when they are off. The eighteen IDs and the
                        // publisher ID are then stored under the keys that the reads after enqueue
                        // use.
                        AdLoader.publisherId = publisherId;
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.firstAdIdKey, AdLoader.firstAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.facebookAdIdKey, AdLoader.facebookAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.thirdAdIdKey, AdLoader.thirdAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.fourthAdIdKey, AdLoader.fourthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.fifthAdIdKey, AdLoader.fifthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.sixthAdIdKey, AdLoader.sixthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.admobAppIdKey, AdLoader.admobAppId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.ninthAdIdKey, AdLoader.ninthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.eighthAdIdKey, AdLoader.eighthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.tenthAdIdKey, AdLoader.tenthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.eleventhAdIdKey, AdLoader.eleventhAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.twelfthAdIdKey, AdLoader.twelfthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.thirteenthAdIdKey, AdLoader.thirteenthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.fourteenthAdIdKey, AdLoader.fourteenthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.fifteenthAdIdKey, AdLoader.fifteenthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.sixteenthAdIdKey, AdLoader.sixteenthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.seventeenthAdIdKey, AdLoader.seventeenthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.eighteenthAdIdKey, AdLoader.eighteenthAdId);
																			AdLoader.putString(GroLaunchScreen.this, AdLoader.publisherIdKey, AdLoader.publisherId);
																			// The app list is read even when ads are off.
																			splashAds = response.body().getAppList();
                        if (from_where == 0) {
                            // Only a non-empty list is written to "splash_json". An empty or null
                            // list empties AppHelper.splashApps but leaves the JSON stored by an
                            // earlier reply, which GroMainScreen still shows when offline.
                            if (splashAds != null && splashAds.size() > 0) {
																							storage.writeString("splash_json", new Gson().toJson(splashAds));
                                AppHelper.splashApps = splashAds;
                            } else
                                AppHelper.splashApps = new ArrayList<>();

                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {

            }


        });

				// enqueue does not wait for the reply, so these reads take whatever is stored at
				// this point, which can be an earlier launch's values rather than this request's.
				AdLoader.firstAdId = AdLoader.getString(this, AdLoader.firstAdIdKey);
				AdLoader.facebookAdId = AdLoader.getString(this, AdLoader.facebookAdIdKey);
				AdLoader.thirdAdId = AdLoader.getString(this, AdLoader.thirdAdIdKey);
				AdLoader.fourthAdId = AdLoader.getString(this, AdLoader.fourthAdIdKey);
				AdLoader.fifthAdId = AdLoader.getString(this, AdLoader.fifthAdIdKey);
				AdLoader.sixthAdId = AdLoader.getString(this, AdLoader.sixthAdIdKey);
				AdLoader.admobAppId = AdLoader.getString(this, AdLoader.admobAppIdKey);
				AdLoader.ninthAdId = AdLoader.getString(this, AdLoader.ninthAdIdKey);
				AdLoader.eighthAdId = AdLoader.getString(this, AdLoader.eighthAdIdKey);
				AdLoader.tenthAdId = AdLoader.getString(this, AdLoader.tenthAdIdKey);
				AdLoader.eleventhAdId = AdLoader.getString(this, AdLoader.eleventhAdIdKey);
				AdLoader.twelfthAdId = AdLoader.getString(this, AdLoader.twelfthAdIdKey);
				AdLoader.thirteenthAdId = AdLoader.getString(this, AdLoader.thirteenthAdIdKey);
				AdLoader.fourteenthAdId = AdLoader.getString(this, AdLoader.fourteenthAdIdKey);
				AdLoader.fifteenthAdId = AdLoader.getString(this, AdLoader.fifteenthAdIdKey);
				AdLoader.sixteenthAdId = AdLoader.getString(this, AdLoader.sixteenthAdIdKey);
				AdLoader.seventeenthAdId = AdLoader.getString(this, AdLoader.seventeenthAdIdKey);
				AdLoader.eighteenthAdId = AdLoader.getString(this, AdLoader.eighteenthAdIdKey);
				AdLoader.publisherId = AdLoader.getString(this, AdLoader.publisherIdKey);
        // AdMob starts only with a non-empty stored app ID, and Audience Network only with a
        // non-empty Facebook ID. Each empty ID falls back to Appnext.init, so with both empty
        // Appnext.init runs twice.
        if (AdLoader.admobAppId != null && !AdLoader.admobAppId.equals(""))
            MobileAds.initialize(this, AdLoader.admobAppId);
        else
            Appnext.init(this);
        if (AdLoader.facebookAdId != null && !AdLoader.facebookAdId.equals("")) {
            AudienceNetworkAds.initialize(this);
        } else
            Appnext.init(this);
				// Loaded now and shown by openMainScreen once the delay below has passed.
				AdLoader.loadLaunchAd(GroLaunchScreen.this);


        // Posted through the handler, not a plain thread, so the removal in onDestroy can cancel
        // it if the screen closes within the 4 seconds.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            openMainScreen();
					}

				}, 4000);

			}

			@Override
			protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.gro_launch_screen);
        // The cast requires the running Application to be a MyappClass.
        app = (MyappClass) getApplication();
        storage = Prefs.getInstance(this);
        // Below API 23, permissions are granted at install time, so the launch goes on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestStoragePermissions();
        else
            continueLaunch();

			}


			@Override
			protected void onDestroy() {
        // Releases the launch ad and the pending hand-over together with this screen.
        handler.removeCallbacksAndMessages(null);
        AdLoader.destroyLaunchAd();
        super.onDestroy();

			}


			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE:
                // Received permission result for existing permissions.
                Map<String, Integer> perms = new HashMap<>();
                // Both permissions start as granted, and the reply overwrites only the ones that
                // were asked for, so a permission already held counts as granted. Example: if only
                // WRITE was asked for and denied, READ stays granted, WRITE is denied and the
                // screen closes. An empty reply, as after a cancelled dialog, leaves both granted
                // and the launch continues.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    continueLaunch();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Refusing either permission ends here, and the main screen never opens.
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\n" +
                                        "Relaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
			}
		}
