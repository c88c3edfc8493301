/*
 * Before each test, the server is built from the JSON data file, and ApiClient.baseUrl is set to
 * its address. The DataHolder and VideoRepository singletons are then emptied, and the server is
 * stopped after the test. Subclasses use await to wait for network callbacks to reach the main
 * looper. They compare the videos a screen received with the server's own data through
 * idsOfChannel and ids.
 */
package com.vk.videodownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.DailymotionStandIn;
import unnamed.ApiClient;
import unnamed.DataHolder;
import unnamed.Video;
import unnamed.VideoRepository;

/** Starts the stand-in API server for each test and points the app at it. */
public abstract class ApiTestBase {
    static {
        // As on a device: Retrofit then delivers its callbacks on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    DailymotionStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new DailymotionStandIn("stubs/server/data.json");
        ApiClient.baseUrl = server.start();
        // The singletons outlive each test instance, so videos and channels left by an earlier
        // test are cleared here.
        DataHolder.getInstance().videos.clear();
        DataHolder.getInstance().channels = null;
        VideoRepository.getInstance().videos.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and then running queued main-looper tasks so callbacks
     * posted there are delivered. That caps the wait near 5 seconds, after which the final
     * assertTrue fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the server's own data, so the expected ids follow whatever the JSON file holds. Each
     * entry of the videos array whose channel field equals the argument contributes its id.
     */
    Set<String> idsOfChannel(String channel) {
        Set<String> ids = new HashSet<>();
        for (JsonElement v : server.data.getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("channel").getAsString().equals(channel)) ids.add(v.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    static Set<String> ids(List<Video> videos) {
        Set<String> ids = new HashSet<>();
        for (Video v : videos) ids.add(v.id);
        return ids;
    }
}
