/*
 * Launches the splash activity under Robolectric in two cases. In the first, a first-time EEA user
 * with unknown consent status gets the consent dialog and picks non-personalized ads. In the
 * second, the ad-free item is already owned, so consent and ads are skipped and home opens after a
 * delay. Posted callbacks only run when the test idles the main looper.
 */
package com.vk.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.BillingHelper;
import unnamed.ConfigManager;

/** The splash screen's consent question and its ad-free path. */
@RunWith(RobolectricTestRunner.class)
public class SplashConsentTest {

    /**
     * OWNED_FOR_TESTS is static, so without this an item added by one test would make later
     * launches look ad-free.
     */
    @After
    public void forgetPurchases() {
        BillingHelper.OWNED_FOR_TESTS.clear();
    }

    @Test
    public void firstLaunchAsksForConsentRecordsTheChoiceAndIsNotAskedAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent answer is posted to the main looper, so the dialog only exists after the
        // pending tasks run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MyVidApps.consentMessage, shadowOf(dialog).getMessage().toString());
        assertTrue(flag("EEA_USER"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The negative button means non-personalized ads, so the ad request then carries npa=1 in
        // its network extras.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flag("ADS_CONSENT_SET"));
        assertTrue(flag("SHOW_NON_PERSONALIZE_ADS"));
        assertEquals("1", splash.adRequest.extras.getString("npa"));
        assertOpensHome(splash);

        // The consent flags set by the first launch are still there, so a second launch opens home
        // at once and leaves no dialog showing.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensHome(again);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void ownedAdFreeItemSkipsConsentAndAdsAndOpensHomeAfterThreeSeconds() {
        BillingHelper.OWNED_FOR_TESTS.add(MyVidApps.adFreeSku);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(flag("REMOVE_ADS"));
        // Idling 2900 ms and then 100 more pins the start of the home screen to three seconds
        // after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(splash.interstitialAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensHome(splash);
    }

    private static boolean flag(String key) {
        return ConfigManager.getInstance().getBoolean(key);
    }

    private static void assertOpensHome(Activity splash) {
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
