// Stand-in for the Audience Network SDK, which is not reached here: no ad is ever served.
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
