/*
 * Shows the exit app list and reports through its result whether home should close.
 */
package obdaria.livemicrophone.obdaria;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import obdaria.livemicrophone.R;

/**
 * Exit screen: lists AppHelper.exitApps. Exit answers RESULT_OK and closes; Cancel and Back close
 * without it.
 */
public class GroEndScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gro_end_screen);

        RecyclerView exitList = findViewById(R.id.rv_exit);
        exitList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the list object that AppHelper.exitApps refers to now.
        exitList.setAdapter(new AppListAdapter(this, AppHelper.exitApps));

        findViewById(R.id.btn_exit).setOnClickListener(view -> {
            // Home finishes on RESULT_OK, as HomeScreenTest's back test shows.
            setResult(RESULT_OK);
            finish();
        });
        // No setResult here, so the caller gets RESULT_CANCELED, the default; home then stays
        // open.
        findViewById(R.id.btn_cancel).setOnClickListener(view -> finish());
    }
}
