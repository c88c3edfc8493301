/*
 * Channel browser that shows one tab per channel, with each page a ChannelVideosFragment for that
 * channel's id. The channel list comes from the DataHolder singleton when it is non-empty;
 * otherwise it is fetched with Retrofit and stored there before the pager is built. When online,
 * showAdsIfAllowed runs first and, based on REMOVE_ADS, EEA_USER and ADS_CONSENT_SET, either loads
 * a banner and an interstitial behind a loading dialog or shows the consent dialog.
 * ChannelPagerAdapter reads DataHolder on every call, and setupViewPager is called only after the
 * list holds at least one channel.
 */
package com.vk.videodownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.material.tabs.TabLayout;
import com.vkapps.videodownloader.R;

import java.util.HashMap;
import java.util.LinkedList;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.ApiClient;
import unnamed.ChannelVideosFragment;
import unnamed.ChannelResponse;
import unnamed.ConfigManager;
import unnamed.ConsentDialog;
import unnamed.DailymotionApi;
import unnamed.DataHolder;
import unnamed.InterstitialAd;

public class VidChannelListActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ChannelPagerAdapter pagerAdapter;


    /**
     * This instance. The consent dialog receives it.
     */
    public Activity currentActivity;

    /**
     * Holds the banner; loadBannerAd adds a banner only while this container is empty.
     */
    public LinearLayout adContainer;
    public InterstitialAd interstitialAd;

    /**
     * Replaced on each showInterstitialDialog call; the banner builds its own local request.
     */
    public AdRequest adRequest;
    public AdView bannerAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        currentActivity = this;


        // An exception from ad setup is printed, and the channel list setup below still runs.
        if (isNetworkAvailable())
            try {
                showAdsIfAllowed();

            } catch (Exception e) {
                e.printStackTrace();
            }


        tabLayout = findViewById(R.id.tabLayoutVideosActivity);
        viewPager = findViewById(R.id.viewPagerVideosActivity);
        // A non-empty cached list is reused. Otherwise the fetched list is stored in DataHolder,
        // so later launches skip the request.
        if (DataHolder.getInstance().channels != null && DataHolder.getInstance().channels.size() != 0) {
            setupViewPager();
        } else {
            // Retrofit on Android delivers these callbacks on the main thread, so the toasts and
            // the pager setup run there.
            Callback<ChannelResponse> callback = new Callback<ChannelResponse>() {
                @Override
                public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {
                    // A null body (an error status), a null or an empty list shows a toast and skips
                    // pager setup, leaving the tabs empty.
                    if (response.body() == null || response.body().list == null || response.body().list.size() == 0) {
                        Toast.makeText(VidChannelListActivity.this, "No Videos Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        DataHolder channelCache = DataHolder.getInstance();
                        ChannelResponse body = response.body();
                        // The list is copied into a new LinkedList held by the singleton, so later
                        // visits take the cached branch above.
                        channelCache.channels = new LinkedList<>(body.list);
                        setupViewPager();
                    }
                }

                @Override
                public void onFailure(Call<ChannelResponse> call, Throwable throwable) {
                    // The toast shows "Error! " followed by the throwable's message, or "Error!
                    // null" when there is no message.
                    StringBuilder message = new StringBuilder("Error! ");
                    message.append(throwable.getMessage());
                    Toast.makeText(VidChannelListActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            };
            // A new Retrofit client is built for each fetch, with Gson parsing the body. The call
            // is enqueued, so onCreate returns before the response arrives.
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(ApiClient.baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            DailymotionApi videoApi = builder.build().create(DailymotionApi.class);
            // The query asks for fields created_time, id and name, sorted by popularity, on page 1
            // with a limit of 20, so the first 20 popular channels.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("fields", "created_time,id,name");
            hashMap.put("sort", "popular");
            hashMap.put("page", "1");
            hashMap.put("limit", "20");
            videoApi.getChannels(hashMap).enqueue(callback);
        }


    }


    public void showInterstitialDialog(Context context) {
        // Loading dialog shown while the interstitial ad is requested.
        Dialog dialog1 = new Dialog(context);

        try {

            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog1.setContentView(R.layout.fb_int);
            // Back presses do not dismiss the dialog, while a touch outside cancels it.
            dialog1.setCancelable(false);
            dialog1.setCanceledOnTouchOutside(true);
            dialog1.show();


            // The wrap-content size is applied after show, once the dialog window is displayed.
            dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // npa=1 in the AdMob adapter extras asks for non-personalized ads when
        // SHOW_NON_PERSONALIZE_ADS is true.
        if (ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = adRequestBuilder.build();

        } else {

            adRequest = new AdRequest.Builder().build();

        }

        interstitialAd = new InterstitialAd(VidChannelListActivity.this);

        interstitialAd.setAdUnitId(MyVidApps.interstitialAdUnitId);


        interstitialAd.loadAd(adRequest);


        // The listener is attached after loadAd. Failure, close and load all cancel the dialog,
        // and on load the ad is shown only if isLoaded reports it ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                try {
                    dialog1.cancel();
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {
                dialog1.cancel();
                if (interstitialAd.isLoaded())
                    interstitialAd.show();

            }

            @Override
            public void onAdClosed() {
                try {
                    dialog1.cancel();
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }
        });

    }

    /**
     * EEA users without recorded consent get the consent dialog and no ads. Non-EEA users and
     * consented EEA users get both the banner and the interstitial.
     */
    public final void showAdsIfAllowed() {

        if (!ConfigManager.getInstance().getBoolean("REMOVE_ADS") && isNetworkAvailable()) {
            if (ConfigManager.getInstance().getBoolean("EEA_USER")) {
                if (ConfigManager.getInstance().getBoolean("ADS_CONSENT_SET")) {
                    loadBannerAd();
                    showInterstitialDialog(this);
                } else
                    ConsentDialog.show(VidChannelListActivity.this, currentActivity);
            } else {
                loadBannerAd();
                showInterstitialDialog(this);
            }
        }

    }

    /**
     * The child-count check skips creation when the container already holds a view, so repeated
     * calls do not stack banners. In both branches the view is added to the container before
     * loadAd.
     */
    public void loadBannerAd() {
        final boolean showNonPersonalizedAds = ConfigManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
        adContainer = findViewById(R.id.linearAds);
        if (isNetworkAvailable()) {

            if (adContainer.getChildCount() <= 0) {
                bannerAd = new AdView(this);
                bannerAd.setAdSize(AdSize.BANNER);

                bannerAd.setAdUnitId(MyVidApps.bannerAdUnitId);
                AdRequest adRequest;
                if (showNonPersonalizedAds) {
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                    adRequest = adRequestBuilder.build();

                    adContainer.addView(bannerAd);

                    bannerAd.loadAd(adRequest);
                } else {
                    adRequest = new AdRequest.Builder().build();
                    adContainer.addView(bannerAd);
                    bannerAd.loadAd(adRequest);

                }
            }

        }

    }

    /**
     * A null getActiveNetworkInfo result, meaning no network, makes the next call throw; the
     * exception is caught and false is returned.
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
     * Installs a fresh adapter on every call. The page count comes from DataHolder at read time.
     */
    public void setupViewPager() {

        // Tabs are linked first; TabLayout then follows the adapter set below and takes its tab
        // titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        if (pagerAdapter != null) {
            pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        // Registers a page change listener that does nothing.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int value) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        };
        // Each call to setupViewPager adds one more listener of this kind.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Opens on the first channel.
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller when this screen was started for a result.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }


    public class ChannelPagerAdapter extends FragmentPagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // The count is the size of the cached list when it is read, so one tab per channel.
            return DataHolder.getInstance().channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment receives only the channel id; the channel name becomes the tab
            // title below.
            return ChannelVideosFragment.newInstance(DataHolder.getInstance().channels.get(position).id);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return DataHolder.getInstance().channels.get(position).name;
        }
    }

}
