/*
 * Answers the app's HTTP requests from a JSON catalogue read once at construction, using the JDK
 * HttpServer. handle sends /media/ paths fixed bytes, /init with role android_init the init data,
 * and / a list chosen by role. list filters movies() or songs(), and page cuts that list into rows
 * through a RowMaker; movie and song rows share movieFields. Every non-media request is counted
 * under its role, including unknown roles and 404 paths. start must run before getPort, baseUrl,
 * stop or any request that builds a media URL.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the music server behind HttpInterface: not the real server. Serves every role of
 * HttpInterface from catalog.json on 127.0.0.1 only, and small media files under /media/.
 * <ul>
 * <li>GET /?role=...: {"result":"success","list":[...]}, 30 items a page (page_no from 1);
 * an unknown role answers {"result":"failed","list":[]}.</li>
 * <li>GET /init/?role=android_init: {"result":"success","data":{...}}.</li>
 * <li>GET /media/&lt;name&gt;: a tiny PNG for .png, else one silent MP3 frame (417 bytes).</li>
 * </ul>
 * The catalogue lists movies newest first; lists of movies and songs keep that order.
 * img_url and mp3_url are base64 of absolute URLs to this server's /media/ path.
 */
public class MusicServerStub {

    /**
     * CommonUtilities.APP_SETTINGS_LIST_LENGTH.
     */
    public static final int PAGE_SIZE = 30;

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final byte[] MP3 = new byte[417];

    static {
        // MPEG-1 Layer III frame header, 128 kbit/s, 44.1 kHz; zero side info and data: silence
        MP3[0] = (byte) 0xFF;
        MP3[1] = (byte) 0xFB;
        MP3[2] = (byte) 0x90;
        MP3[3] = (byte) 0x64;
    }

