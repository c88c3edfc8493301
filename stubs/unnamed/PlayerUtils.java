// Stand-in for the video engine's utility class: only the looper look-up.
package unnamed;

import android.os.Looper;

public class PlayerUtils {
    public static Looper getPlaybackLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }
}
