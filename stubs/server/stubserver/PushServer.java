package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the push server that GvGCMServer talks to (push3.pushservice.example, and push3t. for the test server),
 * over HTTPS. /api/c_register.php keeps the form's device_token under its uuid and answers "0", or "1" when the form
 * has no uuid or no token; /api/c_unregister.php drops the uuid's token and answers "0".
 */
public final class PushServer {

    /** The registered device tokens by uuid. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private PushServer() {
    }

    public static void start() {
        for (String host : new String[] {"push3.pushservice.example", "push3t.pushservice.example"}) {
            StubServers.route(host, "/api/c_register.php", ex -> {
                Map<String, String> form = StubServers.form(ex.bodyText());
                String uuid = form.get("uuid");
                String token = form.get("device_token");
                boolean ok = uuid != null && !uuid.isEmpty() && token != null && !token.isEmpty();
                if (ok) {
                    tokens.put(uuid, token);
                }
                ex.reply(200, ok ? "0" : "1");
            });
            StubServers.route(host, "/api/c_unregister.php", ex -> {
                tokens.remove(StubServers.form(ex.bodyText()).getOrDefault("uuid", ""));
                ex.reply(200, "0");
            });
        }
    }
}
