// Stand-in for the YouTube Data API v3 playlistItems endpoint, served on 127.0.0.1 for the tests.
// It pages the playlists it is handed by maxResults and pageToken; an unknown playlist gets 404.
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeApiStub {
    /** Playlist id to its videos, each {title, description, thumbnail url or null, videoId}. */
    private final Map<String, List<String[]>> playlists;
    private final HttpServer server;
    public volatile int requests;

    public YoutubeApiStub(Map<String, List<String[]>> playlists) throws IOException {
        this.playlists = playlists;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/playlistItems", this::answer);
        server.start();
    }

    /** The base address for the app's setting youtube.api.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests++;
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        List<String[]> videos = playlists.get(query.get("playlistId"));
        if (videos == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Page tokens here are plain offsets, such as "50" after a first page of 50, and key and
        // part are never read. The real API hands out opaque tokens and requires both parameters.
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        // Here maxResults must be present and has no cap; the real API defaults to 5 and allows at
        // most 50.
        int end = Math.min(videos.size(), start + Integer.parseInt(query.get("maxResults")));
        byte[] body;
        try {
            JSONArray items = new JSONArray();
            for (String[] video : videos.subList(start, end)) {
                JSONObject snippet = new JSONObject().put("title", video[0]).put("description", video[1])
                        .put("resourceId", new JSONObject().put("videoId", video[3]));
                if (video[2] != null) {
                    snippet.put("thumbnails", new JSONObject().put("high", new JSONObject().put("url", video[2])));
                }
                items.put(new JSONObject().put("snippet", snippet));
            }
            JSONObject page = new JSONObject().put("items", items);
            if (end < videos.size()) {
                page.put("nextPageToken", String.valueOf(end));
            }
            body = page.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
