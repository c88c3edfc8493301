/*
 * Click handler for the settings back button. It finishes that activity, which closes the screen.
 */
package unnamed;

import android.view.View;

import com.vk.videodownloader.SettingActivity;

/** Settings back button: closes the screen. */
public class BackClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public BackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
