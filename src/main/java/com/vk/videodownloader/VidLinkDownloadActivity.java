/*
 * Lets the user paste a link to a Facebook, Instagram, TikTok or Twitter post, turns it into a
 * direct video URL with a task for that platform, and hands that URL to the system
 * DownloadManager. The "social_type" intent extra chooses the title, the logo and which task the
 * button starts. Each task's success callback calls downloadVideo. Its progress task drives the
 * progress bar, and on completion a media scan runs, after which downloadSuccess opens. A native
 * ad is requested into the linearAds container when the device is online, ads are not removed, and
 * the user is either outside the EEA or has recorded consent; otherwise the consent dialog is
 * shown.
 */
package com.vk.videodownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.vkapps.videodownloader.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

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
import unnamed.DownloadProgressTask;
import unnamed.FacebookDownloadTask;
import unnamed.InstagramDownloadTask;
import unnamed.MobileAds;
import unnamed.NativeAd;
import unnamed.NativeAdImpl;
import unnamed.NativeAdLoadedWrapper;
import unnamed.NativeAdOptions;
import unnamed.NativeAdOptionsWrapper;
import unnamed.NativeAdRequestParams;
import unnamed.TiktokDownloadTask;
import unnamed.TwitterDownloadTask;
import unnamed.VideoController;
import unnamed.VideoLifecycleAdapter;

public class VidLinkDownloadActivity extends AppCompatActivity {
    public ProgressBar progressBar;
    public EditText linkInput;
    public ImageView logoView;
    public TextView titleView;
    public Button downloadButton;
    /**
     * Value of the "social_type" extra, compared with FACEBOOK, INSTAGRAM, TIKTOK and TWITTER both
     * when the header is set up and when a click picks the task to run.
     */
    public String socialType;
    public String downloadedFileUri;
    /**
     * Trimmed text of the input field at the last click, passed to the chosen task.
     */
    public String link;
    /**
     * The ad currently shown, held so it can be destroyed when a newer ad arrives or when the
     * activity is destroyed.
     */
    public NativeAd nativeAd;
    public UnifiedNativeAdView nativeAdView;
    public LinearLayout adsContainer;

    /**
     * This instance, set in onCreate before ConsentDialog.show receives it.
     */
    public Activity currentActivity;

    /**
     * Used by the download button's click handler; the answer comes from isNetworkConnected.
     */
    private boolean hasInternet(){
        return isNetworkConnected();
    }

    /**
     * Builds a loader for the native ad unit, registers a loaded-ad listener, default native
     * options and a failure listener that does nothing, then requests one ad. Each registration
     * that throws RemoteException is only logged, so the later steps still run. The request is
     * sent last, after every listener is in place, so the loaded-ad callback is registered before
     * any ad can come back.
     */
    public final void loadNativeAd()
    {
        boolean showAdsNonPersonalized = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        String adUnitId = MyVidApps.nativeAdUnitId;
        AdsLogger.checkNotNull(this, "context cannot be null");
        ClientApi clientApi = MobileAds.instance.clientApi;
        AdLoader adLoader = null;
        // Every listener and option below is set on this builder before buildAdLoader turns it
        // into the loader.
        AdLoaderRemote builder = new AdLoaderBuilderFactory(clientApi, this, adUnitId, new NativeAdRequestParams()).create(this, false);

        NativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new NativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Destroy the previous ad before replacing it.
                if (VidLinkDownloadActivity.this.nativeAd != null) {
                    VidLinkDownloadActivity.this.nativeAd.destroy();
                }
                // The new ad is stored before any view work, so onDestroy can release it from this
                // point on.
                VidLinkDownloadActivity.this.nativeAd = unifiedNativeAd;

                // The container is looked up on each load and its children are cleared, so after
                // every load it holds just the newly inflated ad view.
                adsContainer = findViewById(R.id.linearAds);

                // Inflated without a parent and filled in completely before it is attached to the
                // container.
                nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(unifiedNativeAd, nativeAdView);
                adsContainer.removeAllViews();
                adsContainer.addView(nativeAdView);

            }



