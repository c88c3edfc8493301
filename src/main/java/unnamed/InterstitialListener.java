package unnamed;

import com.vk.videodownloader.SplashActivity;

/** The splash interstitial: shown once loaded while the splash still waits; closed or failed opens the main screen. */
public class InterstitialListener extends AdListener {
    public final SplashActivity activity;

    public InterstitialListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        if (activity.waitingForAd) activity.interstitialAd.show();
    }

    @Override
    public void onAdClosed() {
        SplashActivity.openMainActivity(activity);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        SplashActivity.openMainActivity(activity);
    }
}
