/*
 * Stand-in for the Feedly cloud API (cloud.feedly.com/v3) for tests and the start: an in-process
 * HTTP server on 127.0.0.1 that keeps its state in memory, loaded from a JSON data file
 * (stubs/data/sample-feedly.json), and answers the requests the app sends from that state. It
 * also serves generated PNGs at /img/N.png, the images the data file's visual urls and articles
 * name.
 */
package com.gs.apps.feedcenter.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data file: {"userId", "feeds": [{id, title, website, description, subscribers, entries: [{title,
 * author, age (minutes before start), content | summary (HTML), visual, enclosure {href, type,
 * length}, unread (default true), saved, tags [labels]}]}], "subscriptions": [{feed, categories
 * [labels]}], "tags": [labels]}. "{base}" in the file is replaced with {@link #baseUrl()}.
 * Requests must carry an issued access token in the Authorization header: the raw token, "OAuth
 * token" or "Bearer token".
 */
public class FeedlyStandIn {

    private static final Comparator<Entry> OLDEST =
            Comparator.comparingLong((Entry e) -> e.published).thenComparingInt(e -> e.serial);

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private String userId;
    private final Map<String, JSONObject> feeds = new LinkedHashMap<>();
    /** feed id -> {id, title, website, categories [{id, label}]}, as GET /v3/subscriptions answers */
    private final Map<String, JSONObject> subscriptions = new LinkedHashMap<>();
    /** tag id -> label (null for global.saved) */
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    /** authorization code -> redirect_uri it was issued for */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> refreshTokens = new LinkedHashSet<>();
    private final Set<String> accessTokens = new LinkedHashSet<>();

    private static class Entry {
        String id, feedId;
        JSONObject data;
        long published, crawled;
        int serial;
        boolean unread;
        final Set<String> tags = new LinkedHashSet<>();
    }

    private static class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private FeedlyStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public static FeedlyStandIn start(File data) throws IOException {
        try (InputStream in = new FileInputStream(data)) {
            return start(in);
        }
    }

    public static FeedlyStandIn start(InputStream data) throws IOException {
        FeedlyStandIn standIn = new FeedlyStandIn();
        try {
            standIn.load(new String(data.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file: " + e.getMessage(), e);
        }
        standIn.server.start();
        return standIn;
    }

    /** e.g. "http://127.0.0.1:41234"; the API lives under /v3 */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String userId() {
        return userId;
    }

    /** A fresh session as POST /v3/auth/token with a valid code answers (id, access_token, ...). */
    public synchronized String signIn() {
        return issueTokens(true).toString();
    }

    /** The id of the entry with the given title, or null. */
    public synchronized String entryId(String title) {
        for (Entry e : entries.values()) {
            if (e.data.optString("title").equals(title)) {
                return e.id;
            }
        }
        return null;
    }

    public synchronized boolean isUnread(String entryId) {
        return entries.get(entryId).unread;
    }

    /** Tag ids on the entry, user/{uid}/tag/global.saved included. */
    public synchronized Set<String> tagsOf(String entryId) {
        return new LinkedHashSet<>(entries.get(entryId).tags);
    }

    /** tag id -> label */
    public synchronized Map<String, String> tags() {
        return new LinkedHashMap<>(tags);
    }

    /** subscribed feed id -> its category labels */
    public synchronized Map<String, List<String>> subscriptions() {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (JSONObject sub : subscriptions.values()) {
            List<String> labels = new ArrayList<>();
            JSONArray cats = sub.optJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                labels.add(cats.optJSONObject(i).optString("label"));
            }
            result.put(sub.optString("id"), labels);
        }
        return result;
    }

    private void load(String text) throws JSONException {
        JSONObject data = new JSONObject(text.replace("{base}", base));
        userId = data.getString("userId");
        tags.put(savedTag(), null);
        JSONArray labels = data.optJSONArray("tags");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            tags.put(userPrefix() + "tag/" + labels.getString(i), labels.getString(i));
        }
        long now = System.currentTimeMillis();
        JSONArray list = data.getJSONArray("feeds");
        for (int i = 0; i < list.length(); i++) {
            JSONObject feed = list.getJSONObject(i);
            String feedId = feed.getString("id");
            feeds.put(feedId, feed);
            JSONArray items = feed.optJSONArray("entries");
            for (int j = 0; items != null && j < items.length(); j++) {
                Entry e = new Entry();
                e.data = items.getJSONObject(j);
                e.feedId = feedId;
                e.serial = entries.size() + 1;
                e.id = String.format("%08x=_%08x:%x", feedId.hashCode(), e.data.getString("title").hashCode(), e.serial);
                e.published = now - e.data.optLong("age") * 60000L;
                e.crawled = Math.min(now, e.published + 420000L);
                e.unread = e.data.optBoolean("unread", true);
                if (e.data.optBoolean("saved")) {
                    e.tags.add(savedTag());
                }
                JSONArray entryTags = e.data.optJSONArray("tags");
                for (int k = 0; entryTags != null && k < entryTags.length(); k++) {
                    String tagId = userPrefix() + "tag/" + entryTags.getString(k);
                    tags.putIfAbsent(tagId, entryTags.getString(k));
                    e.tags.add(tagId);
                }
                entries.put(e.id, e);
            }
        }
        JSONArray subs = data.getJSONArray("subscriptions");
        for (int i = 0; i < subs.length(); i++) {
            JSONObject sub = subs.getJSONObject(i);
            JSONObject feed = feeds.get(sub.getString("feed"));
            JSONArray cats = new JSONArray();
            JSONArray catLabels = sub.optJSONArray("categories");
            for (int j = 0; catLabels != null && j < catLabels.length(); j++) {
                cats.put(new JSONObject().put("id", userPrefix() + "category/" + catLabels.getString(j))
                        .put("label", catLabels.getString(j)));
            }
            subscriptions.put(feed.getString("id"), new JSONObject().put("id", feed.getString("id"))
                    .put("title", feed.getString("title")).put("website", feed.optString("website"))
                    .put("categories", cats));
        }
    }

    private String userPrefix() {
        return "user/" + userId + "/";
    }

    private String savedTag() {
        return userPrefix() + "tag/global.saved";
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            synchronized (this) {
                Object result = route(ex);
                if (result instanceof byte[]) {
                    type = "image/png";
                    body = (byte[]) result;
                } else if (result instanceof String && ((String) result).startsWith("<!DOCTYPE")) {
                    type = "text/html; charset=UTF-8";
                    body = ((String) result).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = result == null ? new byte[0] : result.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fault f) {
            status = f.code;
            body = error(f.code, f.getMessage());
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = error(400, String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static byte[] error(int code, String message) {
        try {
            return new JSONObject().put("errorCode", code).put("errorMessage", message).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object route(HttpExchange ex) throws IOException, JSONException, Fault {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String[] seg = path.split("/");
        if (path.matches("/img/\\d+\\.png") && method.equals("GET")) {
            return image(Integer.parseInt(seg[2].replace(".png", "")));
        }
        if (seg.length < 3 || !seg[1].equals("v3")) {
            throw new Fault(404, "not found");
        }
        String root = seg[2];
        String what = method + " " + root + (seg.length > 3 ? "/" + seg[3] : "");
        if (what.equals("GET auth/auth")) {
            return authPage(query);
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (what.equals("POST auth/token")) {
            return token(form(body));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !accessTokens.contains(auth.replaceFirst("^(OAuth|Bearer) ", ""))) {
            throw new Fault(401, "token invalid or missing");
        }
        if (root.equals("subscriptions") && seg.length == 3) {
            if (method.equals("GET")) {
                return new JSONArray(subscriptions.values());
            } else if (method.equals("POST")) {
                return subscribe(new JSONObject(body));
            }
        } else if (root.equals("subscriptions") && seg.length == 4 && method.equals("DELETE")) {
            if (subscriptions.remove(decode(seg[3])) == null) {
                throw new Fault(404, "not subscribed");
            }
            return null;
        } else if (what.equals("GET streams/ids") || what.equals("GET streams/contents")) {
            return streamPage(query, seg[3].equals("contents"));
        } else if (what.equals("POST entries/.mget")) {
            JSONArray ids = body.trim().startsWith("[") ? new JSONArray(body) : new JSONObject(body).getJSONArray("ids");
            JSONArray result = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                Entry e = entries.get(ids.getString(i));
                if (e != null) {
                    result.put(json(e));
                }
            }
            return result;
        } else if (what.equals("POST markers")) {
            return mark(new JSONObject(body));
        } else if (root.equals("tags") && seg.length == 3 && method.equals("GET")) {
            JSONArray result = new JSONArray();
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                result.put(new JSONObject().put("id", tag.getKey()).putOpt("label", tag.getValue()));
            }
            return result;
        } else if (root.equals("tags") && seg.length > 3) {
            return tagRequest(method, split(seg[3]), seg.length > 4 ? split(seg[4]) : null, body);
        } else if (what.equals("GET search/feeds")) {
            return search(query);
        }
        throw new Fault(404, method + " " + path + " not supported");
    }

    /**
     * Feedly shows a real sign-in before redirecting; this page asks for no credentials and issues
     * a code for the data file's user at once.
     */
    private String authPage(Map<String, String> q) throws Fault {
        String redirect = q.get("redirect_uri");
        if (!"code".equals(q.get("response_type")) || redirect == null || redirect.isEmpty()) {
            throw new Fault(400, "response_type=code and redirect_uri required");
        }
        String code = newToken();
        codes.put(code, redirect);
        String link = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (q.containsKey("state") ? "&state=" + encode(q.get("state")) : "");
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Sign in</title></head><body><h2>Feedly stand-in</h2><p>Signed in as user "
                + userId + ".</p><p><a id=\"continue\" href=\"" + link.replace("&", "&amp;")
                + "\">Continue</a></p></body></html>";
    }

    private JSONObject token(Map<String, String> form) throws Fault, JSONException {
        String grant = String.valueOf(form.get("grant_type"));
        if (grant.equals("authorization_code")) {
            String redirect = codes.remove(String.valueOf(form.get("code")));
            if (redirect == null || (form.containsKey("redirect_uri") && !redirect.equals(form.get("redirect_uri")))) {
                throw new Fault(400, "invalid code");
            }
            return issueTokens(true);
        } else if (grant.equals("refresh_token")) {
            if (!refreshTokens.contains(String.valueOf(form.get("refresh_token")))) {
                throw new Fault(401, "invalid refresh token");
            }
            return issueTokens(false);
        }
        throw new Fault(400, "unsupported grant_type");
    }

    private JSONObject issueTokens(boolean withRefresh) {
        try {
            String access = newToken();
            accessTokens.add(access);
            JSONObject result = new JSONObject().put("id", userId).put("access_token", access);
            if (withRefresh) {
                String refresh = newToken();
                refreshTokens.add(refresh);
                result.put("refresh_token", refresh);
            }
            // expires_in is only reported: an issued access token is never expired here and stays
            // valid until the server stops, whereas Feedly's access tokens do expire.
            return result.put("expires_in", 604800).put("token_type", "Bearer").put("plan", "standard");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private JSONObject subscribe(JSONObject req) throws Fault, JSONException {
        JSONObject feed = feeds.get(req.getString("id"));
        if (feed == null) {
            throw new Fault(400, "unknown feed " + req.getString("id"));
        }
        JSONArray cats = new JSONArray();
        JSONArray given = req.optJSONArray("categories");
        for (int i = 0; given != null && i < given.length(); i++) {
            String id = given.getJSONObject(i).getString("id");
            if (!id.startsWith(userPrefix() + "category/")) {
                throw new Fault(400, "bad category id " + id);
            }
            String label = given.getJSONObject(i).optString("label", id.substring(id.lastIndexOf('/') + 1));
            cats.put(new JSONObject().put("id", id).put("label", label));
        }
        JSONObject sub = new JSONObject().put("id", feed.getString("id"))
                .put("title", req.optString("title", feed.getString("title")))
                .put("website", feed.optString("website")).put("categories", cats);
        subscriptions.put(feed.getString("id"), sub);
        return null;
    }

    private List<Entry> stream(String streamId) throws Fault {
        List<Entry> result = new ArrayList<>();
        String category = null;
        String tag = null;
        if (streamId.startsWith("feed/")) {
            if (!feeds.containsKey(streamId)) {
                throw new Fault(404, "stream not found");
            }
        } else if (streamId.startsWith(userPrefix() + "category/")) {
            category = streamId.equals(userPrefix() + "category/global.all") ? "" : streamId;
        } else if (streamId.startsWith(userPrefix() + "tag/") && tags.containsKey(streamId)) {
            tag = streamId;
        } else {
            boolean other = streamId.startsWith("user/") && !streamId.startsWith(userPrefix());
            throw new Fault(other ? 403 : 404, other ? "stream of another user" : "stream not found");
        }
        for (Entry e : entries.values()) {
            JSONObject sub = subscriptions.get(e.feedId);
            boolean in = tag != null ? e.tags.contains(tag)
                    : category == null ? e.feedId.equals(streamId)
                    : sub != null && (category.isEmpty() || hasCategory(sub, category));
            if (in) {
                result.add(e);
            }
        }
        return result;
    }

    private static boolean hasCategory(JSONObject sub, String categoryId) {
        JSONArray cats = sub.optJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            if (categoryId.equals(cats.optJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject streamPage(Map<String, String> q, boolean contents) throws Fault, JSONException {
        String streamId = q.get("streamId");
        if (streamId == null) {
            throw new Fault(400, "streamId required");
        }
        List<Entry> list = stream(streamId);
        if ("true".equals(q.get("unreadOnly"))) {
            list.removeIf(e -> !e.unread);
        }
        Comparator<Entry> order = "oldest".equals(q.get("ranked")) ? OLDEST : OLDEST.reversed();
        list.sort(order);
        int count = Math.max(1, Math.min(Integer.parseInt(q.getOrDefault("count", "20")), contents ? 1000 : 10000));
        int from = 0;
        String cont = q.get("continuation");
        if (cont != null && !cont.isEmpty()) {
            Entry cursor = new Entry();
            try {
                cursor.published = Long.parseLong(cont.substring(0, cont.indexOf(':')), 16);
                cursor.serial = Integer.parseInt(cont.substring(cont.indexOf(':') + 1), 16);
            } catch (RuntimeException e) {
                throw new Fault(400, "bad continuation");
            }
            while (from < list.size() && order.compare(list.get(from), cursor) < 0) {
                from++;
            }
        }
        int to = Math.min(list.size(), from + count);
        JSONObject result = new JSONObject().put("id", streamId);
        JSONArray items = new JSONArray();
        for (Entry e : list.subList(from, to)) {
            items.put(contents ? json(e) : e.id);
        }
        if (to < list.size()) {
            result.put("continuation", Long.toHexString(list.get(to).published) + ":" + Integer.toHexString(list.get(to).serial));
        }
        return contents ? result.put("updated", System.currentTimeMillis()).put("items", items) : result.put("ids", items);
    }

    private JSONObject json(Entry e) throws JSONException {
        JSONObject d = e.data;
        JSONObject feed = feeds.get(e.feedId);
        String link = feed.optString("website") + "/" + d.getString("title").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
        JSONArray links = new JSONArray().put(new JSONObject().put("href", link).put("type", "text/html"));
        JSONObject o = new JSONObject().put("id", e.id).put("title", d.getString("title")).putOpt("author", d.opt("author"))
                .put("origin", new JSONObject().put("streamId", e.feedId).put("title", feed.getString("title"))
                        .put("htmlUrl", feed.optString("website")));
        if (d.has("content")) {
            o.put("content", new JSONObject().put("content", d.getString("content")));
        }
        if (d.has("summary")) {
            o.put("summary", new JSONObject().put("content", d.getString("summary")));
        }
        if (d.has("visual")) {
            o.put("visual", new JSONObject().put("url", d.getString("visual")));
        }
        o.put("canonical", links).put("alternate", links);
        if (d.has("enclosure")) {
            o.put("enclosure", new JSONArray().put(d.getJSONObject("enclosure")));
        }
        o.put("published", e.published).put("crawled", e.crawled).put("unread", e.unread);
        if (!e.tags.isEmpty()) {
            JSONArray t = new JSONArray();
            for (String tagId : e.tags) {
                t.put(new JSONObject().put("id", tagId).putOpt("label", tags.get(tagId)));
            }
            o.put("tags", t);
        }
        return o;
    }

    private Object mark(JSONObject req) throws Fault, JSONException {
        String action = req.getString("action");
        if (!req.getString("type").equals("entries") || !(action.equals("markAsRead") || action.equals("keepUnread"))) {
            throw new Fault(400, "unsupported marker " + action + " on " + req.getString("type"));
        }
        JSONArray ids = req.getJSONArray("entryIds");
        for (int i = 0; i < ids.length(); i++) {
            Entry e = entries.get(ids.getString(i));
            if (e != null) {
                e.unread = action.equals("keepUnread");
            }
        }
        return null;
    }

    private Object tagRequest(String method, List<String> tagIds, List<String> entryIds, String body)
            throws Fault, JSONException {
        if (method.equals("PUT") && entryIds == null) {
            JSONObject req = new JSONObject(body);
            JSONArray ids = req.has("entryIds") ? req.getJSONArray("entryIds") : new JSONArray().put(req.getString("entryId"));
            for (String tagId : tagIds) {
                if (!tagId.startsWith(userPrefix() + "tag/")) {
                    throw new Fault(403, "bad tag id " + tagId);
                }
            }
            for (String tagId : tagIds) {
                if (!tags.containsKey(tagId)) {
                    tags.put(tagId, tagId.substring(userPrefix().length() + 4));
                }
                for (int i = 0; i < ids.length(); i++) {
                    Entry e = entries.get(ids.getString(i));
                    if (e != null) {
                        e.tags.add(tagId);
                    }
                }
            }
        } else if (method.equals("POST") && entryIds == null && tagIds.size() == 1) {
            String label = new JSONObject(body).getString("label");
            if (!tags.containsKey(tagIds.get(0))) {
                throw new Fault(404, "tag not found");
            }
            tags.put(tagIds.get(0), label);
        } else if (method.equals("DELETE")) {
            for (Entry e : entries.values()) {
                if (entryIds == null || entryIds.contains(e.id)) {
                    e.tags.removeAll(tagIds);
                }
            }
            if (entryIds == null) {
                tags.keySet().removeAll(tagIds);
            }
        } else {
            throw new Fault(405, method + " not supported on tags");
        }
        return null;
    }

    private JSONObject search(Map<String, String> q) throws Fault, JSONException {
        String query = q.getOrDefault("q", "").trim().toLowerCase(Locale.US);
        if (query.isEmpty()) {
            throw new Fault(400, "q required");
        }
        int n = Integer.parseInt(q.getOrDefault("n", "20"));
        JSONArray results = new JSONArray();
        for (JSONObject feed : feeds.values()) {
            String text = (feed.getString("title") + " " + feed.optString("description") + " " + feed.optString("website"))
                    .toLowerCase(Locale.US);
            boolean all = true;
            for (String word : query.split("\\s+")) {
                all &= text.contains(word);
            }
            if (all && results.length() < n) {
                results.put(new JSONObject().put("feedId", feed.getString("id")).put("title", feed.getString("title"))
                        .put("website", feed.optString("website")).put("description", feed.optString("description"))
                        .put("subscribers", feed.optLong("subscribers")));
            }
        }
        return new JSONObject().put("results", results);
    }

    /** A small PNG, its colour picked by n, for the data file's visual and inline image URLs. */
    private static byte[] image(int n) throws IOException {
        int[] colours = {0x3b6ea5, 0xc0504d, 0x9bbb59, 0x8064a2, 0x4bacc6, 0xf79646};
        int c = colours[n % colours.length];
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 320; x++) {
                img.setRGB(x, y, (x + 2 * y) % 80 < 40 ? c : c + 0x202020 & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Query strings and form bodies; values are decoded as the app encodes them (URLEncoder). */
    private static Map<String, String> form(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    /** A path segment of comma-separated ids, e.g. "user%2Fu%2Ftag%2Fa,user%2Fu%2Ftag%2Fb". */
    private static List<String> split(String segment) {
        return Arrays.asList(decode(segment).split(","));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
