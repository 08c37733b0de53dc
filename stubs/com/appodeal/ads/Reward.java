// Stand-in for the Appodeal 3 SDK's reward of a rewarded-video placement (com.appodeal.ads).
package com.appodeal.ads;

public class Reward {
    private final double amount;

    Reward(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
