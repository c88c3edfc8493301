// Stand-in for the video engine's player event interface.
package unnamed;

/**
 * PlayerCore calls just onPlayerStateChanged and onPlayerError of these callbacks.
 */
public interface PlayerEvents {
    interface Listener {
        void onTimelineChanged(MediaTimeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(PlaybackError error);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(PlaybackSettings playbackSettings);

        void onSeekProcessed();
    }
}
