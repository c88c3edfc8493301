// Stand-in for the ad SDK's native ad implementation (never made here: no fill).
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class NativeAdImpl implements NativeAd {
    public Image icon;

    public static class Image { public Drawable drawable; }
}
