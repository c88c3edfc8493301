package unnamed;

import com.vk.videodownloader.SplashActivity;

/** Opens the main screen from the splash screen. */
public class OpenMainRunnable implements Runnable {
    public final SplashActivity activity;

    public OpenMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity.openMainActivity(activity);
    }
}
