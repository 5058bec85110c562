// Stand-in for the GDT SDK: video options of express ads (ignored).
package com.qq.e.ads.cfg;

public class VideoOption {

    /**
     * Setters here drop their values, unlike the GDT SDK's builder, which keeps them.
     */
    public static class Builder {
        public Builder setNeedCoverImage(boolean b) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean b) {
            return this;
        }

        public Builder setEnableDetailPage(boolean b) {
            return this;
        }

        public Builder setEnableUserControl(boolean b) {
            return this;
        }

        public Builder setNeedProgressBar(boolean b) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
