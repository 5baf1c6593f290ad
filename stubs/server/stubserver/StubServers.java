package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the replacement servers on this machine: HTTP on port 80 and HTTPS on port 443 of 127.0.0.1 (or the loopback
 * address that -Dstub.address gives), in this JVM.
 * The servers' host names point at 127.0.0.1 through -Djdk.net.hosts.file (stubs/server/hosts, copied to target/),
 * and HTTPS uses the certificate that the build makes with keytool (target/stub-servers.p12), which the JVM trusts.
 * Each replacement server registers its handler for a host name and a path prefix with {@link #route}.
 * Requests are read as sent (a raw '|' in a query is kept); every reply closes its connection.
 */
public final class StubServers {

    /** Answers one request. */
    public interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    /** One request as read off the socket, and the means to answer it. */
    public static final class Exchange {
        public final String method;
        public final String host;
        public final String path;
        /** The raw query after '?', or "" when there is none. */
        public final String query;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;
        private final Socket socket;

        Exchange(String method, String host, String path, String query, Map<String, String> headers, byte[] body,
                 Socket socket) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.socket = socket;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void reply(int status, String text) throws IOException {
            reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** Sends status, content type and data with its Content-Length. */
        public void reply(int status, String contentType, byte[] data) throws IOException {
            OutputStream out = sendHead(status, contentType, data.length);
            out.write(data);
            out.flush();
        }

        /** Sends the head alone, announcing length bytes; the caller writes the body (or drops the connection). */
        public OutputStream sendHead(int status, String contentType, long length) throws IOException {
            OutputStream out = socket.getOutputStream();
            // Every reply ends with Connection: close, so each connection carries one request,
            // where HTTP/1.1 otherwise keeps connections open for more.
            out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: " + contentType + "\r\nContent-Length: " + length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return out;
        }

        /** As sendHead, with further header lines ("Name: value\r\n" each) after the others. */
        public OutputStream sendHead(int status, String contentType, long length, String moreHeaders)
                throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: " + contentType + "\r\nContent-Length: " + length
                    + "\r\n" + moreHeaders + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return out;
        }
    }

    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static boolean started;

    private StubServers() {
    }

    /** Sends requests for host + path prefix to handler; a later route for the same key replaces the earlier. */
    public static void route(String host, String pathPrefix, Handler handler) {
        start();
        routes.put(host + pathPrefix, handler);
    }

    /** Drops every route of host: its server then answers 404 to everything. */
    public static void unroute(String host) {
        routes.keySet().removeIf(k -> k.startsWith(host + "/"));
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            InetAddress local = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
            accept(new ServerSocket(80, 50, local));
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            accept(ssl.getServerSocketFactory().createServerSocket(443, 50, local));
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("replacement servers cannot start", e);
        }
    }

    private static void accept(ServerSocket server) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "stub-server-connection");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            // Only a Content-Length body is read. A chunked body, which HTTP/1.1 allows, is not
            // decoded, and a request without that header is taken to have no body.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            String target = request[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Exchange ex = new Exchange(request[0], host, path, q < 0 ? "" : target.substring(q + 1), headers, body,
                    socket);
            Handler best = null;
            int bestLength = -1;
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if ((host + path).startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
            if (best == null) {
                ex.reply(404, "not found");
            } else {
                best.handle(ex);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, or the handler dropped the connection on purpose
        }
    }

    /** Decodes a form or query ("a=1&b=x%20y") into its fields. */
    public static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
