/*
 * Stores itself in a static field in onCreate; getInstance gives null until then.
 */
package com.norbera.videoplayer;

import android.app.Application;

public class VideoPlayerApp extends Application {
    private static VideoPlayerApp instance;

    public static VideoPlayerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
