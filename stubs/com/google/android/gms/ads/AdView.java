// Stand-in for the Google Mobile Ads SDK: there is no ad server here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * No set-once check, unlike the SDK, which throws on a second set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No banner is served, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
