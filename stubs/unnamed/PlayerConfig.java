// Stand-in for the Dailymotion SDK's player set-up parameters: the web view, the embed base URL and its query parameters.
package unnamed;

import com.dailymotion.android.player.sdk.PlayerWebView;

import java.util.Map;

public class PlayerConfig {
    public final PlayerWebView webView;
    public final String baseUrl;
    public final Map<?, ?> defaults, extras;

    public PlayerConfig(PlayerWebView webView, String baseUrl, Map<?, ?> defaults, Map<?, ?> extras) {
        this.webView = webView;
        this.baseUrl = baseUrl;
        this.defaults = defaults;
        this.extras = extras;
    }
}
