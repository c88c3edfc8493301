/*
 * Plays the video named by the "data" intent extra in an embedded Dailymotion web player and shows
 * a native ad below it. The ad is requested when the device is online, ads are not removed, and
 * the user is either outside the EEA or has recorded consent; an EEA user without consent sees the
 * consent dialog instead. The player is set up once with fixed embed parameters through
 * PlayerLoadTask, and then a load command for the video is queued. The player pauses and resumes
 * with the activity. The held ad is destroyed when a newer one arrives or when the activity is
 * destroyed.
 */
package com.vk.videodownloader;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.vkapps.videodownloader.R;

import java.util.HashMap;
import java.util.Locale;

import unnamed.AdListener;
import unnamed.AdListenerWrapper;
import unnamed.AdLoader;
import unnamed.AdLoaderBuilderFactory;
import unnamed.AdLoaderRemote;
import unnamed.AdRequest;
import unnamed.AdsLogger;
import unnamed.ClientApi;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.MobileAds;
import unnamed.NativeAd;
import unnamed.NativeAdImpl;
import unnamed.NativeAdLoadedWrapper;
import unnamed.NativeAdOptions;
import unnamed.NativeAdOptionsWrapper;
import unnamed.NativeAdRequestParams;
import unnamed.PlayerConfig;
import unnamed.PlayerLoadTask;
import unnamed.VideoController;
import unnamed.VideoLifecycleCallbackAdapter;

public class VidPlayerActivity extends AppCompatActivity {

    /**
     * This instance, set in onCreate before ConsentDialog.show receives it.
     */
    public Activity currentActivity;
    /**
     * Embedded web player found in onCreate; onPause and onResume call into it, so it must be
     * bound before either runs.
     */
    public PlayerWebView player;
    /**
     * Video identifier or URL taken from the "data" extra and passed as the argument of the queued
     * load command.
     */
    public String dataUrl;
    /**
     * The ad currently shown, kept so that a newer ad or onDestroy can release it.
     */
    public NativeAd nativeAd;
    public UnifiedNativeAdView nativeAdView;
    public LinearLayout adsContainer;

    /**
     * Creates the ad loader for the native unit and attaches the loaded-ad listener, the default
     * options and a failure listener that does nothing. It then sends a single request. A
     * RemoteException while registering any of these is logged and does not stop the steps that
     * follow.
     */
    public final void loadNativeAd()
    {
        boolean showAdsNonPersonalized = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        String adUnitId = MyVidApps.nativeAdUnitId;
        AdsLogger.checkNotNull(this, "context cannot be null");
        ClientApi clientApi = MobileAds.instance.clientApi;
        AdLoader adLoader = null;
        AdLoaderRemote builder = new AdLoaderBuilderFactory(clientApi, this, adUnitId, new NativeAdRequestParams()).create(this, false);

        NativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new NativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Destroy the previous ad before replacing it.
                if (VidPlayerActivity.this.nativeAd != null) {
                    VidPlayerActivity.this.nativeAd.destroy();
                }
                // Stored before the view is built, so the ad can be released in onDestroy from
                // here on.
                VidPlayerActivity.this.nativeAd = unifiedNativeAd;

                adsContainer = findViewById(R.id.linearAds);

                nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(unifiedNativeAd, nativeAdView);
                // Old children are removed first, so only the newest ad view stays in the
                // container.
                adsContainer.removeAllViews();
                adsContainer.addView(nativeAdView);

            }



