/**
 * Stand-in for AdMob's interstitial: loading succeeds at once; show() only logs (tag
 * "InterstitialAd", message "show") and closes again, so nothing is displayed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and reports loaded before returning, unlike AdMob, which loads in the
     * background.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "show called before an ad was loaded");
            return;
        }
        Log.i(TAG, "show");
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
