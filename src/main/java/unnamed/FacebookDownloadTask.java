/*
 * Thin subclass of PostVideoTask that passes its two outcomes, delivered on the main thread, to a
 * Facebook-specific listener. Fetching the page and finding the og:video tag both happen in the
 * base class.
 */
package unnamed;

/** Resolves a Facebook post link to its direct video URL. */
public class FacebookDownloadTask extends PostVideoTask {
    public interface FacebookDownloadListener {
        void onFacebookDownloadSuccess(String url);

        void onFacebookDownloadFailure(Exception e);
    }

    private final FacebookDownloadListener listener;

    public FacebookDownloadTask(String link, FacebookDownloadListener listener) {
        super(link);
        this.listener = listener;
    }

    @Override
    protected void onVideoFound(String url) {
        listener.onFacebookDownloadSuccess(url);
    }

    @Override
    protected void onFailure(Exception e) {
        listener.onFacebookDownloadFailure(e);
    }
}
