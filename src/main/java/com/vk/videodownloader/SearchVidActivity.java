/*
 * Searches a video API and lists the results in a RecyclerView, with an optional banner ad.
 * onCreate wires the views and the API client, fills the search box from the searchStr extra,
 * clears the shared VideoRepository list and starts a page-1 search. searchVideos builds its own
 * Retrofit client and sends the query with fixed fields, sort and limit; on success it appends the
 * results to the repository and calls showVideos, which shuffles a copy and shows it. The
 * repository singleton's list is the shared state: it is cleared before each new search and read
 * back by showVideos.
 */
package com.vk.videodownloader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.ApiClient;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.DailymotionApi;
import unnamed.PrefsHelper;
import unnamed.VideoAdapter;
import unnamed.Video;
import unnamed.VideoItemListener;
import unnamed.VideoListResponse;
import unnamed.VideoRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchVidActivity extends AppCompatActivity {

    public SearchVidActivity instance;
    public Activity activity;

    /**
     * Query from the searchStr extra. It fills the search box and drives the first search; later
     * searches read the box instead.
     */
    public String searchQuery;

    public LinearLayout adContainer;
    public AdView adView;

    /**
     * Rebuilt by every searchVideos call; the search itself always goes through this client rather
     * than service.
     */
    public DailymotionApi api;
    public Context context;
    public VideoAdapter adapter;

    public ProgressBar progressBar, loadMoreBar;
    public RecyclerView recyclerView;

    public EditText searchEdit;
    public ImageView searchButton;

    public DailymotionApi service;
    /**
     * Shuffled copy of the repository's list handed to the adapter; rebuilt on each showVideos
     * call.
     */
    public LinkedList<Video> videoList;

    // Load Banner Ads
    public void loadBannerAd() {

        // The container is looked up here rather than bound, so setContentView must already have
        // run. The child-count check keeps it to one banner, and npa=1 is added when
        // non-personalized ads are configured.
        boolean isNonPersonalizedAdsOn = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");

        adContainer = findViewById(R.id.linearAds);
        if (isNetworkAvailable() && adContainer.getChildCount() <= 0) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);

            adView.setAdUnitId(MyVidApps.bannerAdUnitId);
            if (isNonPersonalizedAdsOn) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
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
     * True only when an active network is connected or connecting. A missing network makes the
     * call throw inside the try, which returns false.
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
     * Static wrapper used by the search button's listener; gives the same result as calling
     * isNetworkAvailable on the given activity.
     */
    public static boolean hasNetwork(SearchVidActivity searchVidActivity) {
        {
            return searchVidActivity.isNetworkAvailable();
        }
    }

    //Show Videos
    public void showVideos() {

        // Copies the shared list so that shuffling reorders only this copy. A new adapter, tagged
        // "home" and given the load-more bar, replaces the old one on each call, and an empty
        // repository yields an empty list.
        videoList = new LinkedList<>();
        videoList.addAll(VideoRepository.getInstance().videos);
        progressBar.setVisibility(View.GONE);

        Collections.shuffle(videoList);
        adapter = new VideoAdapter(context, videoList, new VideoItemListener(this), "home", loadMoreBar);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acivity_search);
        // Turns off every StrictMode thread check for the main thread, so disk or network work
        // done there is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        instance = this;
        context = this;
        activity = this;

        // Same ad rules as elsewhere: online, REMOVE_ADS off, and for EEA users either saved
        // consent or the consent dialog. Exceptions are printed and ignored.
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

        searchButton = findViewById(R.id.search);
        searchEdit = findViewById(R.id.editText_search);

        searchQuery = getIntent().getStringExtra("searchStr");
        service = ApiClient.getInstance().create(DailymotionApi.class);

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        loadMoreBar = findViewById(R.id.progressLoadMoreHome);

        searchEdit.setText(searchQuery);

        // The shared list was just cleared, so the else branch below runs a page-1 search for the
        // extra's query.
        VideoRepository.getInstance().videos.clear();
        try {
            if (VideoRepository.getInstance().videos != null && VideoRepository.getInstance().videos.size() != 0) {
                showVideos();
                return;
            } else {
                searchVideos("1", searchQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //To hide softkeyborad
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Activity currentActivity = SearchVidActivity.this;
                    try {
                        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = currentActivity.getWindow().getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(currentActivity.getWindow().getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a prompt toast instead of searching. A new search clears the
                // shared list first, so its results are not appended to those of the previous
                // query.
                if (hasNetwork(SearchVidActivity.this)) {
                    String search = searchEdit.getText().toString();
                    if (!search.equals("")) {
                        VideoRepository.getInstance().videos.clear();
                        searchVideos("1", search);
                    } else {
                        showToast("Please enter query");
                    }
                } else {
                    showToast("Turn On Internet");
                }
            }
        });
    }

    //Search Videos in Dailymotion
    public void searchVideos(String pageNo, String searchQuery) {

        // Shows the spinner, then builds a Retrofit client on ApiClient.baseUrl with a Gson
        // converter and an RxJava2 call adapter. The call is sent with enqueue, so the callbacks
        // below run later, and on Android Retrofit delivers them on the main thread.
        progressBar.setVisibility(View.VISIBLE);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiClient.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = builder.build();

        api = retrofit.create(DailymotionApi.class);

        // Query map: fixed field list, trending sort, the given page and up to 100 results per
        // page.
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", "channel,country,created_time,duration,id,language,likes_total,thumbnail_180_url,title,views_total");
        params.put("sort", "trending");
        params.put("page", pageNo);
        params.put("limit", "100");

        api.search(searchQuery, params).enqueue(new Callback<VideoListResponse>() {

            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                // Results are appended to the shared list, so showVideos shows everything gathered
                // since the last clear. A null body, a null list or an empty list all count as no
                // results.
                if (response.body() != null && response.body().list != null && response.body().list.size() > 0) {
                    VideoRepository.getInstance().videos.addAll(new ArrayList(response.body().list));
                    showVideos();

                    // Cycles key_dm_query_index through 0, 1 and 2 on each successful search: a
                    // stored 2 gives 3, which wraps back to 0. commit writes the value
                    // synchronously.
                    PrefsHelper prefs = PrefsHelper.getInstance(context);
                    int  index = prefs.preferences.getInt("key_dm_query_index", 0) + 1;
                    if (index < 3) {
                        PrefsHelper.getInstance(context).editor.putInt("key_dm_query_index", index).commit();
                    } else {
                        PrefsHelper.getInstance(context).editor.putInt("key_dm_query_index", 0).commit();
                    }


                } else {
                    showToast("No Videos Found!");
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // A failed call shows a toast and hides the spinner; the repository and list stay
                // as they were.
                showToast("Failed! ");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Short toast on the activity context, skipped when the context is null. Any exception is
     * printed rather than thrown.
     */
    public void showToast(String msg) {
        try {
            if (context != null)
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
