package unnamed;

import android.app.Activity;

/** Sets the play screen's layout and binds its views. */
public class BindingUtils {
    public static PlayVideoBinding setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return new PlayVideoBinding(activity);
    }
}
