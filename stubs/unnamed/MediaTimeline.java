// Stand-in for the video engine's timeline: the stand-in player only ever has the empty one.
package unnamed;

public class MediaTimeline {
    public static final MediaTimeline EMPTY = new MediaTimeline();

    public static class Window {
    }
}