            // Registers each asset view of the inflated ad layout with the ad view, fills in the
            // values the ad supplies, and registers the ad itself last.
            private void populateUnifiedNativeAdView(NativeAd nativeAd, UnifiedNativeAdView adView){

                // The asset views must be registered before setNativeAd at the end, so the ad view
                // knows which child shows which asset.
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

                // The icon is read from the implementation type rather than from NativeAd, so the
                // ad passed in must be a NativeAdImpl or the cast throws ClassCastException.
                NativeAdImpl nativeAdImpl = (NativeAdImpl) nativeAd;
                if (nativeAdImpl.icon == null) {
                    // Unlike the other optional assets, which become INVISIBLE and keep their
                    // space, a missing icon is set to GONE, so its space in the layout is freed.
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

                // Called after every view holds its final content.
                adView.setNativeAd(nativeAd);

                VideoController vc = nativeAd.getVideoController();

                // Attach lifecycle callbacks only when the ad carries a video asset.
                if (vc.hasVideoContent()) {
                    vc.setVideoLifecycleCallbacks(new VideoLifecycleAdapter(VidLinkDownloadActivity.this));
                }
            }
        };
        try {
            // If this throws, only a warning is logged, and the loader is still built without a
            // loaded-ad callback.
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

        // A failed load is ignored, so the container keeps whatever it showed before.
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

        // With SHOW_NON_PERSONALIZE_ADS true, the request carries npa=1 in the AdMob network
        // extras bundle, which asks for non-personalized ads; otherwise a plain request is sent.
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
     * True only when an active network exists and is connected or connecting. With no active
     * network, getActiveNetworkInfo returns null and the call on it throws. The empty catch then
     * leaves the result false, and any other exception also gives false.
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
     * Sets the layout, decides about the ad, then binds the views and the download button. Ad
     * loading is asynchronous, and its listener looks up the container itself when an ad arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_download);
        currentActivity = this;




