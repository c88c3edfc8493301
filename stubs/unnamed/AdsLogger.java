// Stand-in for the ad SDK's logging and check helpers.
package unnamed;

import android.util.Log;

public class AdsLogger {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
    public static void logWarning(String message, Throwable t) { Log.w("Ads", message, t); }
    public static void logError(String message, Throwable t) { Log.e("Ads", message, t); }
}
