package unnamed;

/** One video as the API lists it (the fields the app asks for). */
public class Video {
    public String id, title, channel, country, language, thumbnail_180_url;
    public long created_time;
    public int duration, likes_total, views_total;
}
