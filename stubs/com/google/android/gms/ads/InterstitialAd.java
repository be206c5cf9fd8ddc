// Stand-in for the AdMob SDK, which can't be had here: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads an ad by itself: a load request is taken and nothing comes of it. Only a test's own
 * call to a.loadedForTest() makes an ad loaded.
 */
public final class InterstitialAd {
    public final Ad a = new Ad();
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    public final class Ad {
        private boolean loaded;

        /** Whether an ad is loaded. */
        public boolean a() {
            return loaded;
        }

        /** Shows the loaded ad; the stand-in has nothing to show, so it is opened and closed at once. */
        public void c() {
            if (loaded) {
                loaded = false;
                listener.b();
                listener.c();
            }
        }

        public void loadedForTest() {
            loaded = true;
            listener.a();
        }
    }
}
