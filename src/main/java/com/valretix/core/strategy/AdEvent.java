package com.valretix.core.strategy;

/**
 * An interaction event of an express ad, by type.
 */
public class AdEvent {
    private final int mType;

    public AdEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
