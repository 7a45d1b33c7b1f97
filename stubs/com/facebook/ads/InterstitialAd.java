// Stand-in for the Audience Network SDK, which is not reached here: no ad is ever served.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final NoFill noFill = new NoFill(this);

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }

    /**
     * Always false in this stub, as no ad ever loads.
     */
    public boolean show() {
        return false;
    }
}
