// Stand-in for the ad SDK's banner size.
package unnamed;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
