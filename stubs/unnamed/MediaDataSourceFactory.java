// Stand-in for the video engine's data source factory: no bytes are read through it.
package unnamed;

import android.content.Context;

public class MediaDataSourceFactory {
    public MediaDataSourceFactory(Context context, String userAgent) {
    }
}
