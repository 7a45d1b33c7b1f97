// Stand-in for the Mobile Ads SDK, which is not reached here: no ad is ever served.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Sizes are dropped here; the SDK's AdSize keeps them.
     */
    public AdSize(int width, int height) {
    }
}
