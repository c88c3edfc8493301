/*
 * Opens the player screen with video id x7abc12 in its "data" extra. Through the web view's
 * shadow, it checks that the embed URL is loaded with sharing off and that the "load" command only
 * runs as JavaScript once the page has finished.
 */
package com.vk.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.vkapps.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** VidPlayerActivity sets the embed player up and, once its page has loaded, sends it "load" with the video id. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

    @Test
    public void setsThePlayerUpAndLoadsTheVideo() {
        VidPlayerActivity screen = Robolectric.buildActivity(VidPlayerActivity.class,
                new Intent().putExtra("data", "x7abc12")).setup().get();
        PlayerWebView player = screen.findViewById(R.id.dailymotionPlayer);
        ShadowWebView web = shadowOf(player);

        assertTrue(player.initialized);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.dailymotion.com/embed/?") && url.contains("sharing-enable=false"));
        assertNull(web.getLastEvaluatedJavascript());
        // The shadow never loads a page, so the test calls the client's onPageFinished itself;
        // until then the load command waits in the queue.
        web.getWebViewClient().onPageFinished(player, url);
        assertEquals("player.load(\"x7abc12\")", web.getLastEvaluatedJavascript());
    }
}
