/*
 * Turns a server answer's "items" array into a list of Entry objects, one per element and in array
 * order. Each Entry copies the element's type, currency and amount once, when it is built, and
 * then only exposes them through getters. A missing "items" array leaves the list empty.
 */
package com.valvotix.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Balance entries: "GOLD" (current coins), "ALL_GOLD" (all coins earned) and money entries with a currency. */
public class BalanceInfo {

    private final List<Entry> entries = new ArrayList<Entry>();

    public BalanceInfo(JSONObject data) {
        JSONArray items = data.optJSONArray("items");
        // The null check is part of the loop condition, so an absent array ends the loop before
        // length() is called.
        for (int i = 0; items != null && i < items.length(); i++) {
            entries.add(new Entry(items.optJSONObject(i)));
        }
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public static class Entry {
        private final String type;
        private final String currency;
        private final double amount;

        Entry(JSONObject json) {
            type = json.optString("type");
            currency = json.optString("currency");
            // An absent or non-numeric amount becomes 0, and absent type or currency strings come
            // back empty from optString.
            amount = json.optDouble("amount", 0);
        }

        public String getType() {
            return type;
        }

        public String getCurrency() {
            return currency;
        }

        public double getAmount() {
            return amount;
        }
    }
}
