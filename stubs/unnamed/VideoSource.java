// Stand-in for the video engine's media source: keeps its listeners, loads nothing.
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

public class VideoSource {
    public final ArrayList<PlaybackAnalytics> listeners = new ArrayList<>();

    public void addListener(Handler handler, PlaybackAnalytics listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaybackAnalytics listener) {
        listeners.remove(listener);
    }

    public static class PeriodId {
    }
}
