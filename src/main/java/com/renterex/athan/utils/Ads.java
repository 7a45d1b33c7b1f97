/*
 * Loads ads through the Google Mobile Ads and Facebook Audience Network libraries, using the
 * Context given at construction. The banner and native methods add a view to the caller's
 * RelativeLayout and show or hide content from the load callbacks. The interstitial methods build
 * an ad that shows itself as soon as it finishes loading, so one call leads to a full-screen ad
 * with no further calls needed. Each key argument is the ad unit or placement id, passed straight
 * to the library.
 */
package com.renterex.athan.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class Ads {

    /**
     * Held for the lifetime of this object and used to build every ad view and interstitial.
     */
    private Context context;

    public Ads(Context context) {

        this.context = context;

    }


    /**
     * The view is added to rl before loading, at 280 by 132 dp. It is hidden on failure or close
     * and shown on load, while rl itself keeps its visibility.
     */
    public void loadNatifAdmob(final RelativeLayout rl , String key) {

        final NativeExpressAdView   nativeExpressAdView = new NativeExpressAdView(context);
        nativeExpressAdView.setAdUnitId(key);
        nativeExpressAdView.setAdSize(new AdSize(280, 132));

        rl.addView(nativeExpressAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeExpressAdView.loadAd(adRequest);
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeExpressAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                nativeExpressAdView.setVisibility(View.GONE);
            }

            // onAdLeftApplication and onAdOpened only call the base class and leave the view as it
            // is.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                nativeExpressAdView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Nothing is added to a layout; the ad appears full screen as soon as onAdLoaded runs.
     */
    public void loadInterstitialAdmob(String key) {
        final InterstitialAd interstitialAdmob = new InterstitialAd(context);
        interstitialAdmob.setAdUnitId(key);
        interstitialAdmob.setAdListener(new AdListener() {

            // A failed load or a closed ad takes no action here, so nothing retries.
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                interstitialAdmob.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdmob.loadAd(adRequest);
    }

    /**
     * Unlike the native express method, this one hides and shows rl itself, so anything else
     * inside that layout is hidden or shown with it.
     */
    public void loadBannerAdmob(final RelativeLayout rl , String key) {
        final AdView adsBannerAdmob = new AdView(context);
        adsBannerAdmob.setAdUnitId(key);
        adsBannerAdmob.setAdSize(AdSize.BANNER);
        rl.addView(adsBannerAdmob);
        AdRequest adRequest = new AdRequest.Builder().build();
        adsBannerAdmob.loadAd(adRequest);
        adsBannerAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                rl.setVisibility(View.GONE);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The rendered view is added only after a successful load, in the HEIGHT_120 template; on
     * error nothing is added and rl is unchanged.
     */
    public void loadNatifFacebook(final  RelativeLayout rl , String key) {
        final NativeAd nativeAd = new NativeAd(context, key);
        nativeAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_120);
                rl.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The view is added before loading and every listener callback is empty, so rl stays as it is
     * whether the ad loads or fails.
     */
    public void loadBannerFacebook(final RelativeLayout rl , String key) {
        final com.facebook.ads.AdView adsBannerFacebook = new com.facebook.ads.AdView(context, key, com.facebook.ads.AdSize.BANNER_320_50);
        rl.addView(adsBannerFacebook);
        adsBannerFacebook.loadAd();
        adsBannerFacebook.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }
        });
    }

    /**
     * Works like loadInterstitialAdmob: show is called from onAdLoaded, while errors and dismissal
     * only reach the base listener.
     */
    public void loadInterstitialFacebook(String key) {
        final  com.facebook.ads.InterstitialAd interstitialFacebook = new com.facebook.ads.InterstitialAd(context, key);
        interstitialFacebook.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                interstitialFacebook.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);

            }
        });
        interstitialFacebook.loadAd();
    }
}
