/** Stand-in for an AdColony video ad: there is no video; show() only logs (tag "AdColonyVideoAd"). */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyVideoAd {
    public void show() {
        Log.i("AdColonyVideoAd", "show");
    }
}
