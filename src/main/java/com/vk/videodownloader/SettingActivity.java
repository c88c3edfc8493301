/*
 * Settings screen that, when online and ads are not removed, loads one native ad into the
 * linearAds container and links the ad-free, consent and privacy rows to click listeners. onCreate
 * picks between loadAds and the consent dialog from the ConfigManager flags REMOVE_ADS, EEA_USER
 * and ADS_CONSENT_SET. loadAds sets up a remote ad loader with a listener that fills a freshly
 * inflated UnifiedNativeAdView asset by asset, then sends one request whose personalization
 * follows SHOW_NON_PERSONALIZE_ADS. The current ad is kept in nativeAd so it can be destroyed when
 * a newer ad arrives or the screen goes away. An AdManager built with the billing license key gets
 * the first chance at activity results.
 */
package com.vk.videodownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.vk.videodownloader.eeu_consent.Eu_Consent_PrivacyPolicy;
import com.vkapps.videodownloader.R;

import unnamed.AdFreeClickListener;
import unnamed.AdLoader;
import unnamed.AdLoaderBuilderFactory;
import unnamed.AdLoaderRemote;
import unnamed.AdListener;
import unnamed.AdListenerWrapper;
import unnamed.AdManager;
import unnamed.AdManagerCallback;
import unnamed.AdMobConsentClickListener;
import unnamed.AdRequest;
import unnamed.AdsLogger;
import unnamed.BackClickListener;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.NativeAdImpl;
import unnamed.NativeAdLoadedWrapper;
import unnamed.NativeAdOptions;
import unnamed.NativeAdOptionsWrapper;
import unnamed.NativeAdRequestParams;
import unnamed.PrivacyClickListener;
import unnamed.VideoController;
import unnamed.VideoLifecycleCallback;
import unnamed.NativeAd;
import unnamed.ClientApi;
import unnamed.MobileAds;

public class SettingActivity extends AppCompatActivity {
    /**
     * Replaced by a newly inflated view each time an ad loads; only the latest one sits in
     * adContainer.
     */
    public UnifiedNativeAdView nativeAdView;
    public NativeAd nativeAd;
    public LinearLayout adContainer;
    public TextView adFreeLabel, adMobConsentLabel, privacyLabel;
    public RelativeLayout adFreeRow, adMobConsentRow, privacyRow;
    public View divider1, divider3;
    public AdManager adManager;
    public RelativeLayout rootLayout;
    /**
     * Set to this in onCreate and passed to ConsentDialog.show together with the activity itself.
     */
    public Activity activity = null;
    /**
     * Read from EEA_USER in onCreate; it decides whether the consent row and its divider are
     * shown.
     */
    public boolean eeaUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of setup shares one outer try block, so an exception in any view lookup or listener
        // registration is printed and every step after it is skipped, leaving the screen partly
        // wired.
        try {
            setContentView(R.layout.activity_settings);
            activity = this;


            try {
                // Two conditions must both hold: the network is up (checked twice) and REMOVE_ADS
                // is false. Non-EEA users go straight to loadAds. EEA users get loadAds only once
                // ADS_CONSENT_SET is true; otherwise the consent dialog is shown and no ad is
                // requested here.
                if (isNetworkAvailable())
                    if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS") && isNetworkAvailable()) {
                        if (ConfigManager.getInstance().getBoolean("EEA_USER")) {
                            if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET"))
                                loadAds();
                            else
                                ConsentDialog.show(SettingActivity.this, activity);
                        } else
                            loadAds();

                    }

            } catch (Exception e) {
                // An ad setup failure is only printed, and the row wiring below still runs.
                e.printStackTrace();
            }

            ImageView imgAboutBack = findViewById(R.id.img_back);
            imgAboutBack.setOnClickListener(new BackClickListener(this));

            // onActivityResult sends results straight to the superclass while this is still null,
            // for example when onCreate threw before reaching this line.
            adManager = new AdManager(this, MyVidApps.billingLicenseKey);
            adManager.setCallback(new AdManagerCallback(this));

            adFreeLabel = findViewById(R.id.setting_lbl_adfree);
            adMobConsentLabel = findViewById(R.id.setting_lbl_admobconsent);
            privacyLabel = findViewById(R.id.setting_lbl_privacy);
            adFreeRow = findViewById(R.id.setting_rel_adfree);
            adMobConsentRow = findViewById(R.id.setting_rel_admobconsent);
            privacyRow = findViewById(R.id.setting_rel_privacy);
            divider1 = findViewById(R.id.setting_view_1);
            divider3 = findViewById(R.id.setting_view_3);
            // Read again here instead of reusing the ad branch's lookup, so the rows follow the
            // flag even when the ad block was skipped for lack of network.
            eeaUser = ConfigManager.getInstance().getBoolean("EEA_USER");

            // Only EEA users see the AdMob consent row and its divider setting_view_3; divider1 is
            // looked up but its visibility is not changed.
            if (!eeaUser) {
                adMobConsentRow.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
            } else {
                adMobConsentRow.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
            }

