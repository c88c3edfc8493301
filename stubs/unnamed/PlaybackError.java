// Stand-in for the video engine's playback exception.
package unnamed;

public class PlaybackError extends Exception {
    public PlaybackError(String message) {
        super(message);
    }
}
