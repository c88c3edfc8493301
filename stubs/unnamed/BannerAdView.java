// Stand-in for the ad SDK's banner view under its other name: no ad server here, nothing is shown.
package unnamed;

import android.content.Context;

public class BannerAdView extends AdView {
    public BannerAdView(Context context) { super(context); }
}
