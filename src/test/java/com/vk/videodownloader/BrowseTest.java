/*
 * Robolectric tests of VideoMainActivity against the server that ApiTestBase starts. They cover
 * the first channel request, a channel already cached in DataHolder, retries after empty answers,
 * a failed connection and the offline icons. Each test builds the activity with setup and uses
 * await so network callbacks reach the main looper. Only then does it check the video list,
 * toasts, the spinner and the requests the server logged.
 */
package com.vk.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.vkapps.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import unnamed.ApiClient;
import unnamed.ChannelResponse;
import unnamed.DataHolder;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ApiTestBase {
    /**
     * setup drives the activity through create, start and resume and returns it.
     */
    private VideoMainActivity start() {
        return Robolectric.buildActivity(VideoMainActivity.class).setup().get();
    }

    @Test
    public void listsAChannelsVideosAndATapOpensThePlayer() throws Exception {
        VideoMainActivity home = start();
        await(() -> home.videoList != null);
        // The channel is the third segment of the first request path. For
        // "/channel/tech/videos?..." split on "/" gives "", "channel", "tech", so index 2 is
        // "tech".
        String channel = server.requests.get(0).split("/")[2];
        // The test doesn't fix which channel is asked for, so it only checks the name is one of
        // these six before comparing ids with the data file.
        assertTrue(Arrays.asList("fun", "music", "news", "comedy", "people", "tech").contains(channel));
        assertEquals(idsOfChannel(channel), ids(home.videoList));

        RecyclerView list = home.findViewById(R.id.recyclerView);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(home.videoList.get(0).title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Tapping the first row should start VidPlayerActivity with that row's video id in the
        // "data" extra.
        row.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VidPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(home.videoList.get(0).id, next.getStringExtra("data"));
    }

    @Test
    public void asksForACachedChannel() throws Exception {
        ChannelResponse.Channel tech = new ChannelResponse.Channel();
        tech.id = "tech";
        // With a single tech channel cached in DataHolder, the test expects the screen to use it,
        // so the first request must name tech.
        DataHolder.getInstance().channels = new LinkedList<>(Collections.singletonList(tech));
        VideoMainActivity home = start();
        await(() -> home.videoList != null);
        assertTrue(server.requests.get(0).startsWith("/channel/tech/videos?"));
        assertEquals(idsOfChannel("tech"), ids(home.videoList));
    }

    @Test
    public void anEmptyAnswerToastsAndAsksAgain() throws Exception {
        // saved keeps a deep copy so the videos can be put back later. Clearing in place keeps the
        // same JsonArray object that server.data holds, and the edits run under its monitor.
        JsonArray videos = server.data.getAsJsonArray("videos"), saved = videos.deepCopy();
        synchronized (server.data) {
            while (videos.size() > 0) videos.remove(0);
        }
        VideoMainActivity home = start();
        // at least one empty answer, then the videos are back for the next request
        while (server.requests.isEmpty()) Thread.sleep(10);
        synchronized (server.data) {
            videos.addAll(saved);
        }
        await(() -> home.videoList != null);
        // The empty-answer toast together with more than one logged request shows that a retry
        // took place.
        assertTrue(ShadowToast.showedToast("No Videos Found!"));
        assertTrue(server.requests.size() > 1);
    }

    @Test
    public void onlyEmptyAnswersStopAfterThreeRetries() throws Exception {
        JsonArray videos = server.data.getAsJsonArray("videos");
        synchronized (server.data) {
            while (videos.size() > 0) videos.remove(0);
        }
        VideoMainActivity home = start();
        // The spinner going away marks the end of retrying. Four requests are one first try plus
        // three retries, all answered from the emptied array.
        await(() -> home.progressBar.getVisibility() == View.GONE);
        assertEquals(4, server.requests.size());
        assertTrue(ShadowToast.showedToast("No Videos Found!"));
    }

    @Test
    public void aFailedRequestToastsFailedAndHidesTheSpinner() throws Exception {
        // Nothing answers on port 1 of the loopback address, so the failure callback runs rather
        // than the empty-answer path.
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        VideoMainActivity home = start();
        await(() -> "Failed! ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, home.progressBar.getVisibility());
    }

    @Test
    public void offlineTheIconsOnlyToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline before the screen is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoMainActivity home = start();
        for (int id : new int[]{R.id.insta_icn, R.id.fb_icn, R.id.tik_icn, R.id.tweet_icn, R.id.other_icn}) {
            home.findViewById(id).performClick();
        }
        // Each of the five icons must toast once, and none may open a screen or reach the server.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("Turn on Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(server.requests.isEmpty());
    }
}
