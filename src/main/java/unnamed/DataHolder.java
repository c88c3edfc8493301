package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The browse list and the channel list, kept for the app's lifetime. */
public class DataHolder {
    private static final DataHolder instance = new DataHolder();
    public final ArrayList<Video> videos = new ArrayList<>();
    public List<ChannelResponse.Channel> channels;

    public static DataHolder getInstance() {
        return instance;
    }
}
