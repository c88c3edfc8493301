// Stand-in for the ad SDK's wrapper passing a native-ad-loaded listener to the remote loader (never called: no fill).
package unnamed;

public class NativeAdLoadedWrapper {
    public NativeAdLoadedWrapper(Object listener) {}
}
