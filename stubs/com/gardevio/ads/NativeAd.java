// Plain stand-in for the ad network service: a native ad whose texts come from its placement id.
package com.gardevio.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void registerListener(NativeListener listener) {
        this.listener = listener;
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
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getDescription() {
        return loaded ? "Sponsored by " + placementId : null;
    }

    public String getCallToAction() {
        return loaded ? "Open" : null;
    }

    public AdData getAdData() {
        return new AdData();
    }

    /** Shows the media placeholder in mediaView and reports a click on any of clickViews. */
    public void registerView(View adView, MediaView mediaView, List<View> clickViews) {
        mediaView.setBackgroundColor(Color.rgb(96, 125, 139));
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(onClick);
        }
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public class AdData {
        public String getIconUrl() {
            if (!loaded) {
                return null;
            }
            return "android.resource://" + context.getPackageName() + "/" + android.R.drawable.sym_def_app_icon;
        }
    }
}
