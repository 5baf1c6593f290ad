package jp.quatenex.common.android.notice.commons;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Builds the connection manager of the module's HTTP clients (http and https, shared by threads).
 */
@SuppressWarnings("deprecation")
public class HttpClientHelper {

    /**
     * The same params go to the manager and to the client built on it.
     */
    public static ClientConnectionManager newMultiClientConnectionManager(HttpParams params) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe manager lets one client serve requests from several threads at once.
        return new ThreadSafeClientConnManager(params, registry);
    }
}
