// Stand-in for the ad SDK's banner size under its other name.
package unnamed;

public class BannerAdSize {
    public static final AdSize STANDARD = AdSize.BANNER;
}
