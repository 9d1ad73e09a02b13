package com.valvotix.sdk.ad;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The SDK settings the server last sent, kept in SharedPreferences. Until the first answer the
 * currency feature is on, so a new device's home shows its withdraw entry and money at once.
 */
public class AdSettings {

    public static final String KEY_COIN_BOX_ENABLED = "coinBoxEnabled";
    public static final String KEY_CURRENCY_ENABLED = "currencyEnabled";

    private final SharedPreferences prefs;

    private AdSettings(Context context) {
        prefs = context.getSharedPreferences("valvotix_settings", Context.MODE_PRIVATE);
    }

    public static AdSettings getInstance(Context context) {
        return new AdSettings(context.getApplicationContext());
    }

    public Settings getSettings() {
        return new Settings(prefs.getBoolean(KEY_COIN_BOX_ENABLED, false),
                prefs.getBoolean(KEY_CURRENCY_ENABLED, true));
    }

    /** Stores the settings object of the server's answer. */
    public void update(JSONObject settings) {
        prefs.edit()
                .putBoolean(KEY_COIN_BOX_ENABLED, settings.optBoolean(KEY_COIN_BOX_ENABLED))
                .putBoolean(KEY_CURRENCY_ENABLED, settings.optBoolean(KEY_CURRENCY_ENABLED))
                .commit();
    }

    public static class Settings {
        private final boolean coinBoxEnabled;
        private final boolean currencyEnabled;

        Settings(boolean coinBoxEnabled, boolean currencyEnabled) {
            this.coinBoxEnabled = coinBoxEnabled;
            this.currencyEnabled = currencyEnabled;
        }

        public boolean isCoinBoxEnabled() {
            return coinBoxEnabled;
        }

        public boolean isCurrencyEnabled() {
            return currencyEnabled;
        }
    }
}
