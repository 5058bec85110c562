// Stand-in for the GDT SDK: video options of express ads v2 (ignored).
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {

    public enum AutoPlayPolicy {
        WIFI, ALWAYS, NEVER
    }

    public static class Builder {
        public Builder setAutoPlayMuted(boolean b) {
            return this;
        }

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            return this;
        }

        public Builder setMaxVideoDuration(int seconds) {
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
