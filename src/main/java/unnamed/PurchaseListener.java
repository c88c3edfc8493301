package unnamed;

import com.vk.videodownloader.MainActivity;

/** The home screen's ad-free purchase answer, handled as AdManagerCallback handles the settings screen's. */
public class PurchaseListener extends AdManagerCallback implements BillingHelper.PurchaseFinishedListener {
    public PurchaseListener(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onPurchaseFinished(InAppResult result, String sku) {
        if (result.isSuccess()) onProductPurchased(sku);
        else onBillingError(result.response);
    }
}
