/*
 * Hosts the home screen. On creation it asks for any missing storage permissions and starts
 * billing setup. When the network is up and the ConfigManager flags allow it, it loads one native
 * ad into the linearAds container, or it shows the consent dialog instead. Its click handlers open
 * the video screen, the saved-videos screen, settings, the ad-free purchase flow, and a popup menu
 * for the privacy policy, rating, sharing and more apps. The billing helper created in onCreate is
 * consulted again by onActivityResult, so purchase results return to it. The loaded native ad is
 * held in a field so that a newer ad or onDestroy can release it.
 */
package com.vk.videodownloader;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.vk.videodownloader.eeu_consent.Eu_Consent_PrivacyPolicy;
import com.vkapps.videodownloader.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdListener;
import unnamed.AdListenerWrapper;
import unnamed.AdLoader;
import unnamed.AdLoaderBuilderFactory;
import unnamed.AdLoaderRemote;
import unnamed.AdRequest;
import unnamed.AdsLogger;
import unnamed.BillingHelper;
import unnamed.ClientApi;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.InAppResult;
import unnamed.MediaContent;
import unnamed.MediaLifecycleCallback;
import unnamed.MediationAdapterFactory;
import unnamed.MobileAds;
import unnamed.NativeAd;
import unnamed.NativeAdImpl;
import unnamed.NativeAdLoadedWrapper;
import unnamed.NativeAdOptions;
import unnamed.NativeAdOptionsWrapper;
import androidx.core.content.PermissionChecker;
import androidx.core.app.ActivityCompat;
import unnamed.PurchaseListener;
import unnamed.ShareIntentBuilder;

public class MainActivity extends AppCompatActivity {

    public RelativeLayout adFreeLayout, secondaryLayout;
    public CardView rcCard, downloadCard;
    /**
     * Checked one by one in onCreate; only those not yet granted are requested, all together,
     * under permissionRequestCode.
     */
    public String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Shared by the permission request in onCreate and the check in onRequestPermissionsResult,
     * which ignores results carrying any other code.
     */
    public int permissionRequestCode = 100;

    /**
     * Created in onCreate; until it exists, onActivityResult sends every result to the default
     * handling.
     */
    public BillingHelper billingHelper;

    /**
     * The native ad currently shown. The load listener destroys it when a newer one arrives, and
     * onDestroy releases it.
     */
    public NativeAd nativeAd;
    /**
     * Both views are assigned only inside the native-ad load listener, so they stay null until an
     * ad has loaded.
     */
    public LinearLayout adContainer;
    public UnifiedNativeAdView nativeAdView;
    /**
     * Set to this in onCreate and passed as the second argument of ConsentDialog.show.
     */
    public Activity instance;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Collects only the permissions not yet granted. If all are granted, the list stays empty
        // and no request is made.
        List<String> neededPermissions = new ArrayList<>();
        for (String requiredPermission : requiredPermissions) {
            if (PermissionChecker.checkSelfPermission(getApplicationContext(), requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(requiredPermission);
            }
        }

        if (!neededPermissions.isEmpty()) {
            // Asks for all missing permissions in one request; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    this,
                    neededPermissions.toArray(new String[neededPermissions.size()]),
                    permissionRequestCode
            );
        }

        billingHelper = new BillingHelper(this, MyVidApps.billingLicenseKey);

