/*
 * Wraps an HTTP entity so its body is read through gzip decompression. The decompressing stream is
 * created on the first getContent call and kept in a field, so consumeContent can close that same
 * stream before it consumes the wrapped entity.
 */
package jp.quatenex.line.android.sdk.commons;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import jp.quatenex.line.android.sdk.LineSdkConst;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class GzipDecompressingEntity extends HttpEntityWrapper {
    /**
     * Null until getContent first runs; volatile so a reference written by one thread is seen by
     * others.
     */
    private volatile GZIPInputStream gzipIn;

    public GzipDecompressingEntity(HttpEntity entity) {
        super(entity);
    }
    
    @Override
    public void consumeContent() throws IOException {
        // Read once into a local so the null check and the close act on the same reference.
        final GZIPInputStream in = gzipIn;
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignore) {
                LineSdkConst.LOG.verbose(ignore);
            }
        }
        // Runs even when closing failed, because that exception is only logged.
        wrappedEntity.consumeContent();
    }
    
    @Override
    public InputStream getContent() throws IOException {
        final GZIPInputStream currentGzipIn;
        // Later calls return the cached stream, so a second read carries on from where the first
        // stopped instead of starting again.
        if (gzipIn != null) {
            currentGzipIn = gzipIn;
        } else {
            final InputStream wrappedIn = wrappedEntity.getContent();
            currentGzipIn = new GZIPInputStream(wrappedIn);
            gzipIn = currentGzipIn;
        }
        return currentGzipIn;
    }

    @Override
    public long getContentLength() {
      // -1 means unknown, since the wrapped length counts compressed bytes, not the decompressed
      // bytes returned here.
      return -1;            
    }
}
