/*
 * Robolectric tests that drive real screens and check the ConfigManager flags. A banner screen
 * adds its AdView only when no flag holds it back, and it shows the consent question to an EEA
 * user instead. The ad-free row on the home and settings screens sets REMOVE_ADS only after the
 * test billing set owns the SKU. The settings rows open the privacy page, close the screen and ask
 * for consent again. Static state that outlives a test is emptied after each one.
 */
package com.vk.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.vk.videodownloader.eeu_consent.Eu_Consent_PrivacyPolicy;
import com.vkapps.videodownloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdView;
import unnamed.BillingHelper;
import unnamed.ConfigManager;
import unnamed.DataHolder;
import unnamed.Video;

/** Ad gating on a banner screen, the ad-free purchase from home and settings, and the settings rows. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndAdFreeTest {

    @After
    public void forgetState() {
        // OWNED_FOR_TESTS and DataHolder are static and survive into the next test. Without
        // clearing them, a later test would start with the SKU owned or a cached list present.
        BillingHelper.OWNED_FOR_TESTS.clear();
        DataHolder.getInstance().videos.clear();
    }

    @Test
    public void bannerScreenShowsItsBannerOnlyWhereAdsAreAllowed() {
        DataHolder.getInstance().videos.add(new Video()); // a cached list keeps the screen off the network
        LinearLayout ads = Robolectric.buildActivity(VideoMainActivity.class).setup().get().findViewById(R.id.linearAds);
        // With every flag unset, and so false, the container holds exactly one child: the AdView
        // banner.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the fb_int dialog, closed on no fill

        set("REMOVE_ADS", true);
        // A new activity is built after each flag change, so the screen is set up under the new
        // value.
        assertEquals(0, adsOfNewVideoMain().getChildCount());
        set("REMOVE_ADS", false);
        set("EEA_USER", true);
        // With EEA_USER set and no consent recorded, no banner is added and the consent question
        // is showing instead.
        assertEquals(0, adsOfNewVideoMain().getChildCount());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void adFreePurchaseFromHomeAndSettingsTurnsRemoveAdsOnOnlyWhenPaid() {
        // Both screens run the same fail-then-succeed sequence. REMOVE_ADS and the owned set are
        // reset between them, so the settings run also starts unpaid.
        buyAdFree(Robolectric.buildActivity(MainActivity.class).setup().get());
        set("REMOVE_ADS", false);
        BillingHelper.OWNED_FOR_TESTS.clear();
        buyAdFree(Robolectric.buildActivity(SettingActivity.class).setup().get());
    }

    @Test
    public void settingsRowsOpenPrivacyAskConsentOnlyForEeaUsersAndGoBack() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With fresh flags the consent row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());
        settings.findViewById(R.id.setting_rel_privacy).performClick();
        // Robolectric records a started Intent rather than launching it, so the next started
        // activity shows where the privacy row leads.
        assertEquals(Eu_Consent_PrivacyPolicy.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.img_back).performClick();
        // The back image finishes the screen, which Robolectric reports through isFinishing.
        assertTrue(settings.isFinishing());

        set("EEA_USER", true);
        set("ADS_CONSENT_SET", true);
        set("SHOW_NON_PERSONALIZE_ADS", true);
        // A new settings screen is built under the EEA flags. SHOW_NON_PERSONALIZE_ADS starts
        // true, so the final assertion can see the answer flip it.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View consentRow = settings.findViewById(R.id.setting_rel_admobconsent);
        assertEquals(View.VISIBLE, consentRow.getVisibility());
        consentRow.performClick();
        // The positive button is Personalised ads, whose handler records SHOW_NON_PERSONALIZE_ADS
        // as false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the queued main-thread work before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    /**
     * Taps the ad-free row twice. The first tap, with nothing owned, must leave REMOVE_ADS off and
     * show a Purchase failed toast from the billing error path; the second, with the SKU owned,
     * must turn it on. Both screens must use the id setting_rel_adfree for this row.
     */
    private static void buyAdFree(Activity screen) {
        screen.findViewById(R.id.setting_rel_adfree).performClick();
        assertFalse(ConfigManager.getInstance().getBoolean("REMOVE_ADS"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase failed"));
        BillingHelper.OWNED_FOR_TESTS.add(MyVidApps.adFreeSku);
        screen.findViewById(R.id.setting_rel_adfree).performClick();
        assertTrue(ConfigManager.getInstance().getBoolean("REMOVE_ADS"));
    }

    /**
     * Builds a fresh banner screen under the current flags and returns its ad container.
     */
    private static LinearLayout adsOfNewVideoMain() {
        return Robolectric.buildActivity(VideoMainActivity.class).setup().get().findViewById(R.id.linearAds);
    }

    /**
     * Writes through the same ConfigManager the screens read, so the value applies to any activity
     * built afterwards.
     */
    private static void set(String key, boolean value) {
        ConfigManager.getInstance().setBoolean(key, value);
    }
}
