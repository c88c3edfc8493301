/*
 * Robolectric tests of MainActivity without any server. They cover the storage permission request
 * and denial, the cards and settings button that start other screens, and the popup menu's
 * privacy, rate, share and more-apps items. Each started screen is read back as the next intent
 * recorded by the activity's shadow.
 */
package com.vk.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.vk.videodownloader.eeu_consent.Eu_Consent_PrivacyPolicy;
import com.vkapps.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Home: storage permissions, the routes to the other screens, and the popup menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void requestsMissingPermissionsAndClosesOnDenial() {
        // Granting only read access leaves write missing, so the request must contain just
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // The denial is fed back through onRequestPermissionsResult with the recorded request code
        // and permissions.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please Allow Permission First", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void cardsAndSettingsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(home, R.id.select_card_rc, VideoMainActivity.class);
        assertOpens(home, R.id.select_card_dl, MySaveVideosActivity.class);
        assertOpens(home, R.id.btn_setting, SettingActivity.class);
    }

    /**
     * Clicks the view and checks the next started activity. getNextStartedActivity removes the
     * intent it returns, so successive calls don't see each other's intents.
     */
    private static void assertOpens(MainActivity home, int viewId, Class<?> screen) {
        home.findViewById(viewId).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensPrivacyRateShareAndMoreApps() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.img_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());

        Intent privacy = click(home, popup, R.id.privacy_item);
        assertEquals(Eu_Consent_PrivacyPolicy.class.getName(), privacy.getComponent().getClassName());
        // The policy activity is built from the intent the menu produced. Its WebView, the first
        // child of the content frame, must have loaded MyVidApps.privacyPolicyUrl.
        Eu_Consent_PrivacyPolicy policy = Robolectric.buildActivity(Eu_Consent_PrivacyPolicy.class, privacy).setup().get();
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(MyVidApps.privacyPolicyUrl, shadowOf(page).getLastLoadedUrl());

        // Both the rate link and the shared text must end with this store path for the app's
        // package.
        String store = "details?id=com.vkapps.videodownloader";
        Intent rate = click(home, popup, R.id.rate_app_item);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/" + store, rate.getDataString());

        Intent chooser = click(home, popup, R.id.share_item);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        assertEquals(MyVidApps.developerUrl, click(home, popup, R.id.more_app_item).getDataString());
    }

    /**
     * Calls the popup's listener directly for the item and asserts it returned true, meaning
     * handled. It then returns the intent that the click started.
     */
    private static Intent click(MainActivity home, PopupMenu popup, int itemId) {
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId)));
        return shadowOf(home).getNextStartedActivity();
    }
}
