// Stand-in for the consent SDK: no consent service here, so every update answers that the consent
// status is unknown and the user is in the EEA or the location is unknown (on the main thread).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

    public interface ConsentInfoUpdateListener {
        void onConsentInfoUpdated(ConsentStatus status, boolean inEeaOrUnknown);
        void onFailedToUpdateConsentInfo(String reason);
    }

    public static ConsentInformation getInstance(Context context) { return new ConsentInformation(); }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN, true));
    }
}
