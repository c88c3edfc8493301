// Stand-in for the ad SDK's native-ad request parameters handed to the ad loader builder.
package unnamed;

public class NativeAdRequestParams {}
