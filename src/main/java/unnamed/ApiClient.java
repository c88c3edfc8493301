/*
 * Keeps a single Retrofit for the video API, with a Gson converter and an RxJava2 call adapter. It
 * is rebuilt whenever baseUrl changes.
 */
package unnamed;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Dailymotion API's address (the system property "dailymotion.api" can point it elsewhere) and its Retrofit. */
public class ApiClient {
    public static String baseUrl = System.getProperty("dailymotion.api", "https://api.dailymotion.com/");
    private static Retrofit retrofit;

    public static Retrofit getInstance() {
        // A new Retrofit is built when there is none yet, or when baseUrl was reassigned after the
        // last build, so a changed address is used from the next call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        }
        return retrofit;
    }
}
