package unnamed;

import com.vk.videodownloader.MainActivity;

/** Video lifecycle callback of MainActivity's native ad. */
public class MediaLifecycleCallback extends VideoController.VideoLifecycleCallbacks {
    public final MainActivity activity;

    public MediaLifecycleCallback(MainActivity activity) {
        this.activity = activity;
    }
}
