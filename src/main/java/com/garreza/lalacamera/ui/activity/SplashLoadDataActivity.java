/*
 * A splash screen that loads initial data on the first launch and then opens MainNewActivity after
 * a 2 s delay; on later launches it only waits out the delay. The "is_first" flag in PrefsStore
 * defaults to true, and the only code here that clears it is the LoadDataTask completion callback.
 * If the first launch starts offline, a connectivity receiver, registered only between onResume
 * and onPause, retries the load when the network returns. The loading indicator's visibility marks
 * whether such a retry is still waiting.
 */
package com.garreza.lalacamera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.garreza.lalacamera.R;
import com.garreza.lalacamera.network.ConnectivityReceiver;
import com.wang.avi.AVLoadingIndicatorView;

import unnamed.LoadDataTask;
import unnamed.PrefsStore;

public class SplashLoadDataActivity extends AppCompatActivity {
    private PrefsStore preferences;
    private AVLoadingIndicatorView loadingIndicator;
    private ConnectivityReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;
    /**
     * Created while the activity is constructed on the main thread, so the delayed navigation runs
     * on that thread.
     */
    private Handler handler = new Handler();


    /**
     * When offline, the indicator is hidden and a toast is shown. The connectivity receiver calls
     * this again once the network is back.
     */
    private void handleConnectivity(boolean connected) {
        if (connected) {
            // Making the indicator VISIBLE before loading also stops the receiver from starting a
            // second load on later broadcasts.
            loadingIndicator.setVisibility(View.VISIBLE);
            loadInitialData();
        } else {
            loadingIndicator.setVisibility(View.GONE);
            Toast.makeText(SplashLoadDataActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadInitialData() {
        // The callback clears "is_first", so later launches skip loading.
        new LoadDataTask(this, new LoadDataTask.LoadDataCallback() {
            @Override
            public void onDataLoaded() {
                preferences.putFlag("is_first", false);
                openMainAfterDelay();
            }
        }).execute();
    }

    private void openMainAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashLoadDataActivity.this, MainNewActivity.class);
                startActivity(intent);
                // Finishing means the back key from the main screen does not return to the splash.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_load_data);
        loadingIndicator = findViewById(R.id.loading);
        // isConnected() is called without arguments, both here and statically in onCreate.
        connectivityReceiver = new ConnectivityReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only an offline first launch, whose indicator is hidden, waits for the network.
                if (loadingIndicator.getVisibility() == View.GONE && isConnected()) {
                    handleConnectivity(true);
                }
            }
        };
        connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        preferences = new PrefsStore(this);
        // Data is only loaded on the first launch
        if (preferences.getFlag("is_first", true)) {
            // Connectivity is checked once at startup. Later changes arrive through the receiver.
            handleConnectivity(ConnectivityReceiver.isConnected());
        } else {
            openMainAfterDelay();
        }

        findViewById(R.id.tvPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy address is a string resource, opened with ACTION_VIEW by whatever app
                // handles it.
                Uri uriUrl = Uri.parse(getString(R.string.policy));
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This matches the register call in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
    }
}
