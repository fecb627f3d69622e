/*
 * Shows the page at AppHelper.privacyPolicyUrl in a full-screen WebView with JavaScript on,
 * zoomable and fitted to the screen width, and shows load errors as toasts.
 */
package obdaria.livemicrophone.obdaria;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import obdaria.livemicrophone.R;

public class GroPrivacyScreen extends AppCompatActivity {

    private WebView policyView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gro_policy_screen);

        backButton = findViewById(R.id.backWeb);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the system Back key, which finishes this activity without stepping
                // back through the WebView's history.
                onBackPressed();
            }
        });
        policyView = findViewById(R.id.wvPrivacyPolicy);


        WebSettings webSettings = policyView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // An initial scale of 1 percent is raised to the smallest zoom allowed; with overview mode
        // and a wide viewport, the page first appears fitted to the screen width.
        policyView.setInitialScale(1);
        policyView.getSettings().setLoadWithOverviewMode(true);
        policyView.getSettings().setUseWideViewPort(true);
        policyView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        policyView.setScrollbarFadingEnabled(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        policyView.getSettings().setBuiltInZoomControls(true);
        policyView.getSettings().setDisplayZoomControls(false);

        policyView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(GroPrivacyScreen.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside the WebView. Any other scheme is handed to an
                // external app; with none installed for it, the page stays.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
        });
        // There is no null check on the URL here; GroMainScreen opens this screen only when it is
        // non-null.
        policyView.loadUrl(AppHelper.privacyPolicyUrl);
    }
}
