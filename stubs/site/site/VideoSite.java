/*
 * Stand-in for the video site (video.videosite.example, video.site.example and
 * video-site.example), which can't be reached here: a small HTTP server on a loopback port that
 * answers the app's API from stubs/site/catalog.json. start() points the JVM's http.proxyHost and
 * http.proxyPort at it, so the app's fixed hosts reach it without a change to the app.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoSite {
    private static HttpServer server;
    private static JSONObject catalog;
    private static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject t) -> t.optString("date")).reversed();

    /** Starts the site once and routes HTTP through it; returns its port. */
    public static synchronized int start() throws IOException, JSONException {
        if (server == null) {
            catalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/site/catalog.json")), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", VideoSite::answer);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String body;
        try {
            if (uri.getPath().equals("/api/")) {
                body = startData(query.get("id")).toString();
            } else if (uri.getPath().equals("/api/operate.php")) {
                body = operate(query);
            } else {
                JSONObject title = title("page", "http://" + exchange.getRequestHeaders().getFirst("Host") + uri.getPath());
                body = title == null ? null : titlePage(title).toString();
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The home screen's data: versions, banner, the recommendation, the recent and hot titles. */
    private static JSONObject startData(String id) throws JSONException {
        List<JSONObject> titles = list(null);
        JSONObject pick = id == null ? null : title("id", id);
        if (pick == null) {
            pick = titles.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % titles.size());
        }
        JSONObject recommend = new JSONObject();
        for (String key : new String[]{"id", "title", "img", "time", "direct", "intro"}) {
            recommend.put(key, pick.get(key));
        }
        JSONArray urls = new JSONArray();
        JSONObject sources = pick.optJSONObject("sources");
        if (sources != null) {
            for (Iterator<String> it = sources.keys(); it.hasNext(); ) {
                urls.put(it.next());
            }
        }
        recommend.put("url", urls.put(pick.getString("page")));

        titles.sort(NEWEST);
        JSONArray forestall = new JSONArray();
        JSONObject hot = new JSONObject();
        List<JSONObject> hottest = list("movie_hot");
        for (int i = 0; i < 3; i++) {
            forestall.put(item(titles.get(i)));
            hot.put("hot_" + (i + 1), item(hottest.get(i)));
        }
        return new JSONObject()
                .put("versions", catalog.get("versions"))
                .put("banner", catalog.get("banner"))
                .put("recommend", recommend)
                .put("forestall", forestall)
                .put("hot", hot);
    }

    /** operate.php: the four lists, and get_spurl, the stream of a known page. */
    private static String operate(Map<String, String> query) throws JSONException {
        String action = String.valueOf(query.get("action"));
        if (action.equals("get_spurl")) {
            String page = query.get("url");
            for (JSONObject title : list(null)) {
                JSONObject sources = title.optJSONObject("sources");
                String file = page.equals(title.getString("page")) ? title.getString("file")
                        : sources == null ? null : sources.optString(page, null);
                if (file != null) {
                    return new JSONObject().put("video", new JSONObject().put("file", file).toString()).toString();
                }
            }
            return null;
        }
        if (!action.matches("get_(tv|cartoon|movie_new|movie_hot)_list")) {
            return null;
        }
        List<JSONObject> titles = list(action.substring(4, action.length() - 5));
        int start = Math.max(0, Integer.parseInt(query.get("start")));
        int end = Math.min(titles.size(), Integer.parseInt(query.get("end")));
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) {
            data.put(item(titles.get(i)).put("state", titles.get(i).getString("state")));
        }
        return new JSONObject().put("data", data).toString();
    }

    /** A title's page on video-site.example: its details and its stream address. */
    private static JSONObject titlePage(JSONObject title) throws JSONException {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"title", "img", "intro", "grade", "roles", "classify", "status"}) {
            data.put(key, title.get(key));
        }
        return new JSONObject().put("data", data.put("url", title.getString("file")));
    }

    private static JSONObject item(JSONObject title) throws JSONException {
        return new JSONObject()
                .put("title", title.getString("title"))
                .put("img", title.getString("img"))
                .put("url", title.getString("page"));
    }

    private static JSONObject title(String key, String value) throws JSONException {
        for (JSONObject title : list(null)) {
            if (title.get(key).toString().equals(value)) {
                return title;
            }
        }
        return null;
    }

    /** The titles of one list (all when null): the newest first, the hot list by grade. */
    private static List<JSONObject> list(String name) throws JSONException {
        JSONArray all = catalog.getJSONArray("titles");
        List<JSONObject> titles = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (name == null || name.equals(all.getJSONObject(i).getString("list"))) {
                titles.add(all.getJSONObject(i));
            }
        }
        if ("movie_new".equals(name)) {
            titles.sort(NEWEST);
        } else if ("movie_hot".equals(name)) {
            titles.sort(Comparator.comparing((JSONObject t) -> t.optDouble("grade")).reversed());
        }
        return titles;
    }
}
