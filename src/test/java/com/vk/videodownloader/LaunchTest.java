/*
 * Runs SplashActivity, accepts its consent dialog and follows the intent it starts into
 * MainActivity. It then prints the home screen's visible view tree to standard output. Only the
 * splash's target and its finishing are asserted; the printed tree is for reading.
 */
package com.vk.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as its launcher does (MyVidApps, then SplashActivity) and goes on to the home screen, printing what it shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashGoesThroughConsentAndTheUnfilledInterstitialToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs posted main-looper work so the consent dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Splash asks: " + shadowOf(consent).getMessage());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the positive button posted before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent, so any extras it carries reach MainActivity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Home screen shows:");
        print(home.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth first, skipping any view that isn't VISIBLE along with its children. An
     * id whose top byte is 0x7f belongs to the app's own resources, so getResourceEntryName can
     * name it; other ids print no name. A view is printed only if it has such a name or is a
     * TextView, one indentation step deeper per level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
