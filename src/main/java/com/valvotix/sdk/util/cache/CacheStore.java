/*
 * Stores strings under keys in a preferences file named "valvotix_cache", kept separate from
 * SpUtil's file.
 */
package com.valvotix.sdk.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** Small text cache kept in SharedPreferences. */
public class CacheStore {

    private final SharedPreferences prefs;

    public interface PrefsCallback<T> {
        void onResult(T value);
    }

    private CacheStore(Context context) {
        prefs = context.getSharedPreferences("valvotix_cache", Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance(Context context) {
        // A new wrapper is made on each call, but it is built on the application context, so every
        // instance reads and writes the same file.
        return new CacheStore(context.getApplicationContext());
    }

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        // An empty string stands for "no value", so a stored "" cannot be told apart from a
        // missing key.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
