/*
 * Holds the VidLinkDownloadActivity whose native ad it serves, and adds no overrides to the base
 * lifecycle callbacks.
 */
package unnamed;

import com.vk.videodownloader.VidLinkDownloadActivity;

/** Video lifecycle callback of VidLinkDownloadActivity's native ad. */
public class VideoLifecycleAdapter extends VideoController.VideoLifecycleCallbacks {
    public final VidLinkDownloadActivity activity;

    public VideoLifecycleAdapter(VidLinkDownloadActivity activity) {
        this.activity = activity;
    }
}
