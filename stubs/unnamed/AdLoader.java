// Stand-in for the ad SDK's native ad loader: no ad server here, every load answers "no fill".
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    private final AdLoaderRemote remote;

    public AdLoader(Context context, AdLoaderRemote remote) { this.remote = remote; }
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> { if (remote.adListener != null) remote.adListener.listener.onAdFailedToLoad(3); }); // 3: no fill
    }
}
