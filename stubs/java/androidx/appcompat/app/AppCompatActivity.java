/*
 * Stand-in for androidx.appcompat (not served by the registries here): hands on to
 * android.app.Activity, which has every member the screens call.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike androidx, so AppCompat features such as getSupportActionBar
 * are absent.
 */
public class AppCompatActivity extends Activity {
}
