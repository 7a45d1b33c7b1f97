// Stand-in for the Audience Network SDK, which is not reached here: no ad is ever served.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private final NoFill noFill = new NoFill(this);

    /**
     * placementId is ignored in this stub; the SDK requests by it.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }
}
