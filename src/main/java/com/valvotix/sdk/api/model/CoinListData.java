/*
 * Turns the "items" array of a coin list answer into CoinListItem objects, in array order. Each
 * item keeps the title, coin count and assign id it read when built. A missing array gives an
 * empty list.
 */
package com.valvotix.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The coin awards the user may pick from. */
public class CoinListData {

    private final List<CoinListItem> items = new ArrayList<CoinListItem>();

    public CoinListData(JSONObject json) {
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new CoinListItem(array.optJSONObject(i)));
        }
    }

    public List<CoinListItem> getItems() {
        return items;
    }

    public static class CoinListItem {
        private final String title;
        private final int coins;
        private final String assignId;

        CoinListItem(JSONObject json) {
            title = json.optString("title");
            // optInt yields 0 when coins is absent or not a number.
            coins = json.optInt("coins");
            // This id is the value CoinDialog passes to its select listener when the row is
            // tapped.
            assignId = json.optString("assignId");
        }

        public String getTitle() {
            return title;
        }

        public int getCoins() {
            return coins;
        }

        public String getAssignId() {
            return assignId;
        }
    }
}
