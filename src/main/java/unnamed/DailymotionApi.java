/*
 * Retrofit description of the three video API endpoints the app calls. Each query map carries
 * extra parameters such as fields and limit, and each method returns a Call to enqueue or execute.
 */
package unnamed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DailymotionApi {
    @GET("channel/{id}/videos")
    Call<VideoListResponse> getChannelVideos(@Path("id") String channelId, @QueryMap Map<String, String> params);

    @GET("videos")
    Call<VideoListResponse> search(@Query("search") String query, @QueryMap Map<String, String> params);

    @GET("channels")
    Call<ChannelResponse> getChannels(@QueryMap Map<String, String> params);
}
