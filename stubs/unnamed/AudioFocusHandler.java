// Stand-in for the video engine's audio focus manager: never requests focus, so there is none to hold.
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHandler {
    public final AudioManager audioManager;
    public int focusState;

    public AudioFocusHandler(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void abandonFocus(boolean force) {
        focusState = 0;
    }
}
