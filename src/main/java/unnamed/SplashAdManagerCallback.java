package unnamed;

import com.vk.videodownloader.SplashActivity;

/** The splash screen's billing answers: an owned ad-free item turns REMOVE_ADS on. */
public class SplashAdManagerCallback extends AdManagerCallback {
    public SplashAdManagerCallback(SplashActivity activity) {
        super(activity);
    }
}
