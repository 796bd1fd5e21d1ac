/** Stand-in for AdMob's ad size: only the smart banner size exists. */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Only SMART_BANNER exists; AdMob also defines BANNER and other fixed sizes.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
