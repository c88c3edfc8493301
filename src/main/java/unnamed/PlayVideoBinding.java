/*
 * Hand-written view lookup for the play screen. Each view is found once by id, so BindingUtils
 * creates it only after setting the layout.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vkapps.videodownloader.R;

/** The views of activity_play_my_video. */
public class PlayVideoBinding {
    public final LinearLayout adContainer;
    public final ProgressBar progressBar;
    public final View backButton, deleteButton, shareButton;
    public final VideoPlayerView playerView;

    /**
     * Package-private, so it is built through BindingUtils; a field stays null if the layout lacks
     * its id.
     */
    PlayVideoBinding(Activity activity) {
        adContainer = activity.findViewById(R.id.linearAds);
        progressBar = activity.findViewById(R.id.progress_bar);
        backButton = activity.findViewById(R.id.back_button);
        deleteButton = activity.findViewById(R.id.delete_button);
        shareButton = activity.findViewById(R.id.share_button);
        playerView = activity.findViewById(R.id.player_view);
    }
}
