// Stand-in for the ad SDK's native ad options and their builder.
package unnamed;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
