// Stand-in for the ad SDK's native ad (never delivered here: every load answers "no fill").
package unnamed;

public interface NativeAd {
    String getHeadline();
    String getBody();
    String getCallToAction();
    String getPrice();
    String getStore();
    Double getStarRating();
    String getAdvertiser();
    void destroy();
    MediaContent getMediaContent();
    VideoController getVideoController();

    interface OnUnifiedNativeAdLoadedListener { void onUnifiedNativeAdLoaded(NativeAd nativeAd); }
}
