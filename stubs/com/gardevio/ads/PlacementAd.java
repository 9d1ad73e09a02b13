// Plain stand-in for the ad network service: an ad that fills whenever it has a placement id.
package com.gardevio.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class PlacementAd<L extends AdListener> implements Ad {

    final String placementId;
    final Handler handler = new Handler(Looper.getMainLooper());
    L listener;
    boolean loaded;

    PlacementAd(String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(PlacementAd.this);
                } else {
                    listener.onError(PlacementAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** The user taps the shown ad. */
    void click() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }
}
