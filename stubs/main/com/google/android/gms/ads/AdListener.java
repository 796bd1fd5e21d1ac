/** Stand-in for AdMob's ad listener: callbacks with empty bodies to override. */
package com.google.android.gms.ads;

/**
 * Has only two callbacks; AdMob's listener also has failure and opened callbacks.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
