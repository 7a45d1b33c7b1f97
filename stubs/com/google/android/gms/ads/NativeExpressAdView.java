// Stand-in for the Mobile Ads SDK, which is not reached here: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
