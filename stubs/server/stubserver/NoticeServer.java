package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the notice server of the LINE notice SDK (jp.quatenex.common.android.notice), REAL phase,
 * LINE3RD domain: the API host (unified notices, board count / document list / document, app info, error log).
 * It answers from what the tests give it: notices (each with a revision; a client gets those newer than its
 * lastRv), board documents, app info, whitelisted user hashes and the server clock's offset. Every request is
 * kept in {@link #requests}.
 */
public final class NoticeServer {

    public static final String API = "svc-ext.prod.example";
    private static final int PAGE_SIZE = 10;

    public static final List<StubServers.Exchange> requests = Collections.synchronizedList(new ArrayList<>());
    private static final List<JSONObject> notices = new ArrayList<>();
    private static final Map<String, List<JSONObject>> documents = new HashMap<>();
    private static final Set<String> whitelist = new HashSet<>();
    private static JSONObject appInfo;
    private static long clockOffset;
    private static int forcedStatus;
    private static String forcedBody;

    private NoticeServer() {
    }

    public static synchronized void start() {
        reset();
        StubServers.route(API, "/v1/", NoticeServer::api);
    }

    public static synchronized void reset() {
        requests.clear();
        notices.clear();
        documents.clear();
        whitelist.clear();
        appInfo = null;
        clockOffset = 0;
        forcedStatus = 0;
    }

    /** Adds a notice ({"id", "type", "title", "content", "open", "close", "repeat", "link"}) as the next revision. */
    public static synchronized void addNotice(JSONObject notice) throws JSONException {
        notices.add(new JSONObject(notice.toString()).put("rv", notices.size() + 1));
    }

    public static synchronized void addDocument(String category, JSONObject document) {
        documents.computeIfAbsent(category, c -> new ArrayList<>()).add(document);
    }

    public static synchronized void setAppInfo(JSONObject info) {
        appInfo = info;
    }

    public static synchronized void addWhitelist(String userHash) {
        whitelist.add(userHash);
    }

    /** How far the server's clock runs ahead of this machine's. */
    public static synchronized void setClockOffset(long ms) {
        clockOffset = ms;
    }

    /** Every API request gets this reply from now on (status 0: normal answers again). */
    public static synchronized void answer(int status, String body) {
        forcedStatus = status;
        forcedBody = body;
    }

    /** The requests made to path so far. */
    public static int count(String path) {
        synchronized (requests) {
            return (int) requests.stream().filter(ex -> ex.path.equals(path)).count();
        }
    }

    private static synchronized void api(StubServers.Exchange ex) throws IOException {
        requests.add(ex);
        if (forcedStatus != 0) {
            ex.reply(forcedStatus, forcedBody);
            return;
        }
        Map<String, String> query = StubServers.form(ex.query);
        String[] p = ex.path.split("/"); // "", "v1", appId, "android", ...
        try {
            if (ex.method.equals("POST") && ex.path.equals("/v1/log")) {
                ex.reply(200, new JSONObject(ex.bodyText()).has("log") ? "{\"result\":\"ok\"}" : "");
            } else if (p.length == 4) {
                ex.reply(200, unified(query).toString());
            } else if (p.length == 6 && p[4].equals("count")) {
                ex.reply(200, newCount(p[5]).toString());
            } else if (p.length == 6 && p[4].equals("document")) {
                List<JSONObject> docs = documents.getOrDefault(p[5], List.of());
                int from = Integer.parseInt(query.getOrDefault("nextSeq", "0"));
                int to = Math.min(docs.size(), from + PAGE_SIZE);
                ex.reply(200, new JSONObject().put("documents", new JSONArray(docs.subList(Math.min(from, to), to)))
                        .put("nextSeq", to < docs.size() ? to : -1).toString());
            } else if (p.length == 7 && p[4].equals("document")) {
                for (JSONObject doc : documents.getOrDefault(p[5], List.of())) {
                    if (doc.getString("id").equals(p[6])) {
                        ex.reply(200, doc.toString());
                        return;
                    }
                }
                error(ex, 404, "NOT_FOUND", "no document " + p[6]);
            } else if (p.length == 6 && p[4].equals("app") && appInfo != null) {
                ex.reply(200, appInfo.toString());
            } else {
                error(ex, 404, "NOT_FOUND", ex.path);
            }
        } catch (JSONException | RuntimeException e) {
            error(ex, 400, "BAD_REQUEST", e.toString());
        }
    }

    private static JSONObject unified(Map<String, String> query) throws JSONException {
        long lastRv = Long.parseLong(query.getOrDefault("lastRv", "0"));
        JSONArray list = new JSONArray();
        long rv = lastRv;
        for (JSONObject notice : notices) {
            if (notice.getLong("rv") > lastRv) {
                list.put(notice);
                rv = Math.max(rv, notice.getLong("rv"));
            }
        }
        JSONObject reply = new JSONObject().put("notifications", new JSONObject()
                .put("internal", whitelist.contains(query.get("userHash")))
                .put("timestamp", System.currentTimeMillis() + clockOffset)
                .put("lastRv", rv).put("count", list.length()).put("notifications", list));
        if (query.containsKey("category")) {
            reply.put("newCount", newCount(query.get("category")));
        }
        return appInfo == null ? reply : reply.put("appInfo", appInfo);
    }

    private static JSONObject newCount(String category) throws JSONException {
        return new JSONObject().put("category", category).put("count", documents.getOrDefault(category, List.of()).size());
    }

    private static void error(StubServers.Exchange ex, int status, String code, String message) throws IOException {
        try {
            ex.reply(status, new JSONObject().put("errorCode", code).put("errorMessage", message).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
