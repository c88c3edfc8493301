package unnamed;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared by the four link download tasks: fetches the post page at the link and finds the direct
 * video URL named by its og:video meta tag. The result, or the failure, is reported on the main thread.
 */
public abstract class PostVideoTask extends AsyncTask<Void, Void, Object> {
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern OG_VIDEO = Pattern.compile("property\\s*=\\s*[\"']og:video[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT = Pattern.compile("content\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final String link;

    protected PostVideoTask(String link) {
        this.link = link;
    }

    protected abstract void onVideoFound(String url);

    protected abstract void onFailure(Exception e);

    @Override
    protected Object doInBackground(Void... params) {
        try (InputStream in = new URL(link).openStream(); Scanner page = new Scanner(in, "UTF-8")) {
            Matcher tag = META.matcher(page.useDelimiter("\\A").hasNext() ? page.next() : "");
            while (tag.find()) {
                Matcher content = CONTENT.matcher(tag.group());
                if (OG_VIDEO.matcher(tag.group()).find() && content.find()) {
                    return new URL(new URL(link), content.group(1).replace("&amp;", "&")).toString();
                }
            }
            return new Exception("No video found at " + link);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof String) {
            onVideoFound((String) result);
        } else {
            onFailure((Exception) result);
        }
    }
}
