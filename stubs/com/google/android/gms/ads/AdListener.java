// Stand-in for the AdMob SDK, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

/**
 * An interstitial's events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
