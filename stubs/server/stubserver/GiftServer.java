package stubserver;

import com.rentevo.nexus2.cpi.AES;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the gift box / offerwall server (advance-service.rentevo.com, GiftNet and RentevoGiftActivity).
 * Requests carry put=hex(AES(iv,key) of the URL-encoded JSON)&k=iv|key (a raw '|'). gv_connect answers
 * "<1 offerwall on | 0 off>|<refresh hours>"; gv_request_gift answers "hex(AES(iv,key) of {"gift":[...]})|iv|key"
 * with the gifts given by {@link #give} (each handed out once); gv_confirm answers "OK"; gv_offerwall answers an
 * HTML page whose button calls the page bridge giftapp.closeOfferwall(). A request that does not decrypt gets 400.
 */
public final class GiftServer {

    public static final String HOST = "advance-service.rentevo.com";

    private static boolean offerwallEnabled;
    private static int refreshHours;
    private static JSONArray gifts = new JSONArray();
    /** The last decrypted request of each path, for example "/gv_connect". */
    public static final Map<String, JSONObject> requests = new HashMap<>();

    private GiftServer() {
    }

    /** Starts serving, with the offerwall switch and refresh interval that gv_connect hands out. */
    public static void start(boolean enabled, int hours) {
        offerwallEnabled = enabled;
        refreshHours = hours;
        for (String path : new String[] {"/gv_connect", "/gv_request_gift", "/gv_confirm", "/gv_offerwall"}) {
            StubServers.route(HOST, path, GiftServer::handle);
        }
    }

    /** Adds a gift that the next gv_request_gift hands out. */
    public static synchronized void give(String name, String value) throws Exception {
        gifts.put(new JSONObject().put("name", name).put("value", value));
    }

    private static void handle(StubServers.Exchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : ex.query.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
        }
        String[] keys = query.getOrDefault("k", "").split("\\|");
        AES aes;
        JSONObject request;
        try {
            aes = new AES(keys[0], keys[1]);
            String text = new String(aes.decrypt(query.get("put")), "UTF-8").trim();
            request = new JSONObject(URLDecoder.decode(text, "UTF-8"));
        } catch (Exception e) {
            ex.reply(400, "bad request");
            return;
        }
        synchronized (GiftServer.class) {
            requests.put(ex.path, request);
        }
        if (ex.path.equals("/gv_connect")) {
            ex.reply(200, (offerwallEnabled ? "1" : "0") + "|" + refreshHours);
        } else if (ex.path.equals("/gv_request_gift")) {
            try {
                String payload;
                synchronized (GiftServer.class) {
                    payload = new JSONObject().put("gift", gifts).toString();
                    gifts = new JSONArray();
                }
                ex.reply(200, AES.bytesToHex(aes.encrypt(payload)) + "|" + keys[0] + "|" + keys[1]);
            } catch (Exception e) {
                ex.reply(500, "error");
            }
        } else if (ex.path.equals("/gv_confirm")) {
            ex.reply(200, "OK");
        } else {
            ex.reply(200, "text/html; charset=utf-8", ("<html><body><h1>Offerwall</h1>"
                    + "<button onclick=\"giftapp.closeOfferwall()\">Close</button></body></html>").getBytes("UTF-8"));
        }
    }
}
