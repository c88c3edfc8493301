// Stand-in for the video engine's track group array: no tracks are read, so only the empty one exists.
package unnamed;

public class TrackGroups {
    public static final TrackGroups EMPTY = new TrackGroups();
}
