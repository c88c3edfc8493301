package unnamed;

import com.google.ads.consent.ConsentInformation;
import com.vk.videodownloader.SplashActivity;

/**
 * The splash screen's consent answer: records EEA_USER; an EEA user is asked for consent first,
 * then (as for others) the ad loads. A failed update goes straight to the main screen.
 */
public class ConsentUpdateListener implements ConsentInformation.ConsentInfoUpdateListener {
    public final SplashActivity activity;

    public ConsentUpdateListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentInformation.ConsentStatus status, boolean inEeaOrUnknown) {
        ConfigManager.getInstance().setBoolean("EEA_USER", inEeaOrUnknown);
        if (inEeaOrUnknown) {
            ConsentDialog.show(activity, activity).setOnDismissListener(dialog -> SplashActivity.startAdLoading(activity));
        } else {
            SplashActivity.startAdLoading(activity);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        SplashActivity.openMainActivity(activity);
    }
}
