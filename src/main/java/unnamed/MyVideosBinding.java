/*
 * Hand-written view lookup for the saved-videos screen, mirroring its layout: top-level views, a
 * Content group and an Empty group. Every view is found once in the constructors, so an instance
 * must be built after setContentView, as ContentBinder does. findViewById returns null for any id
 * the inflated layout lacks, which leaves that field null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vkapps.videodownloader.R;

/** The views of activity_my_videos and of the layouts it includes. */
public class MyVideosBinding {
    public final View backButton;
    public final Content content;

    /**
     * Package-private; ContentBinder, in the same package, calls it right after setting the
     * layout.
     */
    MyVideosBinding(Activity activity) {
        backButton = activity.findViewById(R.id.back_button);
        content = new Content(activity);
    }

    public static class Content {
        public final LinearLayout adContainer;
        public final SwipeRefreshLayout refreshLayout;
        public final RecyclerView recyclerView;
        public final View loadingView;
        public final Empty emptyLayout;

        Content(Activity activity) {
            adContainer = activity.findViewById(R.id.linearAds);
            refreshLayout = activity.findViewById(R.id.refresh_layout);
            recyclerView = activity.findViewById(R.id.recycler_view);
            loadingView = activity.findViewById(R.id.loading_view);
            // Only the root of the empty layout is kept, wrapped in Empty, which holds just that
            // container view.
            emptyLayout = new Empty(activity.findViewById(R.id.empty_layout));
        }
    }

    public static class Empty {
        public final View container;

        Empty(View container) {
            this.container = container;
        }
    }
}
