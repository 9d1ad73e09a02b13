/*
 * Small helpers shared by the SDK: tap throttling, opening pages in the in-app web screen or the
 * browser, a fire-and-forget GET, stream copying, query parsing, number and money text, and day
 * counts.
 */
package com.valvotix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.valvotix.sdk.activity.InWebActivity;

public class AppUtils {

    /** Taps closer together than this are dropped. */
    public static final long CLICK_INTERVAL = 500;

    /**
     * Milliseconds in 24 hours, written as a long so the product cannot overflow int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * For example, with lastClick 1000 a tap at 1400 is refused (gap 400) and a tap at 1500 is
     * allowed, since the gap equals CLICK_INTERVAL.
     */
    public static boolean canClick(long lastClick, long now) {
        return now - lastClick >= CLICK_INTERVAL;
    }

    /** Opens the url in the SDK's web page; a null title lets the page's own title show. */
    public static void openUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, InWebActivity.class);
        intent.putExtra("WEBVIEW_URL", url);
        intent.putExtra("activity_title", title);
        // Starting an activity from a non-activity context such as the application needs a new
        // task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String url) {
        // The new-task flag is asked for exactly when the context is not an activity, as in
        // openUrl.
        PackageHelper.openExternalUrl(context, url, !(context instanceof Activity));
    }

    /** Hits the url with a GET off the main thread and ignores the answer. */
    public static void requestUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are 10 seconds, so a dead host ties up a background thread for
                    // about that long at most.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Reading the status code makes the request actually go out. Any failure is
                    // swallowed, so the caller never learns the result.
                    conn.getResponseCode();
                } catch (Exception ignored) {
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Copies in to out and closes in. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8 KB chunks until read returns -1. out is left open and must be closed by the
        // caller.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
    }

    /** The query parameters of the url, values as written in it. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        // Example: "p?x=1&y&&z=2#top" gives x="1", y="", z="2". The empty pair is skipped, the
        // fragment is cut off, a repeated key keeps its last value, and nothing is
        // percent-decoded.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** Coin text: 1234 -> "1,234", 12.5 -> "12.5". */
    public static String formatAmount(double coins) {
        // Locale.US pins the separators to "," and "." whatever the device language. The pattern
        // keeps up to two decimals, so 1234.567 gives "1,234.57" and 5.0 gives "5".
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(coins);
    }

    public static String formatCoins(double coins) {
        return formatAmount(coins);
    }

    /** Money text: ("$", 1.5) -> "$1.50". */
    public static String formatMoney(String currency, double amount) {
        // Always two decimals with grouping, and the currency goes in front with no space: ("$",
        // 1234.5) gives "$1,234.50".
        return currency + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    public static String formatAmount(String currency, double amount) {
        return formatMoney(currency, amount);
    }

    /** Whole days from {@code from} to {@code to}, negative when {@code to} is earlier. */
    public static long daysBetween(Date from, Date to) {
        // Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
        return (to.getTime() - from.getTime()) / DAY_MILLIS;
    }
}
