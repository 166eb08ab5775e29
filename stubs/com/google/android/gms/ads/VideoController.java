// Stand-in for Google Mobile Ads 19.x VideoController (not served by the registry); no ad ever carries one.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();

    public abstract float getAspectRatio();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }
    }
}