            // Registers each child of the ad layout as its asset view, shows or hides the optional
            // assets depending on whether the ad provides them, and hands the ad to the view last.
            private void populateUnifiedNativeAdView(NativeAd nativeAd, UnifiedNativeAdView adView){

                adView.setMediaView(adView.findViewById(R.id.ad_media));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                // Optional assets are hidden when the ad does not provide them.
                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }

                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }

                // The cast to NativeAdImpl is needed to reach the icon field, so an ad of any
                // other type throws here.
                NativeAdImpl nativeAdImpl = (NativeAdImpl) nativeAd;
                if (nativeAdImpl.icon == null) {
                    // A missing icon is set to GONE and frees its space, while the other missing
                    // assets become INVISIBLE and keep theirs.
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAdImpl.icon.drawable);
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                adView.setNativeAd(nativeAd);

                VideoController vc = nativeAd.getVideoController();

                // Attach lifecycle callbacks only when the ad carries a video asset.
                if (vc.hasVideoContent()) {
                    // Video callbacks are attached only when the ad has video content.
                    vc.setVideoLifecycleCallbacks(new VideoLifecycleCallbackAdapter(VidPlayerActivity.this));
                }
            }
        };
        try {
            builder.setNativeAdLoadedListener(new NativeAdLoadedWrapper(adLoadedListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to add google native ad listener", e);
        }

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        try {
            builder.setNativeAdOptions(new NativeAdOptionsWrapper(adOptions));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to specify native ad options", e);
        }

        // Load failures are ignored and the previous container contents stay in place.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };
        try {
            builder.setAdListener(new AdListenerWrapper(adListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to set AdListener.", e);
        }

        try {
            adLoader = new AdLoader(this, builder.buildAdLoader());
        } catch (RemoteException e) {
            AdsLogger.logError("Failed to build AdLoader.", e);
        }

        // When SHOW_NON_PERSONALIZE_ADS is set, the AdMob extras carry npa=1 to ask for
        // non-personalized ads.
        if(showAdsNonPersonalized){
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            adLoader.loadAd(requestBuilder.build());

        } else {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns false when there is no active network, because the null network info makes the call
     * throw and the empty catch swallows it; any other exception also gives false.
     */
    public final boolean isNetworkConnected()
    {
        boolean isNetworkConnected = false;
        try
        {
            isNetworkConnected = ((ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnectedOrConnecting();

        } catch (Exception e) {}
        return isNetworkConnected;
    }

    /**
     * Sets the layout and handles the ad decision first, then reads the extra, binds the player
     * and asks it to load the video.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        currentActivity = this;

        if(isNetworkConnected()) {

            // Exceptions from the config or the ad setup are printed and swallowed, so the player
            // is still set up afterwards.
            try {
                if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS") && isNetworkConnected()) {
                    if (ConfigManager.getInstance().getBoolean("EEA_USER")) {
                        if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET")) { // shows native ad if EEA user and consent is set
                            loadNativeAd();
                        } else { // prompts user for consent
                            // Both arguments are this activity; no ad is requested in this branch.
                            ConsentDialog.show(this, currentActivity);
                        }
                    } else { // loads native ad when not EEA user
                        loadNativeAd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        dataUrl = getIntent().getStringExtra("data");

        player = findViewById(R.id.dailymotionPlayer);

        // Initialize the embedded player once with default query parameters, then queue the load command.
        if (!player.initialized) {
            // Turns off the sharing, watch-later, like and collections controls. Sets
            // fullscreen-action to trigger_event, and takes the locale from the device's default
            // language code.
            HashMap defaultParams = new HashMap<>();
            defaultParams.put("sharing-enable", "false");
            defaultParams.put("watchlater-enable", "false");
            defaultParams.put("like-enable", "false");
            defaultParams.put("collections-enable", "false");
            defaultParams.put("fullscreen-action", "trigger_event");
            defaultParams.put("locale", Locale.getDefault().getLanguage());
            HashMap extraParams = new HashMap<>();
            // The flag is set as soon as the load task is created, not when it finishes.
            player.initialized = true;
            // The embed base URL and both parameter maps go to PlayerLoadTask, which runs with the
            // player's context.
            new PlayerLoadTask(player.getContext(), new PlayerConfig(player, "https://www.dailymotion.com/embed/", defaultParams, extraParams)).execute();
        }
        // Queued right after initialization starts, with dataUrl as its argument.
        player.queueCommand("load", dataUrl, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web player is paused together with the activity.
        player.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web player is resumed together with the activity.
        player.onResume();
    }

    @Override
    public void onDestroy() {
        // The held native ad is released with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }



}
