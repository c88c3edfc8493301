/*
 * Thin subclass of PostVideoTask that passes its found URL or its exception, both on the main
 * thread, to a Twitter-specific listener. The base class fetches and parses the page.
 */
package unnamed;

/** Resolves a Twitter post link to its direct video URL. */
public class TwitterDownloadTask extends PostVideoTask {
    public interface TwitterDownloadListener {
        void onTwitterDownloadSuccess(String url);

        void onTwitterDownloadFailure(Exception e);
    }

    private final TwitterDownloadListener listener;

    public TwitterDownloadTask(String link, TwitterDownloadListener listener) {
        super(link);
        this.listener = listener;
    }

    @Override
    protected void onVideoFound(String url) {
        listener.onTwitterDownloadSuccess(url);
    }

    @Override
    protected void onFailure(Exception e) {
        listener.onTwitterDownloadFailure(e);
    }
}
