package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the profile server (https://live.vendor.example/profile.php) that GvProfileSender posts to.
 * The server gives the licence-like verdict on the launcher's terms gate, and this replacement always
 * refuses: every well-formed profile (a form POST with type and uuid) gets "BLOCK:&lt;message&gt;".
 */
public final class ProfileServer {
    public static final String HOST = "live.vendor.example";
    public static final String PATH = "/profile.php";
    public static final String BLOCK_MESSAGE = "이 기기에서는 게임을 이용할 수 없습니다.";

    /** The forms received, oldest first. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    private ProfileServer() {
    }

    public static void start() {
        StubServers.route(HOST, PATH, ex -> {
            Map<String, String> form = StubServers.form(ex.bodyText());
            if (!ex.method.equals("POST") || !form.containsKey("type") || !form.containsKey("uuid")) {
                ex.reply(400, "bad request");
                return;
            }
            received.add(form);
            ex.reply(200, "BLOCK:" + BLOCK_MESSAGE);
        });
    }

    public static void stop() {
        StubServers.unroute(HOST);
    }
}
