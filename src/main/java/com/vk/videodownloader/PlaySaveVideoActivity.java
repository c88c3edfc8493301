/*
 * Plays a locally saved video through a custom player stack. onCreate reads the path, decides from
 * ConfigManager flags whether to load a banner or show the consent dialog, and wires the back,
 * delete and share buttons. onStart calls setupPlayer, which builds a new VideoPlayer, attaches an
 * extractor source for the path, starts playback and adds a listener that toggles the progress
 * bar. The player is released in onStop and onNewIntent, and onPause and onResume only switch
 * playWhenReady. Those callbacks and the delete handler call the player directly, so they depend
 * on setupPlayer having run in onStart.
 */
package com.vk.videodownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.vkapps.videodownloader.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.AudioFocusHandler;
import unnamed.BandwidthEstimator;
import unnamed.BindingUtils;
import unnamed.BufferingControl;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.ContainerExtractors;
import unnamed.ExtractorVideoSource;
import unnamed.MediaDataSourceFactory;
import unnamed.MediaTimeline;
import unnamed.PlayVideoBinding;
import unnamed.PlaybackAnalytics;
import unnamed.PlaybackError;
import unnamed.PlaybackSettings;
import unnamed.PlaybackSnapshot;
import unnamed.PlayerCore;
import unnamed.PlayerEvents;
import unnamed.PlayerUtils;
import unnamed.RenderersProvider;
import unnamed.TrackGroups;
import unnamed.TrackSelections;
import unnamed.VideoPlayer;
import unnamed.VideoSource;
import unnamed.VideoTrackSelector;

/**
 * Plays a saved video whose path arrives in the "videoFilePath" extra, and offers delete and share
 * actions plus a banner ad.
 */
public class PlaySaveVideoActivity extends AppCompatActivity {

    public PlaySaveVideoActivity instance;

    /**
     * View binding for activity_play_my_video, assigned in onCreate; the ad container, player
     * view, progress bar and buttons are all reached through it, so nothing here may run before
     * onCreate sets it.
     */
    public PlayVideoBinding binding;
    /**
     * Plain file path from the videoFilePath extra. It is used as a File path for delete and
     * share, and parsed as a Uri for playback.
     */
    public String videoPath;

    public Activity activity;
    /**
     * Replaced by each setupPlayer call and released by onStop, onNewIntent and retryPlayer.
     */
    public VideoPlayer player;

    public AdView adView;

