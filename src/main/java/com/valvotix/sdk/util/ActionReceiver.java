/*
 * Wraps one intent action on the app-local broadcast bus. send posts the action with extras, and
 * register attaches a single callback that unregister removes. The bus is reached through
 * SdkConfig's context, so that context must be set before either call.
 */
package com.valvotix.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.valvotix.sdk.config.SdkConfig;

/** An in-app broadcast of one action: {@link #send(Bundle)} reaches every registered callback. */
public class ActionReceiver {

    private final String action;
    /**
     * At most one receiver per instance. It stays null until register and again after unregister.
     */
    private BroadcastReceiver receiver;

    public interface Callback {
        void onReceive(Context context, Intent intent);
    }

    public ActionReceiver(String action) {
        this.action = action;
    }

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(SdkConfig.getInstance().getContext());
    }

    public void send(Bundle extras) {
        manager().sendBroadcast(new Intent(action).putExtras(extras));
    }

    public void register(final Callback callback) {
        // Dropping the old receiver first means a second register replaces the callback instead of
        // delivering each broadcast twice.
        unregister();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onReceive(context, intent);
            }
        };
        manager().registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Safe to call more than once: after the first call receiver is null and nothing happens.
     */
    public void unregister() {
        if (receiver != null) {
            manager().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
