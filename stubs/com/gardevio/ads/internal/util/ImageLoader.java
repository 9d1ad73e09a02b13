// Plain stand-in for the ad network service: sets an ad image from a local URI.
package com.gardevio.ads.internal.util;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageLoader {

    public static void load(String url, ImageView target) {
        if (!TextUtils.isEmpty(url)) {
            target.setImageURI(Uri.parse(url));
        }
    }
}
