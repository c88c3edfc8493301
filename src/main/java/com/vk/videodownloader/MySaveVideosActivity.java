/*
 * Shows the .mp4 files found in the AllVideoDownloads folder on external storage as a two-column
 * staggered grid, rebuilding the list on every resume. Tapping an item opens the player with that
 * file's path. On creation, if the network is up, loadAds applies the same ConfigManager flag
 * checks as the home screen; it then adds a banner and starts an interstitial, or it shows the
 * consent dialog. The interstitial is preceded by a placeholder dialog, which its listener closes
 * when the ad loads, fails or is closed.
 */
package com.vk.videodownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.vkapps.videodownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.ContentBinder;
import unnamed.FileComparator;
import unnamed.InterstitialAd;
import unnamed.MyVideosBinding;
import unnamed.SavedVideo;
import unnamed.VideoAdapter;

public class MySaveVideosActivity extends AppCompatActivity implements VideoAdapter.Listener{

    /**
     * Static references set in onCreate and dropped in onDestroy. The adapter and the consent
     * dialog are given these instead of a local reference.
     */
    public static MySaveVideosActivity instance;
    public static Activity activity;
    public MyVideosBinding binding;
    /**
     * Created anew on every resume that finds videos and nulled in onDestroy; the empty branch of
     * onResume only notifies it.
     */
    public static VideoAdapter videoAdapter;
    public StaggeredGridLayoutManager layoutManager;
    /**
     * Cleared and refilled in onResume, with one entry for each .mp4 file whose size metadata
     * could be read.
     */
    public ArrayList<SavedVideo> videos = new ArrayList<>();
    /**
     * Holds at most one retriever at a time: one is created per file in onResume, then released
     * and nulled in the finally block.
     */
    public MediaMetadataRetriever retriever;
    public AdView bannerAdView;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;

    /**
     * Shows the fb_int dialog first, then builds a request (with npa=1 when
     * SHOW_NON_PERSONALIZE_ADS is true), keeps it in adRequest, and loads a new interstitial for
     * interstitialAdUnitId. The listener cancels the dialog when the ad loads, fails or is closed,
     * and it shows the ad once loaded.
     */
    public void showInterstitial(Context context) {

        final Dialog dialog = new Dialog(context);

        // Dialog errors are printed and ignored, so the ad request still goes out.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.fb_int);
            // The back key cannot dismiss the dialog, but a touch outside it can.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }


        final boolean showNonPersonalizedAds = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

        if (showNonPersonalizedAds) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = adRequestBuilder.build();

        } else {

            adRequest = new AdRequest.Builder().build();
        }

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(MyVidApps.interstitialAdUnitId);
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

