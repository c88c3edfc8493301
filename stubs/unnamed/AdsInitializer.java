// Stand-in for the ad SDK's initializer: it only makes the client API available.
package unnamed;

import android.content.Context;

public class AdsInitializer {
    public static void initialize(Context context, String appId) {
        if (MobileAds.instance.clientApi == null) MobileAds.instance.clientApi = new ClientApi();
    }
}
