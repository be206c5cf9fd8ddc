// Stand-in for the Facebook Audience Network SDK, which can't be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;

/**
 * Serves no ads: every load reports an error to the listener.
 */
public final class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fails at once, before loadAd returns, whereas the SDK answers after a request.
        listener.onError(this, new AdError(1001, "No fill"));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
