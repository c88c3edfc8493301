package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.vk.videodownloader.MyVidApps;

/**
 * The ad-consent question for EEA users: personalised or non-personalised ads.
 */
public class ConsentDialog {

    /** True while the user is, or may be, in the EEA: EEA_USER is set, or no consent answer has recorded it yet. */
    public static boolean needsConsent(Context context) {
        ConfigManager config = ConfigManager.getInstance();
        return !config.preferences.contains("EEA_USER") || config.getBoolean("EEA_USER");
    }

    /** Shows the question on activity; the choice sets ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS. */
    public static AlertDialog show(Context context, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(MyVidApps.consentMessage)
                .setCancelable(false)
                .setPositiveButton("Personalised ads", (dialog, which) -> record(false))
                .setNegativeButton("Non-personalised ads", (dialog, which) -> record(true))
                .show();
    }

    private static void record(boolean nonPersonalised) {
        ConfigManager.getInstance().setBoolean("ADS_CONSENT_SET", true);
        ConfigManager.getInstance().setBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
    }
}
