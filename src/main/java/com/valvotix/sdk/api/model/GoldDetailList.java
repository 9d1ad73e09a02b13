/*
 * Turns the "items" array of the coin history answer into Item objects, keeping the server's
 * order. Each item reads its title, amount and time once, when it is built. A missing array gives
 * an empty list.
 */
package com.valvotix.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The coin history, newest first. */
public class GoldDetailList {

    private final List<Item> items = new ArrayList<Item>();

    public GoldDetailList(JSONObject data) {
        JSONArray array = data.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new Item(array.optJSONObject(i)));
        }
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final String title;
        private final int amount;
        private final String time;

        Item(JSONObject json) {
            title = json.optString("title");
            // optInt gives 0 for a missing amount, so such an entry reads as neither a gain nor a
            // spend.
            amount = json.optInt("amount");
            // The time is kept as the server's text and is never parsed here.
            time = json.optString("time");
        }

        public String getTitle() {
            return title;
        }

        /** Coins gained (positive) or spent (negative). */
        public int getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }
    }
}
