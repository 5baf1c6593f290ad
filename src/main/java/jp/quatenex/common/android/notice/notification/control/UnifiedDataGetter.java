package jp.quatenex.common.android.notice.notification.control;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.commons.SimpleHttpClient;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;
import jp.quatenex.common.android.notice.util.VersionUtil;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * GETs one notice server API with the module's query and User-Agent and parses the reply with the JSON
 * handler; a non-200 reply is read as the server's error body.
 */
public class UnifiedDataGetter<T> {

    /**
     * Set this before getData. With no handler, a 200 reply throws inside the try and comes back
     * as a SERVER_ERROR.
     */
    private NoticeJsonHandler<T> jsonHandler;

    /**
     * A LinkedHashMap keeps insertion order in the query. These entries are added after the fixed
     * ones in makeQuery, so a key with the same name replaces the fixed value but keeps its first
     * position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setJsonHandler(NoticeJsonHandler<T> jsonHandler) {
        this.jsonHandler = jsonHandler;
    }

    /**
     * A second call replaces the earlier category.
     */
    public void setParams(String category) {
        addParam("category", category);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * Never throws for a failed request. Every outcome is a result pack, carrying either the data
     * or a NoticeException.
     */
    public NoticeApiResultPack<T> getData(String url) {
        SimpleHttpClient client = new SimpleHttpClient();
        // This is checked before any request is sent, and failure is reported as
        // ILLEGAL_PARAMETER.
        if (!ApiHelper.isValidUserAgent(client)) {
            return new NoticeApiResultPack<T>(new NoticeException(NoticeException.Type.ILLEGAL_PARAMETER, "invalid user agent"));
        }
        HttpResponse response = null;
        try {
            response = client.get(url + "?" + makeQuery());
            // The body is read before the status, so the error branch can parse it too.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            int status = response.getStatusLine().getStatusCode();
            LineNoticeConsts.LOG.debug("getData " + url + " " + status);
            if (status == 200) {
                return new NoticeApiResultPack<T>(jsonHandler.fromJson(body));
            }
            // A non-200 body that is not JSON throws here and reaches the catch below as a
            // SERVER_ERROR carrying the exception text.
            NoticeErrorDto error = new NoticeErrorDto(new JSONObject(body));
            return new NoticeApiResultPack<T>(new NoticeException(NoticeException.Type.SERVER_ERROR,
                    error.getErrorCode() + " " + error.getErrorMessage()));
        } catch (Exception e) {
            LineNoticeConsts.LOG.debug("getData " + url, e);
            return new NoticeApiResultPack<T>(new NoticeException(NoticeException.Type.SERVER_ERROR, e.toString()));
        } finally {
            // Releases the entity on every path, including the returns above. response stays null
            // when the get itself threw.
            if (response != null) {
                SimpleHttpClient.consumeContent(response.getEntity());
            }
        }
    }

    /**
     * Query order is: device and module fields, then setParams/addParam entries, then the config
     * extras. Values are URL-encoded as UTF-8 and keys are not. A null value is sent as the text
     * "null".
     */
    private String makeQuery() throws Exception {
        Map<String, String> query = new LinkedHashMap<String, String>();
        // The app version is sent as three parts and the platform version as two. For example,
        // "2.10.3b" gives "2.10.3" and "4.4.2" gives "4.4".
        query.put(ApiHelper.PARAM_APP_VER, VersionUtil.getNormalizedVersion(DeviceUtil.getAppVer(), 3));
        query.put(ApiHelper.PARAM_PLATFORM_VER, VersionUtil.getNormalizedVersion(DeviceUtil.getPlatformVer(), 2));
        query.put(ApiHelper.PARAM_DEVICE, DeviceUtil.getDevice());
        query.put(ApiHelper.PARAM_LANGUAGE, LineNoticeConfig.getLanguage());
        query.put(ApiHelper.PARAM_COUNTRY, LineNoticeConfig.getCountry());
        query.put(ApiHelper.PARAM_USERHASH, ApiHelper.makeUserHash());
        // Both stay 0 until a server time or a revision has been saved.
        query.put(ApiHelper.PARAM_TIMESTAMP, String.valueOf(NoticePreference.loadLong("notice_server_timestamp", 0L)));
        query.put("lastRv", String.valueOf(NoticePreference.loadLong("notice_last_revision", 0L)));
        query.put(ApiHelper.PARAM_ISNEWLY, String.valueOf(LineNoticeConfig.isNewly()));
        query.putAll(params);
        if (LineNoticeConfig.getExtras() != null) {
            query.putAll(LineNoticeConfig.getExtras());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> each : query.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(each.getKey()).append('=').append(URLEncoder.encode(String.valueOf(each.getValue()), "UTF-8"));
        }
        return text.toString();
    }
}
