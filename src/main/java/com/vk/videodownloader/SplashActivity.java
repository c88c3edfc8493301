/*
 * Launch screen that goes full-screen, then either opens MainActivity after a delay or tries to
 * show an interstitial ad first. With REMOVE_ADS set, it schedules MainActivity after 3 seconds.
 * Otherwise it loads the interstitial right away when no consent is needed or consent is already
 * recorded, and in the remaining case it requests a consent info update and hands control to that
 * listener. loadInterstitialAd sets waitingForAd and starts a 7-second fallback, and
 * openMainActivity clears the flag, so the timer does nothing once MainActivity has been opened.
 * The static helpers let the listener and runnable classes call back into this activity.
 */
package com.vk.videodownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.vkapps.videodownloader.R;

import unnamed.AdManager;
import unnamed.AdRequest;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.ConsentUpdateListener;
import unnamed.InterstitialAd;
import unnamed.InterstitialListener;
import unnamed.OpenMainRunnable;
import unnamed.SplashAdManagerCallback;

public class SplashActivity extends Activity {
    public String logTag = "SplashActivity :";
    public InterstitialAd interstitialAd;
    public AdManager adManager;
    /**
     * True from the moment an interstitial request is sent until openMainActivity runs; the
     * fallback timer acts only while it is true.
     */
    public boolean waitingForAd = false;
    public AdRequest adRequest;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to adManager only once it exists.
        if (adManager == null) {
            return;
        }
        if (!adManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {


        // Back leaves the app entirely: the task moves to the background, the activity finishes,
        // and the process is killed and exited.
        super.onBackPressed();

        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, which Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Stores the app name in a static field on MyVidApps for other screens to read.
        MyVidApps.appName = getApplicationContext().getString(R.string.app_name);

        adManager = new AdManager(this, MyVidApps.billingLicenseKey);

        adManager.setCallback(new SplashAdManagerCallback (this));
        if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS")) {
            // Consent is only checked when ads are enabled. If consent is needed and already
            // recorded, the ad loads; if consent is needed but not recorded, the info update below
            // runs first.
            if (ConsentDialog.needsConsent(SplashActivity.this)) {
                if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET"))
                    loadInterstitialAd();
                else {

                    ConsentInformation consentInformation = ConsentInformation.getInstance(this);
                    String[] publisherIds =
                            {
                                    MyVidApps.publisherId
                            };
                    // The listener gets this activity. onCreate does nothing more on this path, so
                    // whatever happens next is left to the listener.
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this));
                }
            } else {
                loadInterstitialAd();
            }
        } else {
            // skip ad!
            scheduleMainAfterDelay(this);
        }
    }

    public static void scheduleMainAfterDelay(SplashActivity activity) {
        // new Handler() binds to the calling thread's looper, here the main thread;
        // OpenMainRunnable runs 3000 ms later.
        new Handler().postDelayed(new OpenMainRunnable(activity), 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void exitApp(SplashActivity activity) {
        activity.moveTaskToBack(true);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void openMainActivity(SplashActivity activity) {
        // Clearing the flag first stops a pending fallback timer from opening MainActivity a
        // second time.
        activity.waitingForAd = false;
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        activity.finish();
    }

    public static void startAdLoading(SplashActivity activity) {
        activity.loadInterstitialAd();
    }

    public final void loadInterstitialAd() {

        // Fall back to the main screen if the ad has not taken over after 7 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (waitingForAd)
                    openMainActivity(SplashActivity.this);

            }
        }, 7000);

        // The extras are always built, but they are attached only in the non-personalized branch.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            adRequest = adRequestBuilder.build();

        } else {
            adRequest = new AdRequest.Builder().build();
           }
        // A new InterstitialAd is created on each call. waitingForAd is set after loadAd but
        // before the listener is attached.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(MyVidApps.interstitialAdUnitId);
        interstitialAd.loadAd(adRequest);

        waitingForAd = true;
        interstitialAd.setAdListener(new InterstitialListener(this));
    }


}
