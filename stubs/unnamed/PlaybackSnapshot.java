// Stand-in for the video engine's playback info: keeps the period and the playback state.
package unnamed;

public class PlaybackSnapshot {
    public final VideoSource.PeriodId periodId;
    public int playbackState;

    public PlaybackSnapshot(MediaTimeline timeline, Object manifest, VideoSource.PeriodId periodId, long startPositionUs, long contentPositionUs,
                            int playbackState, boolean isLoading, TrackGroups trackGroups, TrackSelections trackSelectorResult,
                            VideoSource.PeriodId loadingPeriodId, long bufferedPositionUs, long totalBufferedDurationUs, long positionUs) {
        this.periodId = periodId;
        this.playbackState = playbackState;
    }

    // The stand-in timeline is always empty, so its first period is the snapshot's own.
    public VideoSource.PeriodId getFirstPeriodId(boolean shuffleModeEnabled, MediaTimeline.Window window) {
        return periodId;
    }
}
