package com.valvotix.sdk.widget.sign;

/** One day step of the sign-in strip. */
public class SignItem {
    private final int amount;

    public SignItem(int type, int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
