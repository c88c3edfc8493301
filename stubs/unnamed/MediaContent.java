// Stand-in for the ad SDK's native ad media content.
package unnamed;

public interface MediaContent {
    boolean hasVideoContent();
    void setLifecycleCallback(VideoController.VideoLifecycleCallbacks callback);
}
