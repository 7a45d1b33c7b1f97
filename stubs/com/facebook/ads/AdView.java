// Stand-in for the Audience Network SDK, which is not reached here: no ad is ever served.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain view that shows no ad and so takes no room.
 */
public class AdView extends View implements Ad {

    private final NoFill noFill = new NoFill(this);

    /**
     * placementId and adSize are ignored here, unlike the SDK, which requests and sizes the ad by
     * them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }
}
