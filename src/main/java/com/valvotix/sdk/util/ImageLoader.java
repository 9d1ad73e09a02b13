/*
 * Downloads an image on a background thread into a cache file named by the URL's MD5, then shows
 * it. A GifImageView gets the file itself, while any other ImageView gets a decoded bitmap posted
 * back to the main thread.
 */
package com.valvotix.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valvotix.sdk.widget.GifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/** Fetches images off the main thread into files in the cache dir (one per URL) and shows them. */
public class ImageLoader {

    public static void load(Context context, final String url, final ImageView view) {
        // A null or empty URL, or no view, does nothing.
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        // The cache directory is read here, before the background thread, and always from the
        // application context.
        final File dir = context.getApplicationContext().getCacheDir();
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                try {
                    final File file = fetch(url, dir);
                    // GIF views take the file path themselves, so no bitmap is decoded for them.
                    if (view instanceof GifImageView) {
                        ((GifImageView) view).setGifFile(file);
                        return;
                    }
                    // An undecodable file yields null and the view is left as it was. Any download
                    // or decode exception is swallowed the same way.
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        ThreadUtil.runOnUiThread(new Task() {
                            @Override
                            public void execute() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    private static File fetch(String url, File dir) throws Exception {
        // Hex of the MD5 of the URL's UTF-8 bytes. BigInteger drops leading zeros, so names vary
        // in length, but the same URL always maps to the same file.
        String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        File file = new File(dir, "img_" + name);
        // A file already cached is reused with no expiry check and no network call.
        if (file.exists()) {
            return file;
        }
        // The download goes to a ".part" file and is renamed only once complete, so an interrupted
        // fetch is never mistaken for a cached image by the exists check above.
        File part = new File(dir, "img_" + name + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            OutputStream out = new FileOutputStream(part);
            AppUtils.copy(conn.getInputStream(), out);
            out.close();
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot cache " + url);
        }
        return file;
    }
}
