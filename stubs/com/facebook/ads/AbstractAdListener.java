// Stand-in for the Audience Network SDK, which is not reached here: no ad is ever served.
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
