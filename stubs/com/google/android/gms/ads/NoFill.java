// Stand-in for the Mobile Ads SDK, which is not reached here: no ad is ever served.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A load answers "no ad" later, on the main looper, to the listener set by then.
 */
class NoFill {

    /**
     * The SDK's code for a request that got no ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
