package com.valvotix.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.util.ThreadUtil;
import com.valvotix.sdk.util.cache.CacheStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The signed-in account (its JSON as the server sent it), the award state and the account listeners. */
public class UserSession {

    private static final String PREFS = "valvotix_session";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_STATE = "state_";

    private static final UserSession INSTANCE = new UserSession();

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public interface Listener {
        void onUserChanged();
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Delivers the stored account JSON ("" when there is none) on the main thread. */
    public void loadAccount(final Context context, final CacheStore.PrefsCallback<String> callback) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getAccountJson(context));
            }
        });
    }

    public String getAccountJson(Context context) {
        return prefs(context).getString(KEY_ACCOUNT, "");
    }

    public void saveAccount(Context context, String json) {
        prefs(context).edit().putString(KEY_ACCOUNT, json).apply();
    }

    public String getToken(Context context) {
        return new AccountData(getAccountJson(context)).getToken();
    }

    public String getUserId(Context context) {
        return new AccountData(getAccountJson(context)).getUserId();
    }

    /** 0 until the current user has picked a coin award, then 1. */
    public int getState(Context context) {
        return prefs(context).getInt(KEY_STATE + getUserId(context), 0);
    }

    public void setState(Context context, int state) {
        prefs(context).edit().putInt(KEY_STATE + getUserId(context), state).apply();
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener that another user has just logged in. */
    public void notifyLogin() {
        for (Listener listener : listeners) {
            listener.onUserChanged();
        }
    }
}
