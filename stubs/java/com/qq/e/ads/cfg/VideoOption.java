// Stand-in for the Tencent ad SDK's (GDT) com.qq.e.ads.cfg.VideoOption (vendor AAR, no reachable
// registry serves it): how video ads play. The stand-in serves no ads, so it is only kept.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final int mAutoPlayPolicy;
    private final boolean mAutoPlayMuted;

    private VideoOption(Builder builder) {
        mAutoPlayPolicy = builder.mAutoPlayPolicy;
        mAutoPlayMuted = builder.mAutoPlayMuted;
    }

    public static class Builder {
        private int mAutoPlayPolicy;
        private boolean mAutoPlayMuted;

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            mAutoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            mAutoPlayMuted = autoPlayMuted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
