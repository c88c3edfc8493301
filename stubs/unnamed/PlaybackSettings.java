// Stand-in for the video engine's playback parameters (speed, pitch): never changed here.
package unnamed;

public class PlaybackSettings {
}
