// Stand-in for the video engine's player: keeps play-when-ready and the source; its core does the "preparing".
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps play-when-ready in a PlayerCore built on the given looper and reads the state back from
 * it; the renderers, track selector, load control, DRM manager and bandwidth meter passed in go
 * unused.
 */
public class VideoPlayer {
    public VideoSource mediaSource;
    public final PlaybackAnalytics analytics;
    public final Handler eventHandler;
    public final AudioFocusHandler audioFocus;
    public final PlayerCore core;
    private final Looper looper;

    public VideoPlayer(Context context, RenderersProvider renderers, VideoTrackSelector trackSelector, BufferingControl loadControl,
                       Object drmSessionManager, BandwidthEstimator bandwidthMeter, PlaybackAnalytics.Factory analyticsFactory, Looper looper) {
        this.looper = looper;
        eventHandler = new Handler(looper);
        analytics = analyticsFactory.create();
        audioFocus = new AudioFocusHandler(context);
        core = new PlayerCore(looper);
    }

    public void checkThread() {
        if (Looper.myLooper() != looper) {
            Log.w("VideoPlayer", "Player is accessed on the wrong thread");
        }
    }

    public boolean getPlayWhenReady() {
        return core.playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        updatePlayWhenReady(playWhenReady, 1);
    }

    // Command -1 means the audio focus holds playback back.
    public void updatePlayWhenReady(boolean playWhenReady, int playerCommand) {
        core.playWhenReady = playWhenReady && playerCommand != -1;
    }

    public int getPlaybackState() {
        return core.playbackInfo.playbackState;
    }

    public void release() {
        core.internalPlayer.messageHandler.handler.removeCallbacksAndMessages(null);
        core.listeners.clear();
        mediaSource = null;
    }
}
