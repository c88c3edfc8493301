// Stand-in for the ad SDK's wrapper passing native ad options to the remote loader.
package unnamed;

public class NativeAdOptionsWrapper {
    public NativeAdOptionsWrapper(NativeAdOptions options) {}
}
