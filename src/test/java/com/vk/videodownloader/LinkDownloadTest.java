/*
 * Each test opens VidLinkDownloadActivity for one social_type, types a link into linkInput and
 * presses the download button. It then checks the resulting DownloadManager request, the progress
 * bar and any toast. A single DailymotionStandIn server serves the whole class. Robolectric's
 * shadow DownloadManager lets the test set a request's size, progress and status itself.
 * AnsweringScanner replaces MediaScannerConnection.scanFile, and waitFor keeps running the main
 * looper while background work completes.
 */
package com.vk.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.vkapps.videodownloader.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.DailymotionStandIn;

/** VidLinkDownloadActivity: a post link on the stand-in server is resolved, queued with DownloadManager and followed to the success screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkDownloadTest.AnsweringScanner.class)
public class LinkDownloadTest {

    /** Robolectric's scanner only records; this one answers as a device's does, on a thread of its own. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner {
        /**
         * Stores any exception thrown by the listener on the answer thread, where it would
         * otherwise be lost. The success test asserts it is still null, and nothing here resets
         * it.
         */
        static volatile Throwable failure;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener listener) {
            // Calls back with the first path and a null Uri, off the caller's thread.
            Thread answer = new Thread(() -> listener.onScanCompleted(paths[0], null));
            answer.setUncaughtExceptionHandler((thread, e) -> failure = e);
            answer.start();
        }
    }

    /**
     * Static because BeforeClass and AfterClass start and stop one server for all tests.
     * ApiClient.baseUrl is not set here; links are built from server.baseUrl instead.
     */
    private static DailymotionStandIn server;
    private VidLinkDownloadActivity screen;
    private ShadowDownloadManager downloads;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DailymotionStandIn("stubs/server/data.json");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private void open(String type, String title, int logo) {
        // The social_type extra selects the screen's title and logo, which open then checks.
        screen = Robolectric.buildActivity(VidLinkDownloadActivity.class, new android.content.Intent().putExtra("social_type", type)).setup().get();
        downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(title, screen.titleView.getText().toString());
        // getCreatedFromResId gives the drawable resource the logo was loaded from.
        assertEquals(logo, shadowOf(screen.logoView.getDrawable()).getCreatedFromResId());
    }

    private void clickWith(String post) {
        // The link is padded with spaces on both sides, which the screen has to tolerate.
        screen.linkInput.setText(" " + server.baseUrl + post + " ");
        screen.downloadButton.performClick();
    }

    private ShadowDownloadManager.ShadowRequest download(String post, String file) {
        // The count is taken before the click, so the new request is the one at index queued. This
        // lets one test open several screens in turn.
        int queued = downloads.getRequestCount();
        clickWith(post);
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        waitFor(() -> downloads.getRequestCount() > queued);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(queued));
        // The queued URI must be the server's media file for that post, saved as Video_ plus
        // digits and dashes with .mp4 under AllVideoDownloads.
        assertEquals(server.baseUrl + "media/" + file, request.getUri().toString());
        assertTrue(request.getDestination().getPath().matches(".*/AllVideoDownloads/+Video_[-0-9]+\\.mp4"));
        return request;
    }

    /**
     * Same polling as ApiTestBase.await, but up to 400 rounds of 25 ms parks, about 10 seconds,
     * running the main looper after each.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(25_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void facebookPostDownloadsWithProgressThenOpensSuccess() {
        open("FACEBOOK", "Facebook Downloader", R.drawable.facebook);
        ShadowDownloadManager.ShadowRequest video = download("facebook/watch/1001", "fb1001.mp4");
        // With 50 of 200 bytes done, the bar must reach 25, a percentage: 50 * 100 / 200 = 25.
        video.setTotalSize(200);
        video.setBytesSoFar(50);
        waitFor(() -> screen.progressBar.getProgress() == 25);
        video.setBytesSoFar(200);
        // Marking the request successful must end in a hidden bar, a scan answered without error
        // and the downloadSuccess screen.
        video.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        assertNull(AnsweringScanner.failure);
        assertEquals(downloadSuccess.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherTypesShowTheirScreenAndQueueTheirPostsVideo() {
        open("INSTAGRAM", "Instagram Downloader", R.drawable.instagram);
        // Each request is marked failed once checked, before the next type's screen is opened.
        download("instagram/p/2002", "ig2002.mp4").setStatus(DownloadManager.STATUS_FAILED);
        open("TIKTOK", "Tiktok Downloader", R.drawable.tiktok);
        download("tiktok/video/3003", "tt3003.mp4").setStatus(DownloadManager.STATUS_FAILED);
        open("TWITTER", "Twitter Downloader", R.drawable.twitter);
        download("twitter/status/4004", "tw4004.mp4").setStatus(DownloadManager.STATUS_FAILED);
    }

    @Test
    public void postWithoutVideoToastsInvalidLink() {
        open("FACEBOOK", "Facebook Downloader", R.drawable.facebook);
        // This post exists on the server but has no video, so no request is queued and the
        // invalid_link string is toasted.
        clickWith("facebook/posts/text-only");
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.invalid_link), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void offlineButtonOnlyToasts() {
        open("TWITTER", "Twitter Downloader", R.drawable.twitter);
        // The network is removed after open, so only the click meets the offline state. It must
        // toast without showing the bar.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickWith("twitter/status/4004");
        assertEquals("Turn On Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }
}