        // The listener only logs the outcome, logging both success and failure at error level, and
        // nothing else in onCreate depends on it.
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(InAppResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp","Failed: " + result);
                } else {
                    Log.e("InApp","In-app set up OK");
                }
            }
        });

        rcCard = findViewById(R.id.select_card_rc);
        downloadCard = findViewById(R.id.select_card_dl);
        // Must be assigned before the ad branch below, because ConsentDialog.show receives it.
        instance = this;
        // With REMOVE_ADS false, a user flagged EEA_USER gets an ad only once ADS_CONSENT_SET is
        // true, and otherwise sees the consent dialog; a user not flagged gets an ad straight
        // away. For example, REMOVE_ADS=false, EEA_USER=true and ADS_CONSENT_SET=false end in
        // ConsentDialog.show, and no ad request is made.
        if (isNetworkAvailable()) {

            try {

                if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS")) {

                    if (isNetworkAvailable()) {

                        if (ConfigManager.getInstance().getBoolean("EEA_USER")) {

                            if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET")) {

                                loadNativeAds();

                            } else {
                                ConsentDialog.show(this, instance);
                            }

                        } else {
                            loadNativeAds();
                        }

                    }
                }

            } catch (Exception e) {
                // Printing and swallowing any failure here lets onCreate continue, so the click
                // handlers below are still attached after a config or ad error.
                e.printStackTrace();
            }
        }

        rcCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), VideoMainActivity.class));

            }
        });

        downloadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MySaveVideosActivity.class));
            }
        });
        adFreeLayout = findViewById(R.id.setting_rel_adfree);
        adFreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase of adFreeSku under request code 10001 with an empty extra
                // string; the result comes back through onActivityResult, which hands it to
                // billingHelper first.
                billingHelper.launchPurchaseFlow(MainActivity.this, MyVidApps.adFreeSku, 10001, new PurchaseListener(MainActivity.this), "");
            }
        });
        ImageView imgMenu = findViewById(R.id.img_menu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built on every tap, anchored to the tapped icon, and it is
                // inflated from popup_menu just before it is shown.
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Each handled item returns true to mark the click consumed; any other id
                        // falls through to false.
                        switch (id)
                        {
                            case R.id.privacy_item:

                                Intent i = new Intent(MainActivity.this, Eu_Consent_PrivacyPolicy.class);
                                startActivity(i);

                                return true;
                            case R.id.rate_app_item:
                                // Opens the store page for this app's own package name with a view
                                // intent.
                                String appPackageName = MainActivity.this.getPackageName();
                                String storeUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                                startActivity(intent);
                                return true;
                            case R.id.share_item:
                            {
                                // The builder's address arrays are folded into the email extras
                                // and then cleared. Its stream list decides between a single and a
                                // multiple send before the chooser is started from the builder's
                                // activity.
                                ShareIntentBuilder shareBuilder = new ShareIntentBuilder(MainActivity.this);
                                shareBuilder.intent.setType("text/plain");
                                shareBuilder.chooserTitle = "Chooser title";
                                String shareText = "http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName();
                                shareBuilder.intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                Activity shareActivity = shareBuilder.activity;
                                // Each address array that is set is merged into its extra and then
                                // nulled, so it is not merged a second time.
                                if (shareBuilder.toAddresses != null) {
                                    shareBuilder.combineArrayExtra(Intent.EXTRA_EMAIL, shareBuilder.toAddresses);
                                    shareBuilder.toAddresses = null;
                                }
                                if (shareBuilder.ccAddresses != null) {
                                    shareBuilder.combineArrayExtra(Intent.EXTRA_CC, shareBuilder.ccAddresses);
                                    shareBuilder.ccAddresses = null;
                                }
                                if (shareBuilder.bccAddresses != null) {
                                    shareBuilder.combineArrayExtra(Intent.EXTRA_BCC, shareBuilder.bccAddresses);
                                    shareBuilder.bccAddresses = null;
                                }
                                // Worked case: with streams null, hasMultipleStreams is false, so
                                // the second branch cannot run. The first branch runs only if the
                                // action is already SEND_MULTIPLE; it then switches to SEND and
                                // removes any stream extra.
                                boolean hasMultipleStreams = shareBuilder.streams != null && shareBuilder.streams.size() > 1;
                                boolean isSendMultiple = shareBuilder.intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE);
                                // a single stream is sent with ACTION_SEND, several with ACTION_SEND_MULTIPLE
                                if (!hasMultipleStreams && isSendMultiple) {
                                    shareBuilder.intent.setAction(Intent.ACTION_SEND);
                                    if (shareBuilder.streams != null && !shareBuilder.streams.isEmpty()) {
                                        shareBuilder.intent.putExtra(Intent.EXTRA_STREAM, shareBuilder.streams.get(0));
                                    } else {
                                        shareBuilder.intent.removeExtra(Intent.EXTRA_STREAM);
                                    }
                                    shareBuilder.streams = null;
                                }
                                // Here streams has at least two entries, so the non-empty check
                                // always passes and the whole list is attached.
                                if (hasMultipleStreams && !isSendMultiple) {
                                    shareBuilder.intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    if (shareBuilder.streams != null && !shareBuilder.streams.isEmpty()) {
                                        shareBuilder.intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareBuilder.streams);
                                    } else {
                                        shareBuilder.intent.removeExtra(Intent.EXTRA_STREAM);
                                    }
                                }
                                // The chooser is started from the builder's activity, which was
                                // read after the type and text were set.
                                shareActivity.startActivity(Intent.createChooser(shareBuilder.intent, shareBuilder.chooserTitle));
                                return true;
                            }
                            case R.id.more_app_item:
                                // The developer link is trimmed of surrounding whitespace before
                                // it is parsed.
                                Uri uri = Uri.parse(MyVidApps.developerUrl.trim());
                                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, uri);
                                // If no app can open the link, the exception is printed and the
                                // item still counts as handled.
                                try
                                {
                                    MainActivity.this.startActivity(moreAppsIntent);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    e.printStackTrace();
                                }
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popup.inflate(R.menu.popup_menu);
                popup.show();

            }
        });
        ImageView btnSettingImage = findViewById(R.id.btn_setting);
        btnSettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results under any other request code do not belong to this screen's permission request,
        // so they are ignored.
        if (requestCode != permissionRequestCode) {
            return;
        }

        // Only the first result is examined. An empty array, which Android delivers when the
        // request is interrupted, counts as a denial, and the screen closes after the toast.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please Allow Permission First", Toast.LENGTH_LONG).show();

            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before billingHelper exists, every result goes to the default handling.
        if (billingHelper == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The billing helper gets the first look, and only results it does not claim reach the
        // superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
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
     * Builds an ad loader for nativeAdUnitId through the client API held by MobileAds.instance. It
     * registers the loaded-ad listener, default native options and an ad listener on the remote
     * builder, then builds the loader and sends one request. A failed registration is logged as a
     * warning and loading continues.
     */
    public final void loadNativeAds () {
        // Read once at the start. When it is true, the request carries the npa=1 network extra for
        // the AdMob adapter; otherwise a plain request is sent.
        final boolean showNonPersonalizedAds = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        String ADS_ID = MyVidApps.nativeAdUnitId;

        AdsLogger.checkNotNull(this,"context cannot be null");
        ClientApi clientApi = MobileAds.instance.clientApi;
        MediationAdapterFactory adapterFactory = new MediationAdapterFactory();
        AdLoader adLoader = null;
        if (clientApi == null)
            throw null;
        AdLoaderRemote adLoaderRemote = new AdLoaderBuilderFactory(clientApi, this, ADS_ID, adapterFactory).create(this, false);
        NativeAd.OnUnifiedNativeAdLoadedListener l = new NativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(NativeAd nativeAd) {

                // Only one native ad is held at a time: the previous one is destroyed before the
                // new one replaces it.
                if (MainActivity.this.nativeAd != null) {
                    MainActivity.this.nativeAd.destroy();
                }
                MainActivity.this.nativeAd = nativeAd;

                adContainer = findViewById(R.id.linearAds);

                // A fresh ad view is inflated without a parent for each loaded ad, and it is
                // attached to the container at the end of this listener.
                nativeAdView = (UnifiedNativeAdView) MainActivity.this.getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);

                // Every asset view is registered with the ad view here, before the assets are
                // filled in and before setNativeAd is called.
                UnifiedNativeAdView adView = nativeAdView;
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                // Missing text assets are hidden with INVISIBLE, which keeps their space in the
                // layout, while a missing icon below uses GONE and frees its space.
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
                // The icon is read through the NativeAdImpl cast, which takes the drawable from
                // its icon field rather than through the NativeAd type.
                NativeAdImpl nativeAdImpl = ((NativeAdImpl) nativeAd);
                if (nativeAdImpl.icon == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView())
                            .setImageDrawable(nativeAdImpl.icon.drawable);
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

                // A present rating is converted from its boxed value to a float for the RatingBar.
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

                // Called only after every asset view has been filled in or hidden.
                adView.setNativeAd(nativeAd);

                // A lifecycle callback tied to this activity is attached only when the media
                // content has video.
                MediaContent mediaContent = nativeAd.getMediaContent();
                if (mediaContent.hasVideoContent()) {
                    mediaContent.setLifecycleCallback(new MediaLifecycleCallback(MainActivity.this));
                }

                // Clearing the container first means that repeated loads show a single ad view
                // rather than a stack of them.
                MainActivity.this.adContainer.removeAllViews();
                MainActivity.this.adContainer.addView(nativeAdView);
            }
        };
        try {
            NativeAdLoadedWrapper wrapper = new NativeAdLoadedWrapper(l);
            adLoaderRemote.setNativeAdLoadedListener(wrapper);
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to add google native ad listener", e);
        }
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().build();
        try {
            NativeAdOptionsWrapper options = new NativeAdOptionsWrapper(nativeAdOptions);
            adLoaderRemote.setNativeAdOptions(options);
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to specify native ad options", e);
        }

        // Load failures reach this listener but are not acted on, so the container keeps whatever
        // it already shows.
        AdListener adListener = new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {}
        };

        try {
            AdListenerWrapper listener = new AdListenerWrapper(adListener);
            adLoaderRemote.setAdListener(listener);
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to set AdListener.", e);
        }

        try {
            // The loader wraps the remote loader built from everything registered above; a build
            // failure is logged as an error.
            adLoader = new AdLoader(this, adLoaderRemote.buildAdLoader());
        } catch (RemoteException e) {
            AdsLogger.logError("Failed to build AdLoader.", e);
        }

        if (showNonPersonalizedAds) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest adRequest = adRequestBuilder.build();

            adLoader.loadAd(adRequest);
        } else {
            AdRequest displayAdRequest = new AdRequest.Builder().build();
            adLoader.loadAd(displayAdRequest);
        }
    }

    /**
     * Returns whether the active network is connected or connecting. With no active network,
     * getActiveNetworkInfo returns null and the call on it throws; the catch turns that, like any
     * other exception, into false.
     */
    public final boolean isNetworkAvailable() {
        try {

            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return networkInfo.isConnectedOrConnecting();

        } catch (Exception e) {

            return false;
        }
    }

}
