/*
 * Turns a tapped Video into an Intent for VidPlayerActivity, with the video's id under the extra
 * key data, and starts it from the activity passed in at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vk.videodownloader.VidPlayerActivity;

/** Opens the player for a tapped video. */
public class VideoItemListener {
    private final Activity activity;

    public VideoItemListener(Activity activity) {
        this.activity = activity;
    }

    public void onVideoClick(Video video) {
        activity.startActivity(new Intent(activity, VidPlayerActivity.class).putExtra("data", video.id));
    }
}
