package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the file and DLC download server, whose URLs the native engine hands to Natives.GetFileFromHttp,
 * GetFileFromHttp_Ex, DLCDownloadFileAndUnZip and DLCGetUpdateTime. Serves over HTTP at {@link #URL} the files that
 * a test puts, with Content-Length and Last-Modified; a name never put answers 404; a file put as dropped announces
 * its whole length and closes the connection after half of it.
 */
public final class DownloadServer {
    public static final String HOST = "download.vendor.example";
    public static final String URL = "http://" + HOST + "/";

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Map<String, Long> modified = new ConcurrentHashMap<>();
    private static final Set<String> dropped = ConcurrentHashMap.newKeySet();

    private DownloadServer() {
    }

    /** Serves data at URL + name, last modified at the given time (ms). */
    public static void put(String name, byte[] data, long modifiedMillis) {
        StubServers.route(HOST, "/", DownloadServer::serve);
        files.put(name, data);
        modified.put(name, modifiedMillis);
        dropped.remove(name);
    }

    /** Serves data at URL + name, but drops the connection halfway. */
    public static void putDropped(String name, byte[] data) {
        put(name, data, System.currentTimeMillis());
        dropped.add(name);
    }

    private static void serve(StubServers.Exchange ex) throws IOException {
        String name = ex.path.substring(1);
        byte[] data = files.get(name);
        if (data == null) {
            ex.reply(404, "not found");
            return;
        }
        String time = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                Instant.ofEpochMilli(modified.get(name)).atOffset(ZoneOffset.UTC));
        OutputStream out = ex.sendHead(200, "application/octet-stream", data.length,
                "Last-Modified: " + time + "\r\n");
        out.write(data, 0, dropped.contains(name) ? data.length / 2 : data.length);
        out.flush();
    }
}
