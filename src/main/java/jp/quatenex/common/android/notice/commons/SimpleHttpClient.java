package jp.quatenex.common.android.notice.commons;

import java.io.IOException;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client of the module: the module's User-Agent and LineNoticeConfig's connection timeout.
 */
@SuppressWarnings("deprecation")
public class SimpleHttpClient {

    private final DefaultHttpClient client;

    public SimpleHttpClient() {
        HttpParams params = new BasicHttpParams();
        // The same value sets both the connect and the read timeout, in milliseconds. It is read
        // once, here, so later config changes reach only new clients.
        HttpConnectionParams.setConnectionTimeout(params, LineNoticeConfig.getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(params, LineNoticeConfig.getConnectionTimeout());
        params.setParameter("http.useragent", ApiHelper.getUserAgent());
        client = new DefaultHttpClient(HttpClientHelper.newMultiClientConnectionManager(params), params);
    }

    public HttpParams getHttpParams() {
        return client.getParams();
    }

    public HttpResponse get(String url) throws IOException {
        // The caller owns the response and must consume its entity, for example with
        // consumeContent, before the connection can be reused.
        return client.execute(new HttpGet(url));
    }

    public static void consumeContent(HttpEntity entity) {
        try {
            // An IOException here is swallowed, so this never throws.
            EntityUtils.consume(entity);
        } catch (IOException e) {
            // the connection is dropped with it
        }
    }
}