        if(isNetworkConnected()) {

            // Any exception from the config lookups or the ad setup is printed and swallowed, so
            // the download screen below is still set up.
            try {
                if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS") && isNetworkConnected()) {
                    if (ConfigManager.getInstance().getBoolean("EEA_USER")) {
                        if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET")) { // shows native ad if EEA user and consent is set
                            loadNativeAd();
                        } else { // prompts user for consent
                            // For an EEA user without recorded consent no ad is requested here;
                            // both arguments are this activity.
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

        progressBar = findViewById(R.id.progressBar);
        linkInput = findViewById(R.id.link);
        titleView = findViewById(R.id.title);
        logoView = findViewById(R.id.logo);
        downloadButton = findViewById(R.id.button);

        // The extra must be present, because the comparisons below and in the click handler call
        // equals on it directly.
        socialType = getIntent().getStringExtra("social_type");

        // Any other value leaves the layout's default title and logo in place.
        if(socialType.equals("FACEBOOK")) {
            titleView.setText("Facebook Downloader");
            logoView.setImageResource(R.drawable.facebook);
        } else if(socialType.equals("INSTAGRAM")) {
            titleView.setText("Instagram Downloader");
            logoView.setImageResource(R.drawable.instagram);
        } else if(socialType.equals("TIKTOK")) {
            titleView.setText("Tiktok Downloader");
            logoView.setImageResource(R.drawable.tiktok);
        } else if(socialType.equals("TWITTER")) {
            titleView.setText("Twitter Downloader");
            logoView.setImageResource(R.drawable.twitter);
        }

        // Each click reads the link again and starts a new task for the current platform. The
        // progress bar is shown before the task runs. It is hidden by a failure callback, or after
        // the downloaded file has been scanned.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasInternet()) {
                    link = linkInput.getText().toString().trim();
                    progressBar.setVisibility(View.VISIBLE);
                    if (socialType.equals("FACEBOOK")) {
                        FacebookDownloadTask task = new FacebookDownloadTask(link, new FacebookDownloadTask.FacebookDownloadListener() {
                            @Override
                            public void onFacebookDownloadSuccess(String downloadUrl) {
                                // On every platform the success path ends in downloadVideo with
                                // the direct URL the task found.
                                downloadVideo(downloadUrl);
                            }

                            @Override
                            public void onFacebookDownloadFailure(Exception e) {
                                // Every failure of a task is reported as an invalid link, whatever
                                // the exception was.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(VidLinkDownloadActivity.this, R.string.invalid_link, Toast.LENGTH_LONG).show();
                            }
                        });
                        task.execute();
                    } else if (socialType.equals("INSTAGRAM")) {
                        InstagramDownloadTask task = new InstagramDownloadTask(link, new InstagramDownloadTask.InstagramDownloadListener() {
                            @Override
                            public void onInstagramDownloadSuccess(String downloadUrl) {
                                downloadVideo(downloadUrl);
                            }

                            @Override
                            public void onInstagramDownloadFailure(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(VidLinkDownloadActivity.this, R.string.invalid_link, Toast.LENGTH_LONG).show();
                            }
                        });
                        task.execute();
                    } else if (socialType.equals("TIKTOK")) {
                        TiktokDownloadTask task = new TiktokDownloadTask(link, new TiktokDownloadTask.TiktokDownloadListener() {
                            @Override
                            public void onTiktokDownloadSuccess(String downloadUrl) {
                                downloadVideo(downloadUrl);
                            }

                            @Override
                            public void onTiktokDownloadFailure(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(VidLinkDownloadActivity.this, R.string.invalid_link, Toast.LENGTH_LONG).show();
                            }
                        });
                        task.execute();
                    } else if (socialType.equals("TWITTER")) {
                        TwitterDownloadTask task = new TwitterDownloadTask(link, new TwitterDownloadTask.TwitterDownloadListener() {
                            @Override
                            public void onTwitterDownloadSuccess(String downloadUrl) {
                                downloadVideo(downloadUrl);
                            }

                            @Override
                            public void onTwitterDownloadFailure(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(VidLinkDownloadActivity.this, R.string.invalid_link, Toast.LENGTH_LONG).show();
                            }
                        });
                        task.execute();
                    }
                } else {
                    try {
                        Toast.makeText(VidLinkDownloadActivity.this,"Turn On Internet", Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Queues the URL with DownloadManager into an AllVideoDownloads folder at the root of external
     * storage, then follows the download with DownloadProgressTask. The folder is created with
     * mkdir if it does not exist yet.
     */
    public void downloadVideo(String url){
        String saveFolderPath = Environment.getExternalStorageDirectory()
                + File.separator + "AllVideoDownloads" + File.separator;

        if (!new File(saveFolderPath).exists()) {
            new File(saveFolderPath).mkdir();
        }

        // A download started at 21:05:30 is named Video_YYYY-MM-DD-21-05-30.mp4, with the date
        // parts filled in. Names differ only to the second.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String nameFile = "Video_" + formatter.format(new Date());
        // The same URI is the download destination and, through getPath, the file that is scanned
        // once the download completes.
        downloadedFileUri = "file://" + saveFolderPath + "/" + nameFile + ".mp4";

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(getString(R.string.app_name));
        request.setDescription(nameFile + "Downloading...");

        request.allowScanningByMediaScanner();
        // The system notification stays visible while the download runs and remains after it
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setDestinationUri(Uri.parse(downloadedFileUri));

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is queued when the download service is unavailable.
        if (downloadManager != null) {
            long downloadId = downloadManager.enqueue(request);
            // The id returned by enqueue lets the progress task follow this download. Its progress
            // values go straight to the bar, and its completion starts the media scan.
            DownloadProgressTask progressTask = new DownloadProgressTask(VidLinkDownloadActivity.this, downloadId, new DownloadProgressTask.DownloadProgressListener() {
                @Override
                public void onDownloadProgress(int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onDownloadComplete() {
                    // The success screen is opened only from the scan callback, so the new file
                    // has been scanned before it appears. The scanner takes the file's path and
                    // answers on its own thread.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{Uri.parse(downloadedFileUri).getPath()},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    // The scan answers off the UI thread, so starting the next
                                    // activity and hiding the bar are posted back to the UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(VidLinkDownloadActivity.this, downloadSuccess.class);
                                            startActivity(intent);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                }

            });
            progressTask.execute();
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
}
