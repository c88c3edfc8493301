// Stand-in for the ad SDK's native ad loader builder factory.
package unnamed;

import android.content.Context;

public class AdLoaderBuilderFactory {
    public AdLoaderBuilderFactory(ClientApi clientApi, Context context, String adUnitId, Object adapterFactory) {}
    public AdLoaderRemote create(Context context, boolean flag) { return new AdLoaderRemote(); }
}
