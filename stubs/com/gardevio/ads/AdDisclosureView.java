// Plain stand-in for the ad network service: the badge that marks a native ad as an ad.
package com.gardevio.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdDisclosureView extends TextView {

    public AdDisclosureView(Context context, NativeAd nativeAd) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(255, 152, 0));
        setPadding(8, 2, 8, 2);
    }
}
