package jp.quatenex.common.android.notice.bo;

import java.io.InputStream;
import java.util.Properties;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

/**
 * Applies the property file named by LineNoticeConfig.getPropertyFile() (under getResPath()) to the config.
 */
public class LineNoticeConfigManager {

    public static void setConfigByPropertyFile() {
        String file = LineNoticeConfig.getPropertyFile();
        // With no property file named, every setting keeps its current value.
        if (StringUtils.isEmpty(file)) {
            return;
        }
        Properties props = new Properties();
        try {
            InputStream in = LineNoticeConfig.getResourceAsStream(LineNoticeConfig.getResPath() + file);
            // A missing resource is logged and leaves the config unchanged.
            if (in == null) {
                LineNoticeConsts.LOG.error("property file not found " + file);
                return;
            }
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LineNoticeConsts.LOG.error("property file " + file, e);
            return;
        }
        LineNoticeConsts.LOG.debug("property file version " + props.getProperty(LineNoticeConsts.PROPERTIES_VERSION_NAME));
        // Each setting is overridden only when its key is present; absent keys keep their current
        // values. appId and marketCode are taken as written, without trimming.
        if (props.containsKey("appId")) {
            LineNoticeConfig.setAppId(props.getProperty("appId"));
        }
        if (props.containsKey("phase")) {
            // The text is trimmed and upper-cased, so " real" gives REAL. A name outside the enum
            // throws IllegalArgumentException out of this method, and the settings applied above
            // stay.
            LineNoticeConfig.setPhase(LineNoticePhase.valueOf(props.getProperty("phase").trim().toUpperCase()));
        }
        if (props.containsKey("domain")) {
            LineNoticeConfig.setDomain(LineNoticeDomain.valueOf(props.getProperty("domain").trim().toUpperCase()));
        }
        if (props.containsKey("debug")) {
            // Only "true", in any case, gives true; every other text gives false.
            LineNoticeConfig.setDebug(Boolean.parseBoolean(props.getProperty("debug").trim()));
        }
        if (props.containsKey("marketCode")) {
            LineNoticeConfig.setMarketCode(props.getProperty("marketCode"));
        }
    }
}
