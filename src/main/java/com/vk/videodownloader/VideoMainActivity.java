/*
 * Home screen that shows a shuffled list of videos fetched from a video API, links to
 * link-download, channel and search screens, and shows banner and interstitial ads. onCreate
 * starts the ads first, subject to config flags and consent. It then binds views and click
 * handlers, and finally either rebuilds the list from videos already cached in DataHolder or
 * requests page "1" of a randomly chosen channel. Each successful response is appended to that
 * shared cache and the adapter is rebuilt from the whole cache. Empty responses are retried
 * through emptyRetries.
 */
package com.vk.videodownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.vkapps.videodownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.ApiClient;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.DailymotionApi;
import unnamed.DataHolder;
import unnamed.PrefsHelper;
import unnamed.Video;
import unnamed.VideoAdapter;
import unnamed.VideoItemListener;
import unnamed.VideoListResponse;
import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.InterstitialAd;

public class VideoMainActivity extends AppCompatActivity {
    /**
     * This instance, set in onCreate.
     */
    public Activity currentActivity;
    public VideoMainActivity instance;
    /**
     * Shuffled copy of the cached videos that the adapter shows; each setupVideoList call replaces
     * it.
     */
    public LinkedList<Video> videoList;
    public ImageView instaIcon;
    public LinearLayout fbIcon;
    public ImageView tweetIcon;
    public ImageView tikIcon;
    /**
     * Built anew by each loadVideoPage call, which sends its request through it.
     */
    public DailymotionApi videoApi;
    public DailymotionApi channelApi;
    /**
     * Banner holder; if it already has a child, a banner was added and loadBannerAd adds no other.
     */
    public LinearLayout adContainer;
    public Context context;
    public AdView adView;
    /**
     * Replaced on each showInterstitialAd call; its listener reads this field to show the loaded
     * ad.
     */
    public InterstitialAd interstitialAd;
    public ProgressBar progressBar;
    public ProgressBar loadMoreProgress;
    public VideoAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView otherIcon;
    public ImageView searchIcon;
    public EditText searchText;
    /**
     * Last request built by showInterstitialAd; loadBannerAd builds its own local request instead.
     */
    public AdRequest adRequest;
    public File file;
    public String query;
    public ImageView downloadLogo;
    /** Empty answers retried so far; after three the screen stops asking. */
    public int emptyRetries;

    /**
     * Static bridge to isNetworkConnected, used by onCreate and the anonymous click listeners.
     */
    public static boolean isConnectedTo(VideoMainActivity videoMainActivity){
        return videoMainActivity.isNetworkConnected();
    }

