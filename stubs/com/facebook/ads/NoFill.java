// Stand-in for the Audience Network SDK, which is not reached here: no ad is ever served.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A load answers "no ad" later, on the main looper, to the listener set by then.
 */
class NoFill {

    private final Ad ad;
    AdListener listener;

    NoFill(Ad ad) {
        this.ad = ad;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, new AdError());
                }
            }
        });
    }
}
