/** Stand-in for AdMob's banner view: a plain empty View; loads and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** There is no ad server here, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }

    /** No ad is ever loaded, so the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    /**
     * Lifecycle calls do nothing here, unlike AdMob's view, which pauses, resumes and releases its
     * ad loading.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
