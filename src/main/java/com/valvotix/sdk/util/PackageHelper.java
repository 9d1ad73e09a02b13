/*
 * Opens Play Store pages and other outside links with ACTION_VIEW intents, quietly doing nothing
 * when no app can handle them.
 */
package com.valvotix.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

public class PackageHelper {

    private static final String GOOGLE_PLAY = "com.android.vending";

    public static boolean isGooglePlayAvailable(Context context) {
        return ConfigUtil.isAppInstalled(context, GOOGLE_PLAY);
    }

    public static void openGooglePlay(Context context, String packageName, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(GOOGLE_PLAY);
        start(context, intent, newTask);
    }

    /** True for links the web view should not load itself (anything but http/https). */
    public static boolean isExternalUrl(String url) {
        // URLUtil.isNetworkUrl is false for null or empty text too, so such a URL counts as
        // external.
        return !URLUtil.isNetworkUrl(url);
    }

    public static void openExternalUrl(Context context, String url, boolean newTask) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), newTask);
    }

    /**
     * newTask adds the flag that a non-activity context needs. A missing handler app is swallowed,
     * so the caller gets no signal that nothing opened.
     */
    private static void start(Context context, Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
