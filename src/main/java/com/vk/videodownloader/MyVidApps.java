/*
 * Application class holding the app-wide static settings read by the activities, such as the ad
 * unit ids, the billing key and the ad-free product id. At startup it sets appName, builds
 * consentMessage from it, initializes ConfigManager and the ads SDK, and installs a StrictMode VM
 * policy.
 */
package com.vk.videodownloader;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.vkapps.videodownloader.R;

import unnamed.AdsInitializer;
import unnamed.ConfigManager;

public class MyVidApps extends Application {

    public static String developerUrl = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    public static String privacyPolicyUrl = "https://policy.example/2020/02/application-policy-application-policy.html";

    public static String publisherId = "YOUR_PUBLISHER_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String billingLicenseKey ="";

    //INAPP
    public static String adFreeSku = "ads_free";

    //APP NAME
    public static String appName;

    /**
     * Built in onCreate, once appName holds the app's name.
     */
    public static String consentMessage;


    @Override
    public void onCreate() {
        super.onCreate();
        appName = getString(R.string.app_name);
        // Uses appName, so it must come after the line above.
        consentMessage = "You can change your choice anytime for " + MyVidApps.appName + " in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.";
        // Runs in Application.onCreate, before any activity is created, so the activities'
        // ConfigManager.getInstance calls find it initialized.
        ConfigManager.init(getApplicationContext());
        AdsInitializer.initialize(this, "YOUR_ADMOB_APP_ID");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        // The last setVmPolicy call wins, so the policy in force afterward comes from a fresh
        // builder with no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    }
}
