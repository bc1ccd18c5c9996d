// Stand-in for the Audience Network banner (ad services are not rebuilt): an empty layout, so it takes
// no room, that never serves an ad; every load reports an error to its listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError());
        }
    }
}
