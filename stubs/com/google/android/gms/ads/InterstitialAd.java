/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd; it reaches no ad network. A load
 * completes on the main looper after LOAD_MILLIS, standing for the network; show() reports the ad
 * opened and then closed, and uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static final long LOAD_MILLIS = 2000;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Always loads after 2000 ms; SDK loads can fail.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Closes at once, not when the user dismisses it.
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
