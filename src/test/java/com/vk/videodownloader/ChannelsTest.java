/*
 * Robolectric tests of VidChannelListActivity against the ApiTestBase server. The screen fetches
 * the channel list and builds one tab per channel, each page listing that channel's videos. It
 * keeps the list in DataHolder.channels, so a second screen in the same test makes no new
 * /channels request. An error status and a failed connection each lead to their own toast.
 */
package com.vk.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vkapps.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import unnamed.ApiClient;
import unnamed.ChannelResponse;
import unnamed.DataHolder;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends ApiTestBase {
    private VidChannelListActivity start() {
        return Robolectric.buildActivity(VidChannelListActivity.class).setup().get();
    }

    /**
     * Returns the recyclerView of the page fragment whose channelId argument matches and whose
     * view exists. Until that page is created and inflated it returns null, so callers poll it
     * with await.
     */
    private static RecyclerView pageList(VidChannelListActivity screen, String channelId) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            View view = page.getView();
            if (channelId.equals(page.getArguments().getString("channelId")) && view != null) return view.findViewById(R.id.recyclerView);
        }
        return null;
    }

    @Test
    public void aTabPerChannelEachListingItsVideosAndTheListIsCached() throws Exception {
        VidChannelListActivity screen = start();
        TabLayout tabs = screen.findViewById(R.id.tabLayoutVideosActivity);
        await(() -> tabs.getTabCount() > 0);
        // The first request must be the channel list, asked for with a limit of 20.
        assertTrue(server.requests.get(0).startsWith("/channels?") && server.requests.get(0).contains("limit=20"));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ChannelResponse.Channel channel = DataHolder.getInstance().channels.get(i);
            assertEquals(channel.name, tabs.getTabAt(i).getText().toString());
            names.add(channel.name);
        }
        // Tab names go into a set, so equal sizes mean there are as many distinct tab names as
        // channels in the data file.
        assertEquals(server.data.getAsJsonArray("channels").size(), names.size());

        String first = DataHolder.getInstance().channels.get(0).id;
        await(() -> pageList(screen, first) != null && pageList(screen, first).getAdapter() != null);
        // The first page's adapter must hold as many rows as the data file has videos for that
        // channel.
        assertEquals(idsOfChannel(first).size(), pageList(screen, first).getAdapter().getItemCount());

        // A second activity in the same test reuses DataHolder.channels, so it shows the same tabs
        // while the server logs just one /channels request.
        TabLayout again = start().findViewById(R.id.tabLayoutVideosActivity);
        assertEquals(tabs.getTabCount(), again.getTabCount());
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/channels")).count());
    }

    @Test
    public void anErrorStatusToastsNoVideos() throws Exception {
        // Appending missing/ puts every request under a path the test expects the server to answer
        // with an error status, not a connection failure.
        ApiClient.baseUrl = server.baseUrl + "missing/";
        VidChannelListActivity screen = start();
        await(() -> "No Videos Found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, screen.tabLayout.getTabCount());
    }

    @Test
    public void aFailedFetchToastsTheError() throws Exception {
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        start();
        // Only the prefix is checked, since the rest of the toast follows "Error! ".
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Error! "));
    }
}
