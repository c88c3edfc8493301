package unnamed;

import com.vk.videodownloader.SettingActivity;

/** Video lifecycle callback of SettingActivity's native ad. */
public class VideoLifecycleCallback extends VideoController.VideoLifecycleCallbacks {
    public final SettingActivity activity;

    public VideoLifecycleCallback(SettingActivity activity) {
        this.activity = activity;
    }
}
