/*
 * Runs the app's home screen: a banner, a horizontal list of promoted apps, and buttons to start
 * the main feature, share the app, rate it, open more apps and view the privacy policy.
 * Promoted-app lists come from the same config endpoint as the launch screen, in three slots (0, 1
 * and 2) held in AppHelper's splash, exit and custom lists. Each slot is mirrored as JSON in Prefs
 * so loadCachedLists can restore it offline. On creation it may send a one-time registration
 * request, tracked by the "gm" preference. Back opens GroEndScreen when exit apps exist, and a
 * RESULT_OK from that screen closes this one too.
 */
package obdaria.livemicrophone.obdaria;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import model.AdItem;
import model.AdResponse;
import api.ApiService;
import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import obdaria.livemicrophone.R;
import obdaria.livemicrophone.gsdatum.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroMainScreen extends AppCompatActivity {

    RecyclerView splashList;
    LinearLayout adContainer;

    RelativeLayout moreAppsHead;
    ImageView shareButton, moreButton, rateButton, privacyButton;
    private ImageView startButton, creationButton;
		TextView moreText;
    private Prefs storage;
    /**
     * Replaced by a fresh adapter on every showSplashList call.
     */
    private AppListAdapter splashAdapter;

    /**
     * Shared by sendToken and fetchAds, which each rebuild it before use; a queued Call keeps the
     * service that created it even after the field changes.
     */
    ApiService apiService;
    MyappClass app;
    /**
     * Last list received by fetchAds for any slot; when non-empty, the slot's AppHelper list is
     * this same object.
     */
    ArrayList<AdItem> splashItems;
    String tokenResponse;
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver tokenReceiver;

    /**
     * Static, so the handle and editor last set by registerDeviceOnFirstRun outlive this activity
     * instance.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor preferencesEditor;

    String gmValue;

    /**
     * Always shows the list and its header, then binds ads to a new adapter in a one-row
     * horizontal grid. A caller that wants the header hidden must hide it after this call, as
     * fetchAds does for an empty list.
     */
    private void showSplashList(ArrayList<AdItem> ads) {
        splashList.setVisibility(View.VISIBLE);
        moreAppsHead.setVisibility(View.VISIBLE);
        splashList.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        splashAdapter = new AppListAdapter(this, ads);
        splashList.setAdapter(splashAdapter);
    }



		private int launchCount;
    // "gm" is "0" until the token has been sent, then "1"
    private void registerDeviceOnFirstRun(String app_name) {

			preferences = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
			gmValue = preferences.getString("gm", "");
			if (launchCount == 0)
			{
        if (gmValue.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmValue = preferences.getString("gm", "");
        }
			}

				if (AppHelper.isNetworkAvailable(GroMainScreen.this)) {

									try {
										if (gmValue.equals("0")) {

											sendToken(app_name);
											preferencesEditor = preferences.edit();
											preferencesEditor.putString("gm", "1");
											preferencesEditor.commit();
											}
									} catch (Exception e) {
									}
							}


			}



		private void shareApp() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        File folder = this.getExternalCacheDir();

        File f = new File(folder + "/" + getResources().getString(R.string.app_name) + ".png");

        Uri uri;
        try {

            FileOutputStream fout = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            icon.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();

        } catch (Exception e) {
            // A write failure is rethrown unchecked and is not caught here, so the share never
            // starts without the image.
            throw new RuntimeException(e);
        }
        // The package name is appended directly after AppHelper.playStoreUrl, with no separator.
        String shareBody = getResources().getString(R.string.app_name) + " Download from there : " + AppHelper.playStoreUrl + getPackageName();

        uri = Uri.fromFile(f);
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        this.startActivity(Intent.createChooser(share, "Share App"));
			}

				/**
				 * Offline path: restores the splash list, shown at once when non-empty, and the
				 * exit list into AppHelper.exitApps; the custom list is not restored. Each string
				 * is first parsed as a JSONArray, so anything else, such as the "null" stored
				 * after a null reply, throws JSONException, is logged and that list is skipped. A
				 * stored "[]" parses but, being empty, changes nothing.
				 */
				private void loadCachedLists() {
					Gson gson;
			ArrayList<AdItem> ads = new ArrayList<>();
			String spkey = "splash_json";
			String spckey = "exit_json";
			if (storage.readString(spkey) != null && !TextUtils.isEmpty(storage.readString(spkey))) {
            gson = new Gson();

            try {
                JSONArray jsonArray = new JSONArray(storage.readString(spkey).toString());

                Type type = new TypeToken<List<AdItem>>() {
                }.getType();
                ads = gson.fromJson(jsonArray.toString(), type);
                if (ads != null && ads.size() > 0)
                    showSplashList(ads);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

			ArrayList<AdItem> exitAds = new ArrayList<>();
        if (storage.readString(spckey) != null && !TextUtils.isEmpty(storage.readString(spckey))) {
            gson = new Gson();

            try {
                JSONArray jsonArray = new JSONArray(storage.readString(spckey).toString());

                Type type = new TypeToken<List<AdItem>>() {
                }.getType();
                exitAds = gson.fromJson(jsonArray.toString(), type);
                if (exitAds != null && exitAds.size() > 0)
                    AppHelper.exitApps = exitAds;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

			}


		/**
		 * Opens any link with ACTION_VIEW; when no app can handle it, a toast appears instead of
		 * the exception escaping.
		 */
		public void openStoreLink(String link) {


			Uri uri = Uri.parse(link);


        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
			}


			/**
			 * Posts token_id with the fixed "3" to the store base URL. Only a successful reply
			 * whose JSON has a "status" of "true" saves the "token" flag as true. An unreadable or
			 * non-JSON body is logged, an HTTP error logs a line and a network failure is ignored;
			 * all three leave the flag as it was.
			 */
			public void sendToken(String token_id) {
        apiService = ApiClient.create(ApiService.class, app.getStoreText());

        apiService.registerToken("3", token_id).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


							if (response.isSuccessful()) {
                try {
                    // An OkHttp body can be read only once, so the text is kept in tokenResponse
                    // for parsing.
                    tokenResponse = response.body().string();


                    JSONObject jsonObject = new JSONObject(tokenResponse);
                    // getString throws JSONException when "status" is missing, and that is caught
                    // below.
                    String status = jsonObject.getString("status");
                    if (status.toString().equals("true"))
                        AppHelper.saveBoolean(GroMainScreen.this, "token", true);


									} catch (IOException el) {
                    el.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else
                Log.e("TAG", "onResponse: error");
						}

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
			}


			/**
			 * Chooses the slot's base URL the same way as the launch screen. On a successful reply
			 * the list goes to the matching AppHelper field and is stored under "splash_json",
			 * "exit_json" or "custom_json". Unlike the launch screen, an empty or null list is
			 * stored too, as "[]" or "null", and the AppHelper list becomes empty. HTTP errors and
			 * failures leave everything as it was.
			 */
			public void fetchAds(final int from_where) {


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


        apiService.getConfig("3").enqueue(new Callback<AdResponse>() {

            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {


							if (response.isSuccessful()) {
                splashItems = response.body().getAppList();

                if (from_where == 0) {
                    if (splashItems != null && splashItems.size() > 0) {
                        AppHelper.splashApps = splashItems;
                        String myJson = new Gson().toJson(splashItems);
                        storage.writeString("splash_json", myJson);

                        // AppHelper.splashApps is the same object as splashItems, so this shuffle
                        // also reorders the list shown next, while the JSON already written keeps
                        // the server's order.
                        Collections.shuffle(AppHelper.splashApps);

                        showSplashList(splashItems);
                        moreAppsHead.setVisibility(View.VISIBLE);
                    } else {
                        AppHelper.splashApps = new ArrayList<>();
                        String myJson = new Gson().toJson(splashItems);
                        storage.writeString("splash_json", myJson);

                        // showSplashList makes the header visible, so it is hidden again right
                        // after; reversing these two lines would leave an empty header showing.
                        showSplashList(AppHelper.splashApps);
                        moreAppsHead.setVisibility(View.GONE);
										}
                } else if (from_where == 1) {
                    if (splashItems != null && splashItems.size() > 0) {
                        AppHelper.exitApps = splashItems;
                        String myJson = new Gson().toJson(splashItems);
                        storage.writeString("exit_json", myJson);
                        Collections.shuffle(AppHelper.exitApps);
										} else {
                        AppHelper.exitApps = new ArrayList<>();
                        // Gson writes "[]" for an empty list and "null" for a null one, and
                        // loadCachedLists copes with both.
                        storage.writeString("exit_json", new Gson().toJson(splashItems));
										}

								} else if (from_where == 2) {
                    if (splashItems != null && splashItems.size() > 0) {
                        AppHelper.customApps = splashItems;
                        String myJson = new Gson().toJson(splashItems);
                        storage.writeString("custom_json", myJson);
                        Collections.shuffle(AppHelper.customApps);
										} else {
                        AppHelper.customApps = new ArrayList<>();
                        storage.writeString("custom_json", new Gson().toJson(splashItems));
										}

								}
							}
						}

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
            }
        });
			}

			/**
			 * Online, it always refreshes slot 0 and fetches the exit and custom lists only when
			 * they are empty. The current splash list is shown at once if it has items; otherwise
			 * slot 0 is requested again. Offline, it falls back to the cached JSON. AppHelper's
			 * lists must be non-null, since their sizes are read directly.
			 */
			public void loadContent() {


        if (AppHelper.isNetworkAvailable(this)) {
            fetchAds(0);
            if (AppHelper.exitApps.size() <= 0)
                fetchAds(1);
            if (AppHelper.customApps.size() <= 0)
                fetchAds(2);
            if (AppHelper.splashApps.size() > 0)
                showSplashList(AppHelper.splashApps);
            else
                fetchAds(0);
				} else {
            loadCachedLists();
				}
			}
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the GroEndScreen opened by onBackPressed; only RESULT_OK closes this
        // screen as well, and any other result leaves it open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 101:
                    finish();
                    break;
            }
        }
			}

			@Override
			public void onBackPressed() {
        // With exit apps loaded, Back opens GroEndScreen and waits for its answer instead of
        // closing; with none, the screen closes at once. exitApps must be non-null here.
        if (AppHelper.exitApps.size() > 0) {
            startActivityForResult(new Intent(GroMainScreen.this, GroEndScreen.class), 101);
				} else {
            finish();
				}
			}
			@Override
			protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gro_main_screen);
        app = (MyappClass) getApplication();
        storage = Prefs.getInstance(this);
        // Runs on every creation; only the "gm" flag keeps the request from being sent again.
        registerDeviceOnFirstRun(getResources().getString(R.string.app_name));
        adContainer = findViewById(R.id.ll_ad_container);
        AdLoader.showBanner(this, adContainer);

        splashList = findViewById(R.id.rv_splash);
        moreAppsHead = findViewById(R.id.rlmoreappshead);
        // The header stays hidden until showSplashList runs.
        moreAppsHead.setVisibility(View.GONE);
				moreText = findViewById(R.id.txtMore);

        startButton = findViewById(R.id.gsstart);
				creationButton = findViewById(R.id.gscreation);
				rateButton = findViewById(R.id.gsrate);
        shareButton = findViewById(R.id.gsshare);
        moreButton = findViewById(R.id.gsmore);
				privacyButton = findViewById(R.id.gsprivacy);


				startButton.setOnClickListener(new View.OnClickListener() {
            @Override
						public void onClick(View view) {
							// MainActivity is started without finishing this screen, so Back from
							// it returns here.
							startActivity(new Intent(GroMainScreen.this, MainActivity.class));
							AdLoader.showStartAd();

				}
				});

				creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
						public void onClick(View view) {

				}
				});



				shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
						public void onClick(View view) {


							shareApp();

            }
				});

				rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
						public void onClick(View view) {

							openStoreLink("market://details?id=" + getPackageName());

            }
				});

				moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
						public void onClick(View view) {
							// moreAppsUrl is set by the launch screen's config reply; while it is
							// still null, this button shows the no-connection toast even when
							// online.
							if (AppHelper.isNetworkAvailable(GroMainScreen.this) && AppHelper.moreAppsUrl != null) {

								openStoreLink(AppHelper.moreAppsUrl);

				} else {
								Toast.makeText(GroMainScreen.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }



				}
				});


				privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
						public void onClick(View view) {


							// GroPrivacyScreen loads privacyPolicyUrl directly, so it is opened
							// only once that URL is set.
							if (AppHelper.isNetworkAvailable(GroMainScreen.this) && AppHelper.privacyPolicyUrl != null) {

								startActivity(new Intent(GroMainScreen.this, GroPrivacyScreen.class));
							} else {
		Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }
    });

			}
			@Override
			protected void onDestroy() {
        // Releases the main-screen ad that onResume loads.
        AdLoader.destroyMainAd();

        super.onDestroy();
			}

			@Override
			protected void onPause() {
				super.onPause();
        // Both receivers are registered in onResume and removed here, so each pause pairs with one
        // earlier registration; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);

			}


			@Override
			protected void onResume() {
				super.onResume();
        // A new ConnectivityReceiver is built on each resume, and onPause removes that same
        // instance through the field.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver,
                new IntentFilter("token_for_server_successful"));

        // Reloaded on every resume, including a return from MainActivity or GroEndScreen.
        AdLoader.loadMainAd(this);

		}
	}
