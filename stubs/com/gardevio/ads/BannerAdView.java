// Plain stand-in for the ad network service: a banner whose text comes from its placement id.
package com.gardevio.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAdView extends TextView implements Ad {

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerListener listener;
    private boolean loaded;

    public BannerAdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdClicked(BannerAdView.this);
                }
            }
        });
    }

    public void setAdListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (loaded) {
                    setText("Ad " + placementId);
                    setBackgroundColor(Color.rgb(224, 224, 224));
                }
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(BannerAdView.this);
                    listener.onLoggingImpression(BannerAdView.this);
                } else {
                    listener.onError(BannerAdView.this, AdError.NO_FILL);
                }
            }
        });
    }
}
