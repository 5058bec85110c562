package com.valretix.adutil.parser;

/**
 * How many impressions a block has had today.
 */
public class ShowLimit {
    private final int impression;

    public ShowLimit(int impression) {
        this.impression = impression;
    }

    public int getImpression() {
        return impression;
    }
}
