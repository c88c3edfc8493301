// Stand-in for the video engine's analytics collector: tracks media periods, reports nothing.
package unnamed;

import java.util.ArrayList;

public class PlaybackAnalytics {
    public final PeriodTracker periodTracker = new PeriodTracker();

    public void onPeriodReleased(int windowIndex, VideoSource.PeriodId periodId) {
        periodTracker.entries.removeIf(e -> e.windowIndex == windowIndex && e.periodId == periodId);
    }

    public static class Factory {
        public PlaybackAnalytics create() {
            return new PlaybackAnalytics();
        }
    }

    public static class PeriodTracker {
        public final ArrayList<PeriodEntry> entries = new ArrayList<>();
    }

    public static class PeriodEntry {
        public int windowIndex;
        public VideoSource.PeriodId periodId;
    }
}
