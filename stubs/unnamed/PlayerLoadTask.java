// Stand-in for the Dailymotion SDK's player set-up task: loads the embed base URL, with the defaults and extras
// as its query string, into the web view.
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class PlayerLoadTask {
    private final PlayerConfig config;

    public PlayerLoadTask(Context context, PlayerConfig config) {
        this.config = config;
    }

    public void execute() {
        Uri.Builder url = Uri.parse(config.baseUrl).buildUpon();
        for (Map<?, ?> params : new Map<?, ?>[]{config.defaults, config.extras}) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                url.appendQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        config.webView.loadUrl(url.build().toString());
    }
}
