// Plain stand-in for the ad network service: a native ad whose texts come from its placement id.
package com.gardevio.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

public class NativeAd extends PlacementAd<NativeListener> {

    private final Context context;

    public NativeAd(Context context, String placementId) {
        super(placementId);
        this.context = context;
    }

    public void registerListener(NativeListener listener) {
        this.listener = listener;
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
                click();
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
