// Stand-in for the AdMob SDK, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads an ad by itself: a load request is taken and nothing comes of it. Only a test's own
 * call to loadedForTest() makes an ad loaded.
 */
public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and calls no listener, unlike AdMob, which reports onAdLoaded or
     * onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; the stand-in has nothing to show, so it is opened and closed at once. */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }

    public void loadedForTest() {
        loaded = true;
        listener.onAdLoaded();
    }
}
