/*
 * Click handler for the settings privacy row. It hands the activity to
 * SettingActivity.openPrivacyPolicy, which opens the policy.
 */
package unnamed;

import android.view.View;

import com.vk.videodownloader.SettingActivity;

/** Settings privacy row: opens the privacy policy. */
public class PrivacyClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public PrivacyClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingActivity.openPrivacyPolicy(activity);
    }
}
