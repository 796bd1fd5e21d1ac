/*
 * Wraps one Google Mobile Ads interstitial and AdColony video ads behind the game's ad interface,
 * posting each show request to the thread that built the object. showInterstitial shows the ad
 * only if it has finished loading; otherwise it starts a load. So a call that finds no ad shows
 * nothing but prepares one for a later call.
 */
package com.zallavan.checkers;

import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColonyVideoAd;

import crossplatform.InterstitialAds;

public class AndroidInterstitial implements InterstitialAds {
    private InterstitialAd mAd;
    private Handler mHandler;

    public AndroidInterstitial(InterstitialAd ad){
        mHandler = new Handler();
        mAd = ad;
    }

    public void loadInterstitial(){
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mAd.loadAd(interstitialRequest);
    }

    @Override
    public void showInterstitial() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAd.isLoaded()) {
                        mAd.show();
                    } else {
                        loadInterstitial();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public void showVideo() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new AdColonyVideoAd is made for each call.
                AdColonyVideoAd ad = new AdColonyVideoAd();
                ad.show();
            }
        });
    }
}
