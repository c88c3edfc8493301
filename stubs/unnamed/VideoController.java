// Stand-in for the ad SDK's native ad video controller and its lifecycle-callback type.
package unnamed;

public interface VideoController {
    boolean hasVideoContent();
    void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callback);

    class VideoLifecycleCallbacks {}
}
