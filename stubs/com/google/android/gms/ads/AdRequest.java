// Stand-in for the Mobile Ads SDK, which is not reached here: no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Always an empty request, without the options the SDK's Builder takes.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
