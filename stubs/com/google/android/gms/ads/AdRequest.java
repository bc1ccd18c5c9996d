// Stand-in for Google Mobile Ads (ad services are not rebuilt): the request an interstitial load takes.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
