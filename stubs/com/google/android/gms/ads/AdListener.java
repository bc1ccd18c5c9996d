// Stand-in for Google Mobile Ads: the interstitial's callbacks, empty unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
