// Stand-in for the Dailymotion API (api.dailymotion.com) and for the four sites' post pages: no outside
// network here, so this small server answers the same paths from a JSON data file (data.json beside it).
// Run by hand: java ... server.DailymotionStandIn [data file]; it prints its base URL.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class DailymotionStandIn {
    // Each sort the app sends orders by this number, highest first.
    private static final Map<String, String> SORTS = Map.of("recent", "created_time", "visited", "views_total",
            "trending", "likes_total", "popular", "views_total");
    /** The served data; a test may change it (under its lock) between requests. */
    public final JsonObject data;
    /** Every answered request's path and query, in order (added once its answer is made). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public String baseUrl;
    private HttpServer server;

    public DailymotionStandIn(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String[] parts = path.split("/");
        int status = 200;
        String type = "application/json";
        byte[] body;
        synchronized (data) {
            JsonObject posts = data.getAsJsonObject("posts"), media = data.getAsJsonObject("media");
            if (path.equals("/videos")) {
                List<String> words = new ArrayList<>(Arrays.asList(query.getOrDefault("search", "").toLowerCase().split("\\W+")));
                words.remove("");
                // A video matches only when its lower-cased title holds every search word, split
                // on non-word characters. This is narrower than the API's full-text search. An
                // empty search matches every video.
                body = page(data.getAsJsonArray("videos"), v -> Arrays.asList(v.get("title").getAsString().toLowerCase().split("\\W+")).containsAll(words), query);
            } else if (parts.length == 4 && parts[1].equals("channel") && parts[3].equals("videos") && find(parts[2])) {
                body = page(data.getAsJsonArray("videos"), v -> v.get("channel").getAsString().equals(parts[2]), query);
            } else if (path.equals("/channels")) {
                body = page(data.getAsJsonArray("channels"), c -> true, query);
            } else if (posts.has(path)) {
                type = "text/html";
                JsonElement file = posts.get(path);
                // A post page carries nothing but this og:video tag, or no tag at all when the
                // data file maps the path to null, whereas real post pages carry far more.
                String meta = file.isJsonNull() ? "" : "<meta property=\"og:video\" content=\"" + baseUrl + "media/" + file.getAsString() + "\">";
                body = ("<html><head><title>Post</title>" + meta + "</head><body></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (parts.length == 3 && parts[1].equals("media") && media.has(parts[2])) {
                type = "video/mp4";
                body = Base64.getDecoder().decode(media.get(parts[2]).getAsString());
            } else {
                // Every other path answers with this 404 body, including the API's single-object
                // paths such as /video/{id} and the videos of a channel id not in the data.
                status = 404;
                body = "{\"error\":{\"code\":404,\"message\":\"Not found\",\"type\":\"not_found\"}}".getBytes(StandardCharsets.UTF_8);
            }
        }
        requests.add(raw == null ? path : path + "?" + raw);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean find(String channelId) {
        for (JsonElement c : data.getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(channelId)) return true;
        }
        return false;
    }

    // The API's list answer: the matching entries sorted, one page of them, with only the fields asked for.
    private byte[] page(JsonArray all, Predicate<JsonObject> match, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : all) {
            if (match.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        String key = SORTS.get(query.getOrDefault("sort", ""));
        if (key != null) found.sort(Comparator.comparingDouble((JsonObject o) -> o.has(key) ? o.get(key).getAsDouble() : 0).reversed());
        int page = Integer.parseInt(query.getOrDefault("page", "1")), limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        JsonArray list = new JsonArray();
        for (JsonObject o : found.subList(Math.min((page - 1) * limit, found.size()), Math.min(page * limit, found.size()))) {
            // Without a fields parameter the whole stored entry is sent, whereas the API returns
            // only its default fields.
            if (!query.containsKey("fields")) {
                list.add(o);
                continue;
            }
            JsonObject picked = new JsonObject();
            for (String f : query.get("fields").split(",")) {
                if (o.has(f)) picked.add(f, o.get(f));
            }
            list.add(picked);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.addProperty("limit", limit);
        answer.addProperty("has_more", found.size() > page * limit);
        answer.add("list", list);
        return new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new DailymotionStandIn(args.length > 0 ? args[0] : "stubs/server/data.json").start());
    }
}
