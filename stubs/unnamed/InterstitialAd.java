// Stand-in for the ad SDK's interstitial: no ad server here, every load answers "no fill"; it never loads or shows.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}
    public void setAdUnitId(String adUnitId) {}
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdFailedToLoad(3); }); // 3: no fill
    }
    public void setAdListener(AdListener adListener) { listener = adListener; }
    public boolean isLoaded() { return false; }
    public void show() {}
}
