// Stand-in for the Mobile Ads SDK, which is not reached here: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain view that shows no ad and so takes no room.
 */
public class BaseAdView extends View {

    private final NoFill noFill = new NoFill();

    BaseAdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    /**
     * Skips the SDK's check that ad size and unit ID are set.
     */
    public void loadAd(AdRequest adRequest) {
        noFill.load();
    }
}