    /**
     * Shows a short toast only once context has been set in onCreate; any exception from building
     * or showing it is printed and swallowed.
     */
    public void showToast(String message) {
        try {
            if (context != null) {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ads run only when the REMOVE_ADS flag is false and a network is present. A user flagged
     * EEA_USER who has no ADS_CONSENT_SET gets the consent dialog instead of ads. Every other user
     * gets the banner plus an interstitial.
     */
    public final void showAdsIfAllowed() {
        if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS") && isNetworkConnected()) {
            if (ConfigManager.getInstance().getBoolean("EEA_USER")) {
                if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET")) {
                    loadBannerAd();
                    showInterstitialAd(VideoMainActivity.this);
                } else {
                    ConsentDialog.show(this,currentActivity);
                }
            } else {
                loadBannerAd();
                showInterstitialAd(VideoMainActivity.this);
            }
        }

    }

    /**
     * Adds at most one banner: if the device is offline or the container already has a child,
     * nothing happens, so repeated calls do not stack banners. With SHOW_NON_PERSONALIZE_ADS set,
     * the request carries an AdMob extras bundle with "npa" set to "1"; otherwise a plain request
     * is sent.
     */
    public void loadBannerAd() {
        boolean nonPersonalizedAds = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        adContainer = findViewById(R.id.linearAds);
        if (isNetworkConnected() && adContainer.getChildCount() <= 0) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(MyVidApps.bannerAdUnitId);
            if (nonPersonalizedAds) {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                Bundle extra = new Bundle();
                extra.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extra);
                AdRequest adRequest = adRequestBuilder.build();
                adContainer.addView(adView);
                adView.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                adContainer.addView(adView);
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * When no network is active, getActiveNetworkInfo returns null. The resulting exception is
     * caught, so being offline, or any other error, reads as false.
     */
    public final boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception err) {
            return false;
        }
    }
    /**
     * Rebuilds the list from the shared DataHolder cache. The videos are copied into a fresh
     * LinkedList and shuffled, so the order differs on each call, then handed to a new adapter
     * tagged "home". It runs when the cache is already filled at start and after each successful
     * page load, so new videos mix with earlier ones.
     */
    public void setupVideoList() {
        videoList = new LinkedList<>();
        videoList.addAll(DataHolder.getInstance().videos);
        progressBar.setVisibility(View.GONE);
        Collections.shuffle(videoList);
        adapter = new VideoAdapter(context, videoList, new VideoItemListener(this), "home", loadMoreProgress);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Order matters here. Every findViewById and listener setup runs before the initial load,
     * because loadVideoPage and setupVideoList use progressBar and recyclerView. When the device
     * is offline at start, no load is attempted. Exceptions from the ad and load steps are
     * printed, not rethrown.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_main);
        instance = this;
        context = this;
        currentActivity = this;
        if (VideoMainActivity.isConnectedTo(VideoMainActivity.this)) {
            try {
                showAdsIfAllowed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        otherIcon = findViewById(R.id.other_icn);
        instaIcon = findViewById(R.id.insta_icn);
        fbIcon = findViewById(R.id.fb_icn);
        tweetIcon = findViewById(R.id.tweet_icn);
        tikIcon = findViewById(R.id.tik_icn);
        downloadLogo = findViewById(R.id.downloade_logo);
        channelApi = ApiClient.getInstance().create(DailymotionApi.class);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        loadMoreProgress = findViewById(R.id.progressLoadMoreHome);
        searchIcon = findViewById(R.id.search);
        searchText = findViewById(R.id.editText_search);
        // Each navigation handler checks connectivity again at click time, not only at creation.
        otherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoMainActivity.isConnectedTo(VideoMainActivity.this)) {
                    Intent intent = new Intent(VideoMainActivity.this, VidChannelListActivity.class);
                    VideoMainActivity.this.startActivity(intent);
                } else {
                    VideoMainActivity.this.showToast("Turn on Internet");
                }
            }
        });
        // The four social icons open the same link-download screen. They differ only in the
        // social_type extra: INSTAGRAM, FACEBOOK, TIKTOK or TWITTER.
        instaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoMainActivity.isConnectedTo(VideoMainActivity.this)) {
                    Intent intent = new Intent(VideoMainActivity.this, VidLinkDownloadActivity.class);
                    intent.putExtra("social_type", "INSTAGRAM");
                    VideoMainActivity.this.startActivity(intent);
                } else {
                    VideoMainActivity.this.showToast("Turn on Internet");
                }
            }
        });
        fbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoMainActivity.isConnectedTo(VideoMainActivity.this)) {
                    Intent intent = new Intent(VideoMainActivity.this, VidLinkDownloadActivity.class);
                    intent.putExtra("social_type", "FACEBOOK");
                    VideoMainActivity.this.startActivity(intent);
                } else {
                    VideoMainActivity.this.showToast("Turn on Internet");
                }
            }
        });
        tikIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoMainActivity.isConnectedTo(VideoMainActivity.this)) {
                    Intent intent = new Intent(VideoMainActivity.this, VidLinkDownloadActivity.class);
                    intent.putExtra("social_type", "TIKTOK");
                    VideoMainActivity.this.startActivity(intent);
                } else {
                    VideoMainActivity.this.showToast("Turn on Internet");
                }
            }
        });
        tweetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoMainActivity.isConnectedTo(VideoMainActivity.this)) {
                    Intent intent = new Intent(VideoMainActivity.this, VidLinkDownloadActivity.class);
                    intent.putExtra("social_type", "TWITTER");
                    VideoMainActivity.this.startActivity(intent);
                } else {
                    VideoMainActivity.this.showToast("Turn on Internet");
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VideoMainActivity.isConnectedTo(VideoMainActivity.this))
                {   String searchStr=searchText.getText().toString();
                    // An empty query gives a toast. A non-empty one is cleared from the field,
                    // then sent to SearchVidActivity as searchStr. A query of only spaces is not
                    // empty and is sent as typed.
                    if(!searchStr.equals("")) {
                        searchText.setText("");
                        Intent intent = new Intent(VideoMainActivity.this, SearchVidActivity.class);
                        intent.putExtra("searchStr", searchStr);
                        VideoMainActivity.this.startActivity(intent);
                    }else
                        VideoMainActivity.this.showToast("Please enter query");
                }
                else
                    VideoMainActivity.this.showToast("Turn On Internet");
            }
        });
            if (VideoMainActivity.isConnectedTo(VideoMainActivity.this)) {
                try {
                    // A null or empty cache triggers a fetch of page "1"; otherwise the cached
                    // videos are reused with no request.
                    if (DataHolder.getInstance().videos == null || DataHolder.getInstance().videos.size() == 0) {
                        loadVideoPage("1");
                    } else {
                            setupVideoList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    /**
     * Shows a borderless wait dialog from layout fb_int, then builds a fresh InterstitialAd whose
     * request follows the same SHOW_NON_PERSONALIZE_ADS rule as the banner. The listener closes
     * the dialog when the ad loads, closes or fails to load. The dialog uses the context argument,
     * while the ad is created with this activity.
     */
    public void showInterstitialAd(Context context){
        final Dialog loadDialog = new Dialog(context);
        try {
            loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadDialog.setContentView(R.layout.fb_int);
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(true);
            loadDialog.show();
            loadDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            Bundle extra = new Bundle();
            extra.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extra);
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
                    loadDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                try {
                    loadDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            // Closes the wait dialog, then shows the ad only if isLoaded confirms it.
            @Override
            public void onAdLoaded() {
                loadDialog.cancel();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

        });
    }
    /**
     * Requests one page of up to 100 videos sorted by visits, asking only for the listed fields. A
     * new Retrofit with Gson conversion and RxJava2 call adapters is built on every call. The
     * request runs asynchronously through enqueue.
     */
    public void loadVideoPage(String pageNo) {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit.Builder b = new Retrofit.Builder();
        b.baseUrl(ApiClient.baseUrl);
        b.addConverterFactory(GsonConverterFactory.create());
        b.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = b.build();
        videoApi = retrofit.create(DailymotionApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", "channel,country,created_time,duration,id,language,likes_total,thumbnail_180_url,title,views_total");
        params.put("sort", "visited");
        params.put("page", pageNo);
        params.put("limit", "100");
        Call<VideoListResponse> call;
        // Use a random cached channel when there is one
        if (DataHolder.getInstance().channels != null && DataHolder.getInstance().channels.size() > 0) {
            // nextInt returns 0 up to size minus one, so with 5 cached channels any index from 0
            // to 4 may be picked.
            int entry = new Random().nextInt(DataHolder.getInstance().channels.size());
            String channelId = DataHolder.getInstance().channels.get(entry).id;
            call = videoApi.getChannelVideos(channelId, params);

        }
        // Otherwise use a random default channel
        else {
            // One of these six strings is picked at random and passed where a channel id goes.
            String[] queries = {"fun", "music", "news", "comedy", "people", "tech"};
            int index = new Random().nextInt(queries.length);
            String query = queries[index];
            call = videoApi.getChannelVideos(query, params);
        }

        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // A response counts only when its body and list are present and the list holds at
                // least one video; anything else takes the retry branch.
                if(response.body()!=null&&response.body().list!=null&&response.body().list.size()>0){
                        List<Video> videos = new ArrayList<>(response.body().list);
                        // The page is appended to the shared cache, then setupVideoList rebuilds
                        // and reshuffles the list from all cached videos.
                        DataHolder.getInstance().videos.addAll(videos);
                            setupVideoList();
                        // Advances a stored index that cycles 0, 1, 2: the stored value (0 when
                        // absent) plus one, wrapped to 0 on reaching 3. A stored 2 becomes 3 and
                        // then 0, and a missing value becomes 1. The result is committed at once.
                        int nextQueryIndex = PrefsHelper.getInstance(context).preferences.getInt("key_dm_query_index", 0) + 1;
                        nextQueryIndex = nextQueryIndex < 3 ? nextQueryIndex : 0;
                        PrefsHelper.getInstance(context).editor.putInt("key_dm_query_index", nextQueryIndex).commit();
                }
                else{
                    showToast("No Videos Found!");
                    // Retries from page "1" up to three times; each retry picks a random channel
                    // again. Then the spinner is hidden.
                    if (emptyRetries++ < 3) {
                        loadVideoPage("1");
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // On a network or parsing failure a toast is shown and the spinner hidden; no
                // retry is made.
                showToast("Failed! ");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
