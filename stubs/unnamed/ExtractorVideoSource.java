// Stand-in for the video engine's extractor media source: holds the URI of the file to play.
package unnamed;

import android.net.Uri;
import android.os.Handler;

public class ExtractorVideoSource extends VideoSource {
    public final Uri uri;

    public ExtractorVideoSource(Uri uri, MediaDataSourceFactory dataSourceFactory, ContainerExtractors extractors, Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }
}
