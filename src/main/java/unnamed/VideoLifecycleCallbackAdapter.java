package unnamed;

import com.vk.videodownloader.VidPlayerActivity;

/** Video lifecycle callback of VidPlayerActivity's native ad. */
public class VideoLifecycleCallbackAdapter extends VideoController.VideoLifecycleCallbacks {
    public final VidPlayerActivity activity;

    public VideoLifecycleCallbackAdapter(VidPlayerActivity activity) {
        this.activity = activity;
    }
}
