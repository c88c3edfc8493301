/*
 * Thin subclass of PostVideoTask that forwards its main-thread success and failure results to a
 * Tiktok-specific listener. The fetching and og:video parsing live in the base class.
 */
package unnamed;

/** Resolves a Tiktok post link to its direct video URL. */
public class TiktokDownloadTask extends PostVideoTask {
    public interface TiktokDownloadListener {
        void onTiktokDownloadSuccess(String url);

        void onTiktokDownloadFailure(Exception e);
    }

    private final TiktokDownloadListener listener;

    public TiktokDownloadTask(String link, TiktokDownloadListener listener) {
        super(link);
        this.listener = listener;
    }

    @Override
    protected void onVideoFound(String url) {
        listener.onTiktokDownloadSuccess(url);
    }

    @Override
    protected void onFailure(Exception e) {
        listener.onTiktokDownloadFailure(e);
    }
}