            // Each listener gets this activity so it can call back into it, for example into
            // openPrivacyPolicy.
            adFreeRow.setOnClickListener(new AdFreeClickListener(this));
            adMobConsentRow.setOnClickListener(new AdMobConsentClickListener(this));
            privacyRow.setOnClickListener(new PrivacyClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false with no active network: getActiveNetworkInfo then returns null, and the
     * NullPointerException from the next call is caught along with any other failure.
     */
    public final boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static helper that takes the activity explicitly and starts Eu_Consent_PrivacyPolicy with no
     * extras.
     */
    public static void openPrivacyPolicy(SettingActivity settingActivity) {
        Intent intent = new Intent(settingActivity, Eu_Consent_PrivacyPolicy.class);
        settingActivity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // adManager gets the first chance at each result, and only results it reports as unhandled
        // reach the superclass. Before adManager exists, every result goes to the superclass.
        if (adManager == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (!adManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The held native ad is released with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * The loaded listener, the options and the ad listener are all set on adLoaderRemote before
     * buildAdLoader wraps it into the AdLoader that sends the request, so that order is kept.
     */
    public final void loadAds() {
        AdLoaderRemote adLoaderRemote;
        AdLoader adLoader = null;
        // Read once per call, so a later change to the flag only affects later loads.
        boolean showNonPersonalizedAds = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        String adUnitId = MyVidApps.nativeAdUnitId;

        AdsLogger.checkNotNull(this, "context cannot be null");
        ClientApi clientApi = MobileAds.instance.clientApi;
        NativeAdRequestParams requestParams = new NativeAdRequestParams();
        // Without a client API, throw null raises a NullPointerException before any loader is
        // built.
        if (clientApi == null) {
            throw null;
        }
        AdLoaderBuilderFactory builderFactory = new AdLoaderBuilderFactory(clientApi, this, adUnitId, requestParams);
        adLoaderRemote = builderFactory.create(this, false);
        NativeAd.OnUnifiedNativeAdLoadedListener listener = new NativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Release the previously shown ad before replacing it.
                NativeAd previousAd = SettingActivity.this.nativeAd;
                if (previousAd != null) {
                    previousAd.destroy();
                }
                SettingActivity.this.nativeAd = unifiedNativeAd;
                // The container is looked up again for each ad and emptied just before the new
                // view goes in, so only one ad view is shown at a time.
                adContainer = findViewById(R.id.linearAds);
                SettingActivity settingActivity = SettingActivity.this;
                // Inflated with no parent. Each asset view is registered on the ad view here,
                // ahead of the setNativeAd call below.
                settingActivity.nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                UnifiedNativeAdView adView = settingActivity.nativeAdView;
                adView.setMediaView(adView.findViewById(R.id.ad_media));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                // A missing asset uses INVISIBLE, which keeps its layout space. The icon is the
                // exception: it uses GONE, which collapses the space.
                if (unifiedNativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                }
                if (unifiedNativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                }
                // The cast assumes every delivered ad is a NativeAdImpl, because the icon is read
                // from its field. Any other NativeAd would throw here.
                NativeAdImpl adImpl = (NativeAdImpl) unifiedNativeAd;
                // The icon comes from the implementation's icon field and its drawable, not from a
                // getter.
                if (adImpl.icon == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(adImpl.icon.drawable);
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (unifiedNativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }
                if (unifiedNativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                }
                if (unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // Called after every asset view is filled, binding this ad to the view.
                adView.setNativeAd(unifiedNativeAd);
                // The video controller is fetched for every ad, but the lifecycle callback is
                // attached only when the ad has video content.
                VideoController videoController = unifiedNativeAd.getVideoController();
                if (videoController.hasVideoContent()) {
                    videoController.setVideoLifecycleCallbacks(new VideoLifecycleCallback(settingActivity));
                }

                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
            }
        };

        try {
            // Each setter on the remote loader catches RemoteException and only logs a warning, so
            // the loader is still built, just without that listener or option.
            adLoaderRemote.setNativeAdLoadedListener(new NativeAdLoadedWrapper(listener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to add google native ad listener", e);

        }

        // Default options; nothing is customized.
        NativeAdOptions options = new NativeAdOptions.Builder().build();
        try {
            adLoaderRemote.setNativeAdOptions(new NativeAdOptionsWrapper(options));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to specify native ad options", e);

        }
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        };
        try {
            adLoaderRemote.setAdListener(new AdListenerWrapper(adListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to set AdListener.", e);
        }


        try {
            // If this throws RemoteException, only an error is logged.
            adLoader = new AdLoader(this, adLoaderRemote.buildAdLoader());
        } catch (RemoteException e2) {
            AdsLogger.logError("Failed to build AdLoader.", e2);
        }


        // When SHOW_NON_PERSONALIZE_ADS is true, the request carries npa=1 in the AdMob adapter
        // extras, which asks AdMob for non-personalized ads. Otherwise a plain request is sent.
        if (showNonPersonalizedAds) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adLoader.loadAd(adRequestBuilder.build());
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }

    }


}
