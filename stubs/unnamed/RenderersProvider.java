// Stand-in for the video engine's renderers factory: nothing is decoded here, so it holds no renderers.
package unnamed;

import android.content.Context;

public class RenderersProvider {
    public RenderersProvider(Context context) {
    }
}
