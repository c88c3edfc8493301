// Stand-in for the ad SDK's ad request and its builder: it only keeps the network extras it is given.
package unnamed;

import android.os.Bundle;

public class AdRequest {
    public final Bundle extras;

    AdRequest(Bundle extras) { this.extras = extras; }

    public static class Builder {
        private final Bundle extras = new Bundle();
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) { extras.putAll(bundle); return this; }
        public AdRequest build() { return new AdRequest(extras); }
    }
}
