/*
 * One RecyclerView adapter with two modes, chosen by the constructor that ran: a non-null
 * savedVideos means the saved-files grid, otherwise the API video list. Each method checks
 * savedVideos to choose the layout, the fields to bind and the click target, so only one of the
 * two lists is ever set for a given adapter. Both modes share Holder, and its channel view is
 * filled only in API mode.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.videodownloader.MySaveVideosActivity;
import com.vkapps.videodownloader.R;

import java.util.ArrayList;
import java.util.LinkedList;

/** Either the list of API videos (a row each: title and channel) or the grid of saved files (a cell each: file name). */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    /**
     * Click callback for saved-files mode, given the row's position at bind time and the
     * SavedVideo shown there.
     */
    public interface Listener {
        void onItemClick(int position, SavedVideo video);
    }

    private LinkedList<Video> videos;
    private VideoItemListener videoListener;
    private ArrayList<SavedVideo> savedVideos;
    private Listener savedListener;

    /**
     * API mode: keeps the given list itself, not a copy, together with the click listener. The
     * context, from and loadMore arguments are not stored.
     */
    public VideoAdapter(Context context, LinkedList<Video> videos, VideoItemListener listener, String from, ProgressBar loadMore) {
        this.videos = videos;
        this.videoListener = listener;
    }

    /**
     * Saved-files mode: keeps the list and the listener. The activity argument is not stored.
     */
    public VideoAdapter(ArrayList<SavedVideo> videos, MySaveVideosActivity activity, Listener listener) {
        this.savedVideos = videos;
        this.savedListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The mode decides the row layout: item_saved_video for saved files, item_video for API
        // rows.
        int layout = savedVideos != null ? R.layout.item_saved_video : R.layout.item_video;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (savedVideos != null) {
            SavedVideo video = savedVideos.get(position);
            holder.title.setText(video.name);
            // The lambda captures the position and the SavedVideo as they were when this row was
            // bound.
            holder.itemView.setOnClickListener(v -> savedListener.onItemClick(position, video));
        } else {
            Video video = videos.get(position);
            holder.title.setText(video.title);
            holder.channel.setText(video.channel);
            // Taps pass the whole Video to VideoItemListener, which sends only its id on to the
            // player.
            holder.itemView.setOnClickListener(v -> videoListener.onVideoClick(video));
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list this mode uses; the other list is null.
        return savedVideos != null ? savedVideos.size() : videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, channel;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            // findViewById returns null when a layout lacks the id; only the API branch writes to
            // channel.
            channel = view.findViewById(R.id.channel);
        }
    }
}
