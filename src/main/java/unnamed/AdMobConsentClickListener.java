/*
 * Click handler that reopens the ad-consent question. The same settings activity serves as both
 * the context and the activity that hosts the dialog.
 */
package unnamed;

import android.view.View;

import com.vk.videodownloader.SettingActivity;

/** Settings consent row: asks the consent question again. */
public class AdMobConsentClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public AdMobConsentClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ConsentDialog.show(activity, activity);
    }
}
