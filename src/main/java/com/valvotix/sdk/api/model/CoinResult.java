package com.valvotix.sdk.api.model;

import org.json.JSONObject;

/** The coins won by a sign-in or a box opening. */
public class CoinResult {

    private final int coins;

    public CoinResult(JSONObject json) {
        coins = json.optInt("coins");
    }

    public int getCoins() {
        return coins;
    }
}
