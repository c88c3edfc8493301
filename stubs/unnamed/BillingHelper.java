// Stand-in for the in-app billing helper: no store here, so nothing is ever paid or owned, unless a
// test itself adds the item to OWNED_FOR_TESTS.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {
    public static final Set<String> OWNED_FOR_TESTS = new HashSet<>();

    public interface SetupListener { void onSetupFinished(InAppResult result); }

    public interface PurchaseFinishedListener { void onPurchaseFinished(InAppResult result, String sku); }

    public BillingHelper(Context context, String licenseKey) {}

    public void startSetup(SetupListener listener) { listener.onSetupFinished(new InAppResult(0, "Setup successful")); }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
        if (OWNED_FOR_TESTS.contains(sku)) listener.onPurchaseFinished(new InAppResult(0, "Purchased"), sku);
        else listener.onPurchaseFinished(new InAppResult(1, "Not paid"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
