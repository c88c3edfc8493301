/*
 * Gives access to the app_prefs SharedPreferences file, which is separate from ConfigManager's
 * config file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Each call returns a new helper with its own Editor, and edits made through that editor are
     * saved only when it is applied or committed.
     */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }
}
