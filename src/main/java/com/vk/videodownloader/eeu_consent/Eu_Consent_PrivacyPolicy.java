/*
 * Shows the privacy policy in a WebView built in code, not inflated from a layout, and keeps no
 * state besides that view.
 */
package com.vk.videodownloader.eeu_consent;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.vk.videodownloader.MyVidApps;

/** Shows the privacy-policy page. */
public class Eu_Consent_PrivacyPolicy extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView becomes the whole content view, and it loads the address held in
        // MyVidApps.privacyPolicyUrl.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(MyVidApps.privacyPolicyUrl);
    }
}
