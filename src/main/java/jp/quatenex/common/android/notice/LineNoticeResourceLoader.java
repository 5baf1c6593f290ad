package jp.quatenex.common.android.notice;

import java.io.InputStream;

/**
 * Loads the module's resource files (property file and the like) from where the application keeps them.
 */
public interface LineNoticeResourceLoader {

    /**
     * Returns a stream over the resource file named by path.
     */
    InputStream getResourceAsStream(String path);
}