    /**
     * Serializes only ArrayList / LinkedHashMap / JsonElement values: Gson 2.8.5 cannot build
     * JDK-internal collections (Collections.emptyList and the like) on Java 17.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject catalog;
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
    private volatile int appVersion = 1;
    private volatile int serverVersion = 1;
    private HttpServer server;

    /**
     * Reads stubs/server/catalog.json relative to the working directory (the project root).
     */
    public MusicServerStub() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/catalog.json"), StandardCharsets.UTF_8)) {
            catalog = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /**
     * Listens on 127.0.0.1 at the port; 0 picks a free one (see getPort).
     */
    public MusicServerStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:&lt;port&gt;/", the base URL for ApiClient.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * app_ver of the init data (1 by default).
     */
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * server_ver of the init data (1 by default).
     */
    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * Requests answered so far for a role ("android_init" for init).
     */
    public int getRequestCount(String role) {
        return requestCounts.getOrDefault(role, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/media/")) {
            boolean png = path.endsWith(".png");
            send(exchange, 200, png ? "image/png" : "audio/mpeg", png ? PNG : MP3);
            return;
        }
        String role = query.getOrDefault("role", "");
        count(role);
        Map<String, Object> body = new LinkedHashMap<>();
        if (path.equals("/init/") || path.equals("/init")) {
            if (role.equals("android_init")) {
                body.put("result", "success");
                body.put("data", initData(query.get("app_pack")));
            }
        } else if (path.equals("/")) {
            List<Map<String, Object>> list = list(role, query);
            if (list != null) {
                body.put("result", "success");
                body.put("list", list);
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (body.isEmpty()) {
            body.put("result", "failed");
            body.put("list", new ArrayList<>());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One page of the role's list (get_mp3s_by_movie and get_years_list: all of it), or null for
     * an unknown role.
     */
    private List<Map<String, Object>> list(String role, Map<String, String> query) {
        int page = parsePage(query.get("page_no"));
        String catId = query.getOrDefault("cat_id", "");
        switch (role) {
            case "get_cats_qq":
                return page(categories("0"), page, this::categoryRow);
            case "get_sub_cats_qq":
                return page(categories(catId), page, this::categoryRow);
            case "get_cat_movies_qq":
                List<JsonObject> catMovies = new ArrayList<>();
                for (JsonObject movie : movies()) {
                    for (JsonElement id : movie.getAsJsonArray("cat_ids")) {
                        if (id.getAsString().equals(catId)) {
                            catMovies.add(movie);
                        }
                    }
                }
                return page(catMovies, page, (movie, p, i) -> movieRow(movie, p, i, true));
            case "get_mp3s_by_movie":
                List<JsonObject[]> movieSongs = new ArrayList<>();
                for (JsonObject[] song : songs()) {
                    if (str(song[0], "movie_id").equals(query.get("movie_id"))) {
                        movieSongs.add(song);
                    }
                }
                return page(movieSongs, 1, Integer.MAX_VALUE, this::songRow);
            case "get_mp3s_by_search":
                String qry = query.getOrDefault("qry", "").trim().toLowerCase();
                List<JsonObject[]> found = new ArrayList<>();
                for (JsonObject[] song : songs()) {
                    String text = (str(song[1], "song_name") + "\n" + str(song[0], "movie_name") + "\n"
                            + str(song[1], "singers")).toLowerCase();
                    if (!qry.isEmpty() && text.contains(qry)) {
                        found.add(song);
                    }
                }
                return page(found, page, this::songRow);
            case "get_latest_songs_list":
                return page(songs(), page, this::songRow);
            case "get_movie_by_year":
                List<JsonObject> yearMovies = new ArrayList<>();
                for (JsonObject movie : movies()) {
                    if (str(movie, "movie_year").equals(query.get("year"))) {
                        yearMovies.add(movie);
                    }
                }
                return page(yearMovies, page, (movie, p, i) -> movieRow(movie, p, i, false));
            case "get_years_list":
                Set<String> years = new LinkedHashSet<>();
                for (JsonObject movie : movies()) {
                    years.add(str(movie, "movie_year"));
                }
                List<Map<String, Object>> yearRows = new ArrayList<>();
                for (String year : years) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("year", year);
                    yearRows.add(row);
                }
                return yearRows;
            case "get_new_movies":
                return page(movies(), page, (movie, p, i) -> movieRow(movie, p, i, false));
            default:
                return null;
        }
    }

    private Map<String, Object> initData(String appPack) {
        JsonObject init = catalog.getAsJsonObject("init");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app_ver", appVersion);
        data.put("force_status", init.get("force_status"));
        data.put("active_app_url", "https://play.google.com/store/apps/details?id=" + appPack);
        data.put("server_ver", serverVersion);
        data.put("message", init.get("message"));
        data.put("ads", init.get("ads"));
        return data;
    }

    private interface RowMaker<T> {
        Map<String, Object> row(T item, int page, int index);
    }

    private <T> List<Map<String, Object>> page(List<T> items, int page, RowMaker<T> maker) {
        return page(items, page, PAGE_SIZE, maker);
    }

    /**
     * Rows of the 1-based page; index is the item's place in the whole list, from 0.
     */
    private <T> List<Map<String, Object>> page(List<T> items, int page, int size, RowMaker<T> maker) {
        List<Map<String, Object>> rows = new ArrayList<>();
        long from = (long) (page - 1) * size;
        for (long i = Math.max(from, 0); i < items.size() && i < from + size; i++) {
            rows.add(maker.row(items.get((int) i), page, (int) i));
        }
        return rows;
    }

    private List<JsonObject> categories(String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("categories")) {
            if (str(element.getAsJsonObject(), "parent_id").equals(parentId)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private List<JsonObject> movies() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("movies")) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /**
     * Every song as {movie, song}, newest movie first.
     */
    private List<JsonObject[]> songs() {
        List<JsonObject[]> list = new ArrayList<>();
        for (JsonObject movie : movies()) {
            for (JsonElement song : movie.getAsJsonArray("songs")) {
                list.add(new JsonObject[]{movie, song.getAsJsonObject()});
            }
        }
        return list;
    }

    /**
     * The catalogue's keys: cat_id, title, parent_id, cat_type, result_type.
     */
    private Map<String, Object> categoryRow(JsonObject category, int page, int index) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : category.keySet()) {
            row.put(key, str(category, key));
        }
        return row;
    }

    /**
     * The keys of MoviesLatest / MoviesByYear / MoviesByCategory (img_big only for the last);
     * the song keys are empty.
     */
    private Map<String, Object> movieRow(JsonObject movie, int page, int index, boolean imgBig) {
        Map<String, Object> row = movieFields(movie, page, index);
        row.put("song_id", "");
        row.put("song_meta", "");
        row.put("singers", "");
        row.put("mp3_url", "");
        if (imgBig) {
            row.put("img_big", row.get("img_url"));
        }
        return row;
    }

    /**
     * The keys of SongsByMovie / SongsLatest / SearchResult.
     */
    private Map<String, Object> songRow(JsonObject[] movieAndSong, int page, int index) {
        JsonObject song = movieAndSong[1];
        Map<String, Object> row = movieFields(movieAndSong[0], page, index);
        row.put("song_id", str(song, "song_id"));
        row.put("song_name", str(song, "song_name"));
        row.put("song_meta", str(song, "song_meta"));
        row.put("singers", str(song, "singers"));
        row.put("mp3_url", media(str(song, "song_id") + ".mp3"));
        return row;
    }

    private Map<String, Object> movieFields(JsonObject movie, int page, int index) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("movie_id", str(movie, "movie_id"));
        row.put("status", "1");
        row.put("created_on", str(movie, "created_on"));
        row.put("updated_on", str(movie, "created_on"));
        row.put("sorting_order", String.valueOf(index + 1));
        row.put("page_no", String.valueOf(page));
        for (String key : new String[]{"movie_name", "movie_year", "movie_meta", "production",
                "starring", "music_direct", "direct_name"}) {
            row.put(key, str(movie, key));
        }
        row.put("img_url", media(str(movie, "movie_id") + ".png"));
        return row;
    }

    /**
     * base64 of this server's URL for the media file.
     */
    private String media(String name) {
        String url = baseUrl() + "media/" + name;
        return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private void count(String role) {
        requestCounts.merge(role, 1, Integer::sum);
    }

    /**
     * page_no as a number; missing or not a number means page 1.
     */
    private static int parsePage(String pageNo) {
        try {
            return pageNo == null ? 1 : Integer.parseInt(pageNo);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the server until the process is stopped. Argument: port (default 8080).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MusicServerStub stub = new MusicServerStub().start(port);
        System.out.println("Music server stand-in at " + stub.baseUrl());
    }
}
