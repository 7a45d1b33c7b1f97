// Stand-in for the Audience Network SDK, which is not reached here: no ad is ever served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        // Returns an empty view, not a rendered ad.
        return new View(context);
    }
}
