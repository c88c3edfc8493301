// Stand-in for the ad SDK's remote native ad loader builder; its setters are remote calls, hence RemoteException.
package unnamed;

import android.os.RemoteException;

public class AdLoaderRemote {
    AdListenerWrapper adListener;

    public void setNativeAdLoadedListener(NativeAdLoadedWrapper listener) throws RemoteException {}
    public void setNativeAdOptions(NativeAdOptionsWrapper options) throws RemoteException {}
    public void setAdListener(AdListenerWrapper listener) throws RemoteException { adListener = listener; }
    public AdLoaderRemote buildAdLoader() throws RemoteException { return this; }
}
