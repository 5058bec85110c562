/*
 * Immutable request parameters for a banner, native or express ad, made by the nested Builder.
 * Builder defaults are one ad, width -1 (screen width) and height -2 (follows content), with no
 * ADSize. build copies the builder's current fields, so later builder calls do not change a slot
 * that was already built.
 */
package com.valretix.ads.api;

/**
 * Request parameters of a banner, native or express ad.
 */
public class AdSlot {
    private final String mBlockId;
    private final int mAdCount;
    private final float mExpressViewAcceptedWidth;
    private final float mExpressViewAcceptedHeight;
    private final ADSize mAdSize;

    private AdSlot(Builder builder) {
        mBlockId = builder.mBlockId;
        mAdCount = builder.mAdCount;
        mExpressViewAcceptedWidth = builder.mExpressViewAcceptedWidth;
        mExpressViewAcceptedHeight = builder.mExpressViewAcceptedHeight;
        mAdSize = builder.mAdSize;
    }

    public String getBlockId() {
        return mBlockId;
    }

    public int getAdCount() {
        return mAdCount;
    }

    /**
     * -1 (match parent) or 0 means the screen width, in dp.
     */
    public float getExpressViewAcceptedWidth() {
        return mExpressViewAcceptedWidth;
    }

    /**
     * -2 means the height follows the content.
     */
    public float getExpressViewAcceptedHeight() {
        return mExpressViewAcceptedHeight;
    }

    /**
     * May be null.
     */
    public ADSize getAdSize() {
        return mAdSize;
    }

    public static class ADSize {
        private final int mWidth;
        private final int mHeight;

        /**
         * A plain width and height pair; no unit, range or sign check is done.
         */
        public ADSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    public static class Builder {
        private String mBlockId;
        /**
         * These defaults stay unless replaced. setExpressViewAcceptedSize sets both values
         * together, so changing only the width means repeating the height default, e.g. (300, -2).
         */
        private int mAdCount = 1;
        private float mExpressViewAcceptedWidth = -1;
        private float mExpressViewAcceptedHeight = -2;
        private ADSize mAdSize;

        /**
         * No null or empty check; build accepts a slot without a block id.
         */
        public Builder setBlockId(String blockId) {
            mBlockId = blockId;
            return this;
        }

        /**
         * Zero or negative counts are not rejected here.
         */
        public Builder setAdCount(int adCount) {
            mAdCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mExpressViewAcceptedWidth = width;
            mExpressViewAcceptedHeight = height;
            return this;
        }

        public Builder setAdSize(ADSize adSize) {
            mAdSize = adSize;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
