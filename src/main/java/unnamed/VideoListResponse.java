/*
 * Gson-mapped video list reply; list is null when the body has no such field.
 */
package unnamed;

import java.util.List;

public class VideoListResponse {
    public List<Video> list;
}
