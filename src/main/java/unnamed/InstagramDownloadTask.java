/*
 * Thin subclass of PostVideoTask that relays its success and failure callbacks, which run on the
 * main thread, to an Instagram-specific listener. The fetching and parsing are done by the base
 * class.
 */
package unnamed;

/** Resolves a Instagram post link to its direct video URL. */
public class InstagramDownloadTask extends PostVideoTask {
    public interface InstagramDownloadListener {
        void onInstagramDownloadSuccess(String url);

        void onInstagramDownloadFailure(Exception e);
    }

    private final InstagramDownloadListener listener;

    public InstagramDownloadTask(String link, InstagramDownloadListener listener) {
        super(link);
        this.listener = listener;
    }

    @Override
    protected void onVideoFound(String url) {
        listener.onInstagramDownloadSuccess(url);
    }

    @Override
    protected void onFailure(Exception e) {
        listener.onInstagramDownloadFailure(e);
    }
}
