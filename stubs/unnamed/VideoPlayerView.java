// Stand-in for the video engine's player view: shows no video, only keeps its player and whether its controls are shown.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPlayerView extends FrameLayout {
    public VideoPlayer player;
    public boolean controlsShown;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void showControls() {
        controlsShown = true;
    }
}
