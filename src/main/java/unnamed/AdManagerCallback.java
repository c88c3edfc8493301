package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.vk.videodownloader.MyVidApps;

/** Billing answers: the ad-free item purchased or owned turns REMOVE_ADS on; an error is told to the user. */
public class AdManagerCallback implements AdManager.Callback {
    public final Activity activity;

    public AdManagerCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductPurchased(String sku) {
        if (MyVidApps.adFreeSku.equals(sku)) ConfigManager.getInstance().setBoolean("REMOVE_ADS", true);
    }

    @Override
    public void onBillingError(int errorCode) {
        Toast.makeText(activity, "Purchase failed (" + errorCode + ")", Toast.LENGTH_SHORT).show();
    }
}
