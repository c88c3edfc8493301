/*
 * Click handler for the settings ad-free row. It hands the tap to the activity's adManager,
 * passing that settings activity and the ad-free SKU from MyVidApps.
 */
package unnamed;

import android.view.View;

import com.vk.videodownloader.MyVidApps;
import com.vk.videodownloader.SettingActivity;

/** Settings ad-free row: starts the ad-free purchase. */
public class AdFreeClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public AdFreeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adManager.purchase(activity, MyVidApps.adFreeSku);
    }
}
