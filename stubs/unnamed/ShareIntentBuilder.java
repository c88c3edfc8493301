// Stands in for AndroidX's ShareCompat.IntentBuilder, whose fields are private: an ACTION_SEND intent builder with its state open.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The constructor adds no calling-package or calling-activity extras to the intent, unlike
 * AndroidX's builder, which does.
 */
public class ShareIntentBuilder {
    public Intent intent = new Intent(Intent.ACTION_SEND);
    public CharSequence chooserTitle;
    public Activity activity;
    public ArrayList<String> toAddresses, ccAddresses, bccAddresses;
    public ArrayList<Uri> streams;

    public ShareIntentBuilder(Activity activity) {
        this.activity = activity;
    }

    public void combineArrayExtra(String extra, ArrayList<String> add) {
        String[] old = intent.getStringArrayExtra(extra);
        ArrayList<String> all = new ArrayList<>();
        if (old != null) all.addAll(Arrays.asList(old));
        all.addAll(add);
        intent.putExtra(extra, all.toArray(new String[0]));
    }
}
