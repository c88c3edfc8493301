/*
 * Fragment that fetches up to 100 videos of one channel and shows them in a vertical RecyclerView.
 * The channel id is stored in the fragment's arguments by newInstance and read back in
 * onCreateView to build the request. Retrofit's enqueue runs the request off the main thread. Its
 * callback hides the progress bar in every outcome and, on a usable reply, installs a VideoAdapter
 * whose taps open the player through VideoItemListener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vkapps.videodownloader.R;

import java.util.HashMap;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One channel's tab: lists that channel's videos. */
public class ChannelVideosFragment extends Fragment {
    /**
     * Create the fragment through this method, so the id lives in the arguments Bundle, which
     * Android restores when it recreates the fragment; onCreateView reads it back under the key
     * channelId.
     */
    public static ChannelVideosFragment newInstance(String channelId) {
        ChannelVideosFragment fragment = new ChannelVideosFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_videos, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Asks for only the channel, id and title fields, which are what the rows display or pass
        // on, and caps the page at 100 videos.
        HashMap<String, String> params = new HashMap<>();
        params.put("fields", "channel,id,title");
        params.put("limit", "100");
        // getArguments() is dereferenced directly, so a fragment not created by newInstance would
        // throw here.
        ApiClient.getInstance().create(DailymotionApi.class).getChannelVideos(getArguments().getString("channelId"), params)
                .enqueue(new Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        // The reply may arrive after the fragment has been detached, and isAdded
                        // keeps getContext() and getActivity() from being used then. An error
                        // status leaves body null, so no adapter is set.
                        if (isAdded() && response.body() != null && response.body().list != null) {
                            // The reply's list is copied into a LinkedList because this adapter
                            // constructor takes one.
                            recyclerView.setAdapter(new VideoAdapter(getContext(), new LinkedList<>(response.body().list),
                                    new VideoItemListener(getActivity()), "channel", progressBar));
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoListResponse> call, Throwable t) {
                        // On a network or parsing failure, only the spinner is hidden; the list
                        // stays empty and no message is shown.
                        progressBar.setVisibility(View.GONE);
                    }
                });
        return view;
    }
}
