// Stands in for Maticoo's com.maticoo.sdk.ad.video.VideoOptions: how a native ad's video plays.
package com.maticoo.sdk.ad.video;

public class VideoOptions {
    VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
