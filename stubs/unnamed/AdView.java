// Stand-in for the ad SDK's banner view: no ad server here, so a load fills nothing and the view stays empty.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) { super(context); }
    public void setAdSize(AdSize size) {}
    public void setAdUnitId(String adUnitId) {}
    public void loadAd(AdRequest adRequest) {}
}
