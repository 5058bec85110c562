/*
 * Immutable feed ad request parameters made by a Builder, which defaults to one ad and a 640 by
 * 320 accepted image size. build copies the values, so later builder calls don't affect an
 * instance that was already built.
 */
package com.valretix.ads.api;

/**
 * Request parameters of a feed ad.
 */
public class FeedAdParams {
    private final String mBlockId;
    private final int mAdCount;
    private final int mImageAcceptedWidth;
    private final int mImageAcceptedHeight;

    private FeedAdParams(Builder builder) {
        mBlockId = builder.mBlockId;
        mAdCount = builder.mAdCount;
        mImageAcceptedWidth = builder.mImageAcceptedWidth;
        mImageAcceptedHeight = builder.mImageAcceptedHeight;
    }

    public String getBlockId() {
        return mBlockId;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public int getImageAcceptedWidth() {
        return mImageAcceptedWidth;
    }

    public int getImageAcceptedHeight() {
        return mImageAcceptedHeight;
    }

    public static class Builder {
        private String mBlockId;
        private int mAdCount = 1;
        /**
         * Width and height are only replaced together through setImageAcceptedSize; neither value
         * is checked for zero or negative.
         */
        private int mImageAcceptedWidth = 640;
        private int mImageAcceptedHeight = 320;

        public Builder setBlockId(String blockId) {
            mBlockId = blockId;
            return this;
        }

        /**
         * Counts are not checked, so zero or negative reach build unchanged.
         */
        public Builder setAdCount(int adCount) {
            mAdCount = adCount;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mImageAcceptedWidth = width;
            mImageAcceptedHeight = height;
            return this;
        }

        public FeedAdParams build() {
            return new FeedAdParams(this);
        }
    }
}
