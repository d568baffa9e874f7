package com.garreza.lalacamera;

import android.app.Application;

import unnamed.GalleryRepository;

/**
 * Opens the download store before any screen queries it, and keeps the application context that
 * ConnectivityReceiver.isConnected asks.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GalleryRepository.init(this);
    }
}
