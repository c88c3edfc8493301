// Stand-in for the ad SDK's ad listener.
package unnamed;

public class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
}
