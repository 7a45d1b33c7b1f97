// Stand-in for the Mobile Ads SDK, which is not reached here: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        noFill.load();
    }

    /**
     * Does nothing, where the SDK shows a loaded ad.
     */
    public void show() {
    }
}