    /**
     * Adds at most one banner, because the child-count check skips the load once the container
     * holds a view. When SHOW_NON_PERSONALIZE_ADS is set, the request carries the npa=1 extra for
     * the AdMob adapter; otherwise a plain request is built. Either way the view is added to the
     * container before loadAd is called.
     */
    public void loadBannerAd() {

        boolean isNonPersonalizedAdsOn = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

        if (isNetworkAvailable() && binding.adContainer.getChildCount() <= 0) {

            adView = new AdView(PlaySaveVideoActivity.this);
            adView.setAdSize(AdSize.BANNER);

            adView.setAdUnitId(MyVidApps.bannerAdUnitId);
            if (isNonPersonalizedAdsOn) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                binding.adContainer.addView(adView);
                adView.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                binding.adContainer.addView(adView);
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Runs after a delete: asks MediaScannerConnection to scan the path of getFilesDir(), and the
     * completion callback only logs the scanned path and the resulting Uri.
     */
    public void scanMedia() {
        Log.e("-->", " >= 14");
        MediaScannerConnection.scanFile(PlaySaveVideoActivity.this, new String[]{getFilesDir().getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + path + ":");
                        Log.e("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Signature taking a View so it can be bound as a layout click handler. It shows the spinner
     * first; the player listener hides it once the state leaves 2. The current player is
     * released before setupPlayer makes the next one.
     */
    public void retryPlayer(View view) {
        binding.progressBar.setVisibility(View.VISIBLE);
        player.release();
        setupPlayer();
    }

    /**
     * Routes the back callback through the OnBackPressedDispatcher, the same path the back
     * button's listener uses.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because loadBannerAd reads binding.adContainer and the listeners below
        // attach to bound views.
        binding = BindingUtils.setContentView(PlaySaveVideoActivity.this, R.layout.activity_play_my_video);
        instance = this;
        activity = this;

        // Ads load only online and when REMOVE_ADS is false. EEA users get the banner only once
        // ADS_CONSENT_SET is true, otherwise the consent dialog is shown instead. Any exception
        // from these lookups is printed and the screen carries on without ads.
        if (isNetworkAvailable()) {
            try {
                if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS") && isNetworkAvailable()) {
                    if (ConfigManager.getInstance().getBoolean("EEA_USER")) {
                        if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET")) {
                            loadBannerAd();
                        } else {
                            ConsentDialog.show(this, activity);
                        }
                    } else {
                        loadBannerAd();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // If the extras are missing, videoPath stays null here and onStart tries the read again
        // before building the player.
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getStringExtra("videoFilePath");
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        binding.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses playback before the confirmation dialog opens, so the video does not keep
                // playing behind it.
                player.setPlayWhenReady(false);
                player.getPlaybackState();

                final Dialog dialog = new Dialog(PlaySaveVideoActivity.this);
                dialog.setContentView(R.layout.dialog_delete_video);
                dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the file if it exists, logs the result, rescans media and
                        // refreshes MySaveVideosActivity's static adapter when one exists. The
                        // dialog is then dismissed and the activity finished whether or not the
                        // delete succeeded.
                        File file = new File(videoPath);
                        if (file.exists()) {
                            if (file.delete()) {
                                Log.e("-->", "file Deleted :" + file);
                                scanMedia();

                                //refresh Saved Videos
                                if (MySaveVideosActivity.videoAdapter != null) MySaveVideosActivity.videoAdapter.notifyDataSetChanged();
                            } else {
                                Log.e("-->", "file not Deleted :" + file);
                            }
                        }

                        if (file.exists()) {
                            if (file.delete()) {
                                Log.e("-->", "file Deleted :" + file);
                                scanMedia();

                                //refresh Saved Videos
                                if (MySaveVideosActivity.videoAdapter != null) MySaveVideosActivity.videoAdapter.notifyDataSetChanged();
                            } else {
                                Log.e("-->", "file not Deleted :" + file);
                            }
                        }
                        dialog.dismiss();
                        PlaySaveVideoActivity.this.finish();
                    }
                });
                dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Shares through FileProvider with the authority "<package>.provider". That
                    // authority must match a provider declared for the app whose paths cover the
                    // video, or getUriForFile throws IllegalArgumentException. Any exception here
                    // ends the click with no message to the user.
                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.setType("video/*");
                    String authority = getApplicationContext().getPackageName() + ".provider";
                    File videoFileToShare = new File(videoPath).getAbsoluteFile();
                    share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PlaySaveVideoActivity.this, authority, videoFileToShare));
                    share_intent.putExtra(Intent.EXTRA_TEXT,
                            "I’ve use this Application. Download on Google Play..\n\n" +
                                    "https://play.google.com/store/apps/details?id=" + getPackageName());
                    // Grants the app chosen in the chooser temporary read access to the content
                    // Uri; without it that app could not open the stream.
                    share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share_intent, "Share Your Video!"));
                } catch (Exception e) { }
            }
        });
    }

    /**
     * True when an active network is connected or connecting. With no network,
     * getActiveNetworkInfo returns null, the call on it throws inside the try, and the result is
     * false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivity = null;
        try {
            connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            return activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a new player on every call from a renderers provider, track selector, buffering
     * control, bandwidth estimator and analytics factory on the looper from PlayerUtils, then
     * binds it to the player view. It then hands an extractor source for videoPath to the player,
     * resets the core, starts playback with repeat mode 2 and adds the listener that drives the
     * spinner. retryPlayer and onStop release the earlier player before a new one replaces it.
     */
    @SuppressLint("WrongConstant")
    public final void setupPlayer() {
        Context applicationContext = getApplicationContext();
        RenderersProvider renderersProvider = new RenderersProvider(applicationContext);

        VideoTrackSelector trackSelector = new VideoTrackSelector();

        BufferingControl loadControl = new BufferingControl();

        Looper looper = PlayerUtils.getPlaybackLooper();
        PlaybackAnalytics.Factory analyticsFactory = new PlaybackAnalytics.Factory();
        BandwidthEstimator bandwidthEstimator = BandwidthEstimator.getDefault();

        player = new VideoPlayer(this, renderersProvider, trackSelector, loadControl, null, bandwidthEstimator, analyticsFactory, looper);
        binding.playerView.setPlayer(player);

        Uri uri = Uri.parse(videoPath);

        String appName = getResources().getString(R.string.app_name);

        // Stays "?" when the package lookup fails. The user agent below then reads like "<app
        // name>/? (Linux;Android <release>) ExoPlayerLib/2.9.6".
        String versionName = "?";
        try {
            String packageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String userAgent = appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/" + "2.9.6";

        MediaDataSourceFactory dataSourceFactory = new MediaDataSourceFactory(PlaySaveVideoActivity.this, userAgent);

        ContainerExtractors extractorsFactory = new ContainerExtractors();

        VideoSource mediaSource = new ExtractorVideoSource(uri, dataSourceFactory, extractorsFactory, null, null);

        // detach the previous source and hand the new one to the player
        player.checkThread();
        // When the player already had a source, that source stops reporting to analytics and each
        // tracked period is released. The loop walks a copy of the entries, so changes to the live
        // list during the releases do not affect it.
        VideoSource previousSource = player.mediaSource;
        if (previousSource != null) {
            previousSource.removeListener(player.analytics);
            PlaybackAnalytics analytics = player.analytics;
            for (PlaybackAnalytics.PeriodEntry entry : new ArrayList<>(analytics.periodTracker.entries)) {
                analytics.onPeriodReleased(entry.windowIndex, entry.periodId);
            }
        }
        player.mediaSource = mediaSource;
        mediaSource.addListener(player.eventHandler, player.analytics);
        AudioFocusHandler audioFocus = player.audioFocus;
        boolean playWhenReady = player.getPlayWhenReady();
        // playerCommand is -1 only when an audio manager exists and playback is not requested, and
        // it is 1 in every other case. When playback is requested and focus is held (focusState
        // non-zero), focus is abandoned first. The command goes with the current playWhenReady
        // into updatePlayWhenReady.
        int playerCommand;
        if (audioFocus.audioManager != null) {
            if (!playWhenReady) {
                playerCommand = -1;
            } else {
                if (audioFocus.focusState != 0) {
                    audioFocus.abandonFocus(true);
                }
                playerCommand = 1;
            }
        } else {
            playerCommand = 1;
        }
        player.updatePlayWhenReady(player.getPlayWhenReady(), playerCommand);

        // reset the playback state and ask the internal player to prepare the source
        PlayerCore core = player.core;
        // Clears any earlier error and moves the masked window, period and position back to 0, so
        // the reset snapshot starts from the beginning.
        core.playbackError = null;
        core.maskingWindowIndex = 0;
        core.maskingPeriodIndex = 0;
        core.maskingWindowPositionMs = 0L;
        // The reset snapshot has an empty timeline, state 2 and empty track groups. Its period ids
        // both come from the first period of the current playback info under the current shuffle
        // mode.
        VideoSource.PeriodId periodId = core.playbackInfo.getFirstPeriodId(core.shuffleModeEnabled, core.window);
        PlaybackSnapshot resetInfo = new PlaybackSnapshot(MediaTimeline.EMPTY, null, periodId, 0L, -9223372036854775807L, 2, false,
                TrackGroups.EMPTY, core.emptyTrackSelectorResult, periodId, 0L, 0L, 0L);
        // Marks a prepare as pending and counts one more operation awaiting acknowledgement.
        // Message 0, with arguments 1 and 1 and the source, then goes to the internal player's
        // handler, and the reset snapshot is applied through updatePlaybackInfo.
        core.hasPendingPrepare = true;
        core.pendingOperationAcks++;
        core.internalPlayer.messageHandler.handler.obtainMessage(0, 1, 1, mediaSource).sendToTarget();
        core.updatePlaybackInfo(resetInfo, false, 4, 1, false, false);

        // Requests autoplay and sets repeat mode 2. checkThread comes before each direct access to
        // the core.
        player.setPlayWhenReady(true);
        player.checkThread();
        player.core.setRepeatMode(2);
        binding.playerView.showControls();

        player.checkThread();
        // Only state changes and errors are handled. The spinner is visible exactly while the
        // state is 2 and hidden for any other state, and an error whose message contains "Unable
        // to connect" shows the controls again.
        player.core.listeners.add(new PlayerEvents.Listener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackSettings playbackSettings) {
            }

            @Override
            public void onTimelineChanged(MediaTimeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == 2) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                } else {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlayerError(PlaybackError error) {
                if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to connect")) {
                    binding.playerView.showControls();
                }
            }

            @Override
            public void onTracksChanged(TrackGroups trackGroups, TrackSelections trackSelections) {
            }
        });
    }

    /**
     * Releases the current player. setIntent is not called, so videoPath keeps the value read from
     * the first intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        player.release();
    }

    /**
     * Pauses without releasing, so onResume continues the same player from where it stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    /**
     * Each start builds a new player, pairing with the release in onStop. videoPath is re-read
     * from the intent only while it is still null.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (videoPath == null) {
            if (getIntent().getExtras() != null) {
                videoPath = getIntent().getStringExtra("videoFilePath");
            }
        }
        setupPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        player.release();
    }
}
