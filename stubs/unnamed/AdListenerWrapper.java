// Stand-in for the ad SDK's wrapper passing an AdListener to the remote loader.
package unnamed;

public class AdListenerWrapper {
    final AdListener listener;

    public AdListenerWrapper(AdListener listener) { this.listener = listener; }
}
