package com.valvotix.sdk.network.model;

import org.json.JSONObject;

/** The accepted withdraw (the screen only needs to know that it was accepted). */
public class WithdrawResponse {

    public WithdrawResponse(JSONObject data) {
    }
}
