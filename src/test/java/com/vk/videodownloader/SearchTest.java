/*
 * Tests searching against the ApiTestBase server. VideoMainActivity toasts on an empty query and
 * otherwise starts SearchVidActivity with the query in searchStr. That screen requests /videos
 * with a search parameter and lists the results. A second search from it replaces the list, and a
 * failed connection toasts and hides the spinner.
 */
package com.vk.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vkapps.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import unnamed.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ApiTestBase {
    @Test
    public void homeSearchListsMatchesAndASecondSearchReplacesThem() throws Exception {
        VideoMainActivity home = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        // The field is still empty here, so search only toasts.
        home.findViewById(R.id.search).performClick();
        assertEquals("Please enter query", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.editText_search)).setText("guitar");
        home.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchVidActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("guitar", intent.getStringExtra("searchStr"));

        SearchVidActivity search = Robolectric.buildActivity(SearchVidActivity.class, intent).setup().get();
        await(() -> search.videoList != null);
        // The expected ids are the data file's matches for guitar.
        assertEquals(new HashSet<>(Arrays.asList("x7a1", "x7a2")), ids(search.videoList));
        // The search must reach the server as a /videos request carrying search=guitar.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/videos?") && r.contains("search=guitar")));

        ((EditText) search.findViewById(R.id.editText_search)).setText("cat");
        search.findViewById(R.id.search).performClick();
        // Waiting for exactly one result shows the second search replaced the two earlier rows
        // rather than adding to them.
        await(() -> search.videoList.size() == 1);
        assertEquals("x7b1", search.videoList.get(0).id);
    }

    @Test
    public void aFailedSearchToastsAndHidesTheSpinner() throws Exception {
        // Nothing answers on port 1 of the loopback address, so the search's failure callback
        // runs.
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        SearchVidActivity search = Robolectric.buildActivity(SearchVidActivity.class, new Intent().putExtra("searchStr", "guitar")).setup().get();
        await(() -> "Failed! ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.progressBar.getVisibility());
    }
}
