/*
 * Singleton wrapper over the private config SharedPreferences file, used for the app's boolean
 * flags.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept in SharedPreferences: REMOVE_ADS, EEA_USER, ADS_CONSENT_SET and
 * SHOW_NON_PERSONALIZE_ADS. A flag never written reads false.
 */
public class ConfigManager {
    private static ConfigManager instance;
    public final SharedPreferences preferences;

    private ConfigManager(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Must run before any getInstance call, because getInstance returns null until then. A second
     * call replaces the instance.
     */
    public static void init(Context context) {
        instance = new ConfigManager(context);
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once, so the next getBoolean sees the change, and
        // writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
