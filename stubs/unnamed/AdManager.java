// Stand-in for the billing processor that sells the ad-free item: no store here, so nothing is ever
// paid or owned, unless a test itself adds the item to BillingHelper.OWNED_FOR_TESTS.
package unnamed;

import android.app.Activity;
import android.content.Intent;

public class AdManager {
    private Callback callback;

    public interface Callback {
        void onProductPurchased(String sku);
        void onBillingError(int errorCode);
    }

    public AdManager(Activity activity, String licenseKey) {}

    /** Reports the items already owned, as a restore of purchases does. */
    public void setCallback(Callback callback) {
        this.callback = callback;
        for (String sku : BillingHelper.OWNED_FOR_TESTS) callback.onProductPurchased(sku);
    }

    public void purchase(Activity activity, String sku) {
        if (BillingHelper.OWNED_FOR_TESTS.contains(sku)) callback.onProductPurchased(sku);
        else callback.onBillingError(1); // 1: not paid
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
