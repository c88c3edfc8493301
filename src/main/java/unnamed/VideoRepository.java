/*
 * Process-wide holder of the search results, created eagerly once; callers share and change the
 * one list.
 */
package unnamed;

import java.util.ArrayList;

/** The search results. */
public class VideoRepository {
    private static final VideoRepository instance = new VideoRepository();
    public final ArrayList<Video> videos = new ArrayList<>();

    public static VideoRepository getInstance() {
        return instance;
    }
}
