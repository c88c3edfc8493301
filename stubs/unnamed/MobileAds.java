// Stand-in for the ad SDK's global state holding its client API (set by AdsInitializer).
package unnamed;

public class MobileAds {
    public static final MobileAds instance = new MobileAds();
    public ClientApi clientApi;
}
