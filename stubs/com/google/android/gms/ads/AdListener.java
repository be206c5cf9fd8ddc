// Stand-in for the AdMob SDK, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

/**
 * An interstitial's events: a() loaded, b() opened, c() closed.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
