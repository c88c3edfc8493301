package unnamed;

import android.app.Activity;

/** Sets the saved-videos screen's layout and binds its views. */
public class ContentBinder {
    public static MyVideosBinding setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return new MyVideosBinding(activity);
    }
}
