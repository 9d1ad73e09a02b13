// Plain stand-in for the ad network service: the area a native ad shows its media in.
package com.gardevio.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
