// Stand-in for the video engine's player core: keeps the playback state; its internal handler "prepares" a
// source by checking that the source's file is there, decoding nothing, and tells the listeners each state.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * setState writes the new state into the current snapshot and tells every listener;
 * updatePlaybackInfo swaps in the given snapshot and calls setState only when the state differs,
 * ignoring its other arguments.
 */
public class PlayerCore implements Handler.Callback {
    public final CopyOnWriteArraySet<PlayerEvents.Listener> listeners = new CopyOnWriteArraySet<>();
    public final InternalPlayer internalPlayer;
    public final MediaTimeline.Window window = new MediaTimeline.Window();
    public final TrackSelections emptyTrackSelectorResult = new TrackSelections();
    public PlaybackSnapshot playbackInfo = new PlaybackSnapshot(MediaTimeline.EMPTY, null, new VideoSource.PeriodId(), 0L, 0L, 1, false,
            TrackGroups.EMPTY, emptyTrackSelectorResult, null, 0L, 0L, 0L);
    public PlaybackError playbackError;
    public boolean playWhenReady, shuffleModeEnabled, hasPendingPrepare;
    public int maskingWindowIndex, maskingPeriodIndex, pendingOperationAcks, repeatMode;
    public long maskingWindowPositionMs;

    public PlayerCore(Looper looper) {
        internalPlayer = new InternalPlayer(new Handler(looper, this));
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void updatePlaybackInfo(PlaybackSnapshot info, boolean positionDiscontinuity, int discontinuityReason, int timelineChangeReason,
                                   boolean seekProcessed, boolean playWhenReadyChanged) {
        boolean stateChanged = info.playbackState != playbackInfo.playbackState;
        playbackInfo = info;
        if (stateChanged) {
            setState(info.playbackState);
        }
    }

    void setState(int state) {
        playbackInfo.playbackState = state;
        for (PlayerEvents.Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    // Message 0 prepares the source (buffering); message 2 opens it: ready when its file exists, else an error and idle.
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            hasPendingPrepare = false;
            pendingOperationAcks--;
            setState(2);
            // Message 2 goes through the same handler, so the file check runs on a later turn of
            // the looper, after listeners have already been told of buffering.
            internalPlayer.messageHandler.handler.obtainMessage(2, msg.obj).sendToTarget();
        } else if (msg.what == 2) {
            File file = new File(((ExtractorVideoSource) msg.obj).uri.getPath());
            if (file.isFile()) {
                setState(3);
            } else {
                playbackError = new PlaybackError("Source error: file not found: " + file);
                for (PlayerEvents.Listener listener : listeners) {
                    listener.onPlayerError(playbackError);
                }
                setState(1);
            }
        }
        return true;
    }

    public static class InternalPlayer {
        public final MessageHandler messageHandler;

        InternalPlayer(Handler handler) {
            messageHandler = new MessageHandler(handler);
        }
    }

    public static class MessageHandler {
        public final Handler handler;

        MessageHandler(Handler handler) {
            this.handler = handler;
        }
    }
}
