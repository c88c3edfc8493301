// Stand-in for the Dailymotion SDK's player web view: a WebView that queues the player commands it is sent
// and hands them to the embed page, as JavaScript calls on its player, once the page has loaded.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class PlayerWebView extends WebView {
    public boolean initialized;
    private final ArrayList<String> queue = new ArrayList<>();
    private boolean pageLoaded;

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                sendQueued();
            }
        });
    }

    public void queueCommand(String command, Object arg, Map<String, ?> params) {
        queue.add("player." + command + "(" + JSONObject.quote(String.valueOf(arg)) + ")");
        if (pageLoaded) {
            sendQueued();
        }
    }

    private void sendQueued() {
        for (String script : queue) {
            evaluateJavascript(script, null);
        }
        queue.clear();
    }
}
