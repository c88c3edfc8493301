// Stand-in for the ad SDK's ad listener; the letter names forward to the spelled-out ones.
package unnamed;

public class AdListener {
    public void a() { onAdClosed(); }
    public void a(int errorCode) { onAdFailedToLoad(errorCode); }
    public void c() { onAdOpened(); }
    public void d() { onAdLoaded(); }
    public void e() { onAdClicked(); }
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
}
