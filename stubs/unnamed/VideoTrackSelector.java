// Stand-in for the video engine's track selector: no tracks are ever read, so nothing is selected.
package unnamed;

public class VideoTrackSelector {
}