                // The placeholder is cancelled before the ad appears, and the ad is shown only if
                // isLoaded confirms it.
                dialog.cancel();

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdClicked() {
            }

        });
    }

    /**
     * Uses the same order as the home screen: REMOVE_ADS false, then the network, then
     * ADS_CONSENT_SET for users flagged EEA_USER. Without consent, the dialog is shown and neither
     * ad is requested.
     */
    public final void loadAds() {

        if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS")) {
            if (isNetworkAvailable()) {

                if (ConfigManager.getInstance().getBoolean("EEA_USER")) {

                    if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET")) {

                        loadBannerAd();

                        showInterstitial(MySaveVideosActivity.this);

                    } else {
                        // Receives the static activity reference, which onCreate has already set
                        // before it calls loadAds.
                        ConsentDialog.show(this, MySaveVideosActivity.activity);
                    }

                } else {

                    loadBannerAd();

                    showInterstitial(MySaveVideosActivity.this);

                }
            }
        }
    }

    public void loadBannerAd() {
        final boolean showNonPersonalizedAds = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

        if (isNetworkAvailable()) {

            // A banner is added only when the container has no children, so repeated calls do not
            // stack banners.
            if (binding.content.adContainer.getChildCount() <= 0) {

                //banner ad
                bannerAdView = new AdView(this);
                bannerAdView.setAdSize(AdSize.BANNER);

                bannerAdView.setAdUnitId(MyVidApps.bannerAdUnitId);

                if (showNonPersonalizedAds) {
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    final AdRequest adRequest = adRequestBuilder.build();

                    // In both branches, the view is added to the container before its request is
                    // sent.
                    binding.content.adContainer.addView(bannerAdView);

                    bannerAdView.loadAd(adRequest);
                } else {

                    AdRequest adRequest = new AdRequest.Builder().build();

                    binding.content.adContainer.addView(bannerAdView);

                    bannerAdView.loadAd(adRequest);
                }

            }
        }
    }

    /**
     * Same check as the home screen: with no active network, getActiveNetworkInfo returns null,
     * the call on it throws, and false is returned.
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


    @Override
    public void onItemClick(int position, SavedVideo video) {
        // Passes the file's absolute path under the videoFilePath extra.
        startActivity(new Intent(MySaveVideosActivity.this, PlaySaveVideoActivity.class).putExtra("videoFilePath", video.path));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ContentBinder.setContentView(this, R.layout.activity_my_videos);

        // The statics are set before loadAds runs, because the consent-dialog branch reads
        // activity.
        MySaveVideosActivity.instance = this;
        MySaveVideosActivity.activity = this;



        if (isNetworkAvailable()) {
            try {
                loadAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pull-to-refresh is disabled; the list is rebuilt in onResume instead.
        binding.content.refreshLayout.setEnabled(false);
        binding.backButton.setOnClickListener(view -> onBackPressed());
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the statics keeps them from pointing at a destroyed activity.
        instance = null;
        activity = null;
        videoAdapter = null;
    }

    public void openVideoMain(View view) {
        startActivity(new Intent(MySaveVideosActivity.this, VideoMainActivity.class));
        // Finishing removes this screen, so going back from the video screen does not return here.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onBackPressed() {
        // Runs the dispatcher's back handling and then finishes this activity explicitly.
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts from an empty list, so files removed since the last resume disappear from the
        // grid.
        videos.clear();

        String path =  Environment.getExternalStorageDirectory() + File.separator + "AllVideoDownloads" + File.separator;
        File direct = new File(path);
        // mkdir creates only the last level; if it fails because a parent is missing, the mkdirs
        // call below creates the whole chain.
        if (!direct.exists()) {

            direct.mkdir();
        }

        String path1 = "" + direct.getAbsolutePath();
        File folder = new File(path1);
        if (!folder.exists()) {
            folder.mkdirs();
        }


        // listFiles returns null when the path is not a readable directory, a case both checks
        // below cover; FileComparator sets the order in which the files are listed.
        File[] allFiles = folder.listFiles();
        if (allFiles != null)
            Arrays.sort(allFiles,FileComparator.INSTANCE );

        if (allFiles != null && allFiles.length > 0) {

            for (File myFile : allFiles) {
                if (myFile != null && myFile.getAbsolutePath() != null && !myFile.getAbsolutePath().isEmpty() ) {
                    try {

                        // The suffix check is case-sensitive, so clip.mp4 is read but clip.MP4 is
                        // skipped.
                        if (myFile.getName().endsWith(".mp4")) {
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(myFile.getAbsolutePath());

                            // Passed as name, absolute path, height and width. A missing height or
                            // width makes Integer.valueOf throw, and the catch then skips that
                            // file.
                            videos.add(new SavedVideo(myFile.getName(), myFile.getAbsolutePath(), Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)), Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))));

                        }
                    } catch (Exception e) {
                        // files whose metadata cannot be read are skipped
                    } finally {
                        // Each file's retriever is released before the next one is made.
                        if (this.retriever != null) {
                            try {
                                this.retriever.release();
                            } catch (Exception e) {
                            }
                            this.retriever = null;
                        }
                    }
                }
            }
        }

        // At least one video was found, so the empty view is hidden and a new adapter is built
        // over the list with this activity, replacing any earlier one.
        if (this.videos.size() > 0) {
            this.binding.content.emptyLayout.container.setVisibility(View.GONE);
            // Two columns.
            this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            this.binding.content.recyclerView.setLayoutManager(this.layoutManager);
            MySaveVideosActivity.videoAdapter = new VideoAdapter(this.videos, MySaveVideosActivity.instance,MySaveVideosActivity.this);
            this.binding.content.recyclerView.setAdapter(MySaveVideosActivity.videoAdapter);
            this.binding.content.loadingView.setVisibility(View.GONE);
        } else {
            // The adapter still holds the cleared list, so it is told that the list changed.
            if (MySaveVideosActivity.videoAdapter != null) MySaveVideosActivity.videoAdapter.notifyDataSetChanged();
            this.binding.content.loadingView.setVisibility(View.GONE);
            this.binding.content.emptyLayout.container.setVisibility(View.VISIBLE);
        }

    }
}
