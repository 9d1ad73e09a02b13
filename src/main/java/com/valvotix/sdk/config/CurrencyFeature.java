package com.valvotix.sdk.config;

import com.valvotix.sdk.ad.AdSettings;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;

/** Money texts (balances, "coins ≈ money", withdraw) show only while the currency setting is on. */
public class CurrencyFeature {

    public static void runIfEnabled(Task task) {
        if (AdSettings.getInstance(SdkConfig.getInstance().getContext()).getSettings().isCurrencyEnabled()) {
            ThreadUtil.runOnUiThread(task);
        }
    }
}
