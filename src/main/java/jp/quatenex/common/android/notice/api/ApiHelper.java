/*
 * Builds the module's server URLs, the user-agent string and the user hash from values in
 * LineNoticeConfig. Four host getters choose a hostname from the phase and the domain and add the
 * https prefix. Each URL builder appends a path template formatted with the app id and any
 * category or document id. getUserAgent joins module, app, device and locale details with
 * makeUserHash, and through LineNoticeConfig's lazy getters that can save language and country
 * settings.
 */
package jp.quatenex.common.android.notice.api;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.bo.SHA1;
import jp.quatenex.common.android.notice.commons.SimpleHttpClient;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;
import jp.quatenex.common.android.notice.util.VersionUtil;

/**
 * Every method is static and reads the shared settings in LineNoticeConfig at call time, so a
 * setting changed there applies to the next URL built.
 */
public class ApiHelper {

    /**
     * Added in front of each host returned by the four host getters.
     */
    public static final String PROTOCOL_HTTPS = "https://";

    /**
     * Hostnames are grouped by service (API, notice board, help, terms), by domain and by phase;
     * the LINE set has no sandbox entries.
     */
    public static final String DOMAIN_LAN3RD_ALPHA = "svc-ext.dev.example";

    public static final String DOMAIN_LAN3RD_BETA = "svc-ext.staging.example";

    public static final String DOMAIN_LAN3RD_REAL = "svc-ext.prod.example";

    public static final String DOMAIN_LAN3RD_SANDBOX = "svc-ext.test.example";

    public static final String DOMAIN_LAN3RD_NOTICE_ALPHA = "board-ext.dev.example";

    public static final String DOMAIN_LAN3RD_NOTICE_BETA = "board-ext.staging.example";

    public static final String DOMAIN_LAN3RD_NOTICE_REAL = "board-ext.prod.example";

    public static final String DOMAIN_LAN3RD_HELP_ALPHA = "support-ext.dev.example";

    public static final String DOMAIN_LAN3RD_HELP_BETA = "support-ext.staging.example";

    public static final String DOMAIN_LAN3RD_HELP_REAL = "support-ext.prod.example";

    public static final String DOMAIN_LAN3RD_HELP_SANDBOX = "support-ext.test.example";

    public static final String DOMAIN_LAN3RD_TERMS_ALPHA = "policy-ext.dev.example";

    public static final String DOMAIN_LAN3RD_TERMS_BETA = "policy-ext.staging.example";

    public static final String DOMAIN_LAN3RD_TERMS_REAL = "policy-ext.prod.example";

    public static final String DOMAIN_LAN3RD_TERMS_SANDBOX = "policy-ext.test.example";

    public static final String DOMAIN_LINE_ALPHA = "svc-main.dev.example";

    public static final String DOMAIN_LINE_BETA = "svc-main.staging.example";

    public static final String DOMAIN_LINE_REAL = "svc-main.prod.example";

    public static final String DOMAIN_LINE_NOTICE_ALPHA = "board-main.dev.example";

    public static final String DOMAIN_LINE_NOTICE_BETA = "board-main.staging.example";

    public static final String DOMAIN_LINE_NOTICE_REAL = "board-main.prod.example";

    public static final String DOMAIN_LINE_HELP_ALPHA = "support-main.dev.example";

    public static final String DOMAIN_LINE_HELP_BETA = "support-main.staging.example";

    public static final String DOMAIN_LINE_HELP_REAL = "support-main.prod.example";

    public static final String DOMAIN_LINE_TERMS_ALPHA = "policy-main.dev.example";

    public static final String DOMAIN_LINE_TERMS_BETA = "policy-main.staging.example";

    public static final String DOMAIN_LINE_TERMS_REAL = "policy-main.prod.example";

    public static final String PARAM_APP_VER = "appVer";

    public static final String PARAM_PLATFORM_VER = "platformVer";

    public static final String PARAM_DEVICE = "device";

    public static final String PARAM_LANGUAGE = "lang";

    public static final String PARAM_COUNTRY = "country";

    public static final String PARAM_USERHASH = "userHash";

    public static final String PARAM_TIMESTAMP = "timestamp";

    public static final String PARAM_ISNEWLY = "isNewly";

    public final static String PARAM_NEWTERM = "newTerm";


    /** 
     * url path: /v1/{service key}/{platform}/notification 
     */
    public static final String NOTIFICATION_URL = "/v1/%s/android/notification";

    /**
     * Example: phase REAL, domain LINE3RD, appId "abc" gives the https prefix, DOMAIN_LAN3RD_REAL
     * and "/v1/abc/android/notification".
     */
    public static String getNotificationUrl() {
       return getHost() + String.format(NOTIFICATION_URL, LineNoticeConfig.getAppId());
    }

    /** 게시판(공지) 웹 페이지 */
    public static final String BOARD_WEB_URL = "/%s/android/document/%s";

    /**
     * Uses the notice-board host, not the API host, and the path has no "/v1" part; category
     * "notice" gives "/abc/android/document/notice".
     */
    public static String getBoardWebUrl(String category) {

        return getNoticeBoardHost() + String.format(BOARD_WEB_URL, LineNoticeConfig.getAppId(), category);
    }

    /** 게시판(도움말) 웹 페이지, 모바일 - android sp, pc - android pc */
    public static final String BOARD_WEB_HELP_MOBILE_URL = "/%s/android/sp";

    public static final String BOARD_WEB_HELP_PC_URL = "/%s/android/pc";

    /**
     * The flag chooses the "pc" or the "sp" path suffix; both go to the help host.
     */
    public static String getBoardWebHelpUrl(boolean isPcVersion) {

        if (isPcVersion)
            return getHelpHost() + String.format(BOARD_WEB_HELP_PC_URL, LineNoticeConfig.getAppId());
        else
            return getHelpHost() + String.format(BOARD_WEB_HELP_MOBILE_URL, LineNoticeConfig.getAppId());
    }

 // 게시판(서비스 약관) 웹 페이지
    public static final String BOARD_WEB_TERMS_URL = "/%s/android/%s/sp";

    /**
     * The terms id goes between the platform and "sp", for example "/abc/android/t1/sp".
     */
    public static String getBoardWebTermsUrl(String termsId) {

        return getTermsHost() + String.format(BOARD_WEB_TERMS_URL, LineNoticeConfig.getAppId(), termsId);
    }

    /** 통합 API */
    public static final String UNIFIED_URL = "/v1/%s/android";

    public static String getUnifiedApiUrl() {

        // The base path only, "/v1/abc/android", with no resource segment after it.
        return getHost() + String.format(UNIFIED_URL, LineNoticeConfig.getAppId());
    }

    /** 게시판 - 글 갯수 확인 */
    public static final String BOARD_COUNT_URL = "/v1/%s/android/count/%s";

    public static String getBoardCountUrl(String category) {

        // Example: category "help" gives "/v1/abc/android/count/help" on the API host.
        return getHost() + String.format(BOARD_COUNT_URL, LineNoticeConfig.getAppId(), category);
    }

    /** 게시판 - 글 목록 */
    public static final String BOARD_DOCUMENT_LIST_URL = "/v1/%s/android/document/%s";

    public static String getBoardDocumentListUrl(String category) {

        return getHost() + String.format(BOARD_DOCUMENT_LIST_URL, LineNoticeConfig.getAppId(), category);
    }

    /** 게시판 - 글 상세 */
    public static final String BOARD_DOCUMENT_CONTENT_URL = "/v1/%s/android/document/%s/%s";

    public static String getBoardDocumentContentUrl(String category, String noticeId) {

        // The category comes before the notice id: "/v1/abc/android/document/notice/42".
        return getHost() + String.format(BOARD_DOCUMENT_CONTENT_URL, LineNoticeConfig.getAppId(), category, noticeId);
    }

    /** 로그 전송:애플리케이션별 1개 url */
    public static final String ERROR_LOG_URL = "/v1/log";

    /**
     * 에러 로그 전송 URL을 반환합니다.
     */
    public static String getErrorLogUrl() {

        // Has no app id in the path, so every app sends to the same log URL.
        return getHost() + ERROR_LOG_URL;
    }

    public static final String APPINFO_URL = "/v1/%s/android/app/external";

    public static String getAppInfoUrl() {

        // Example: appId "abc" gives "/v1/abc/android/app/external" on the API host.
        return getHost() + String.format(APPINFO_URL, LineNoticeConfig.getAppId());
    }


    /**
     * 환경에 따른 호스트 주소를 반환합니다.
     */
    public static String getHost() {

        String host = "";
        // The phase is read once, and the domain inside each branch; a null phase set through
        // setPhase(null) makes the switch throw NullPointerException.
        LineNoticePhase phase = LineNoticeConfig.getPhase();

        switch (phase) {
        case ALPHA:
            if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                host = DOMAIN_LINE_ALPHA;
            } else {
                host = DOMAIN_LAN3RD_ALPHA;
            }
            break;
        case BETA:
            if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                host = DOMAIN_LINE_BETA;
            } else {
                host = DOMAIN_LAN3RD_BETA;
            }
            break;
        // Sandbox ignores the domain and always uses the LAN3RD sandbox host.
        case SANDBOX:
            host = DOMAIN_LAN3RD_SANDBOX;
            break;
        // Covers REAL and any other phase not named above.
        default:
            if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                host = DOMAIN_LINE_REAL;
            } else {
                host = DOMAIN_LAN3RD_REAL;
            }
            break;
        }

        return PROTOCOL_HTTPS + host;
    }

    public static String getNoticeBoardHost() {

        String host = "";
        LineNoticePhase phase = LineNoticeConfig.getPhase();

        switch (phase) {
            case ALPHA:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_NOTICE_ALPHA;
                } else {
                    host = DOMAIN_LAN3RD_NOTICE_ALPHA;
                }
                break;
            case BETA:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_NOTICE_BETA;
                } else {
                    host = DOMAIN_LAN3RD_NOTICE_BETA;
                }
                break;
            case SANDBOX:
                // There is no notice-board sandbox constant, so sandbox falls back to
                // DOMAIN_LAN3RD_SANDBOX, the API sandbox host.
                host = DOMAIN_LAN3RD_SANDBOX;
                break;
            default:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_NOTICE_REAL;
                } else {
                    host = DOMAIN_LAN3RD_NOTICE_REAL;
                }
                break;
        }

        return PROTOCOL_HTTPS + host;
    }

    public static String getHelpHost() {

        String host = "";
        LineNoticePhase phase = LineNoticeConfig.getPhase();

        switch (phase) {
            case ALPHA:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_HELP_ALPHA;
                } else {
                    host = DOMAIN_LAN3RD_HELP_ALPHA;
                }
                break;
            case BETA:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_HELP_BETA;
                } else {
                    host = DOMAIN_LAN3RD_HELP_BETA;
                }
                break;
            case SANDBOX:
                // Help has its own sandbox host, used whatever the domain.
                host = DOMAIN_LAN3RD_HELP_SANDBOX;
                break;
            default:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_HELP_REAL;
                } else {
                    host = DOMAIN_LAN3RD_HELP_REAL;
                }
                break;
        }

        return PROTOCOL_HTTPS + host;
    }

    public static String getTermsHost() {

        String host = "";
        LineNoticePhase phase = LineNoticeConfig.getPhase();

        switch (phase) {
            case ALPHA:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_TERMS_ALPHA;
                } else {
                    host = DOMAIN_LAN3RD_TERMS_ALPHA;
                }
                break;
            case BETA:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_TERMS_BETA;
                } else {
                    host = DOMAIN_LAN3RD_TERMS_BETA;
                }
                break;
            case SANDBOX:
                // Terms also has its own sandbox host, used whatever the domain.
                host = DOMAIN_LAN3RD_TERMS_SANDBOX;
                break;
            default:
                if (LineNoticeConfig.getDomain() == LineNoticeDomain.LINE) {
                    host = DOMAIN_LINE_TERMS_REAL;
                } else {
                    host = DOMAIN_LAN3RD_TERMS_REAL;
                }
                break;
        }

        return PROTOCOL_HTTPS + host;
    }

    /**
     * 공지 사용자 에이젼트를 반환합니다.
     * @return 공지 사용자 에이젼트
     */
    public static String getUserAgent() {

        StringBuilder userAgent = new StringBuilder();
        // The module name is added before the try, so the result is never empty even if every
        // later step fails.
        userAgent.append(LineNoticeConsts.MODULE_NAME);
        // An exception stops the appending, and the partial string is still returned; a failure
        // while reading the app version leaves "LAN/<ver> (abc" with no closing parenthesis.
        try {
            userAgent.append("/").append(DeviceUtil.getModuleVer());
            userAgent.append(" (");
            userAgent.append(LineNoticeConfig.getAppId());          // AppId
            // The app version is passed to VersionUtil.getNormalizedVersion with 3 and the
            // platform version with 2.
            userAgent.append("; ").append(VersionUtil.getNormalizedVersion(DeviceUtil.getAppVer(), 3));             // App Ver
            userAgent.append("; ").append(LineNoticeConsts.PLATFORM);    // Platform
            userAgent.append("; ").append(VersionUtil.getNormalizedVersion(DeviceUtil.getPlatformVer(), 2));      // Platform Ver
            userAgent.append("; ").append(DeviceUtil.getDevice());   // Device
            userAgent.append("; ").append(LineNoticeConfig.getMarketCode());      // MarketCode
            // getLanguage and getCountry may resolve and save values on first use, which can
            // delete local notification data while the user agent is being built.
            userAgent.append("; ").append(LineNoticeConfig.getLanguage());        // Language Code
            userAgent.append("; ").append(LineNoticeConfig.getCountry());         // Country Code
            // The hash is worked out again on every call, not read from a cache.
            userAgent.append("; ").append(makeUserHash());                        // userHash
            userAgent.append(")");
        } catch (Exception e) {
            // nothing to do
        }
        return userAgent.toString();
    }

    /**
     * httpClient 객체의 사용자 에이젼트가 유효한지 확인합니다.
     * @param httpClient 체크할 httpClient 객체
     * @return 모듈 UA 포함 여부
     */
    public static boolean isValidUserAgent(SimpleHttpClient httpClient) {

        // Stays false when the client is null, the parameter is missing or empty, or the agent
        // does not contain the app id.
        boolean flag = false;

        if (httpClient != null) {
            // Reads the agent from the client's "http.useragent" parameter, not from a request
            // header.
            Object obj = httpClient.getHttpParams().getParameter("http.useragent");

            if (obj == null) {
                LineNoticeConsts.LOG.debug("isValidUserAgent param null");
            }
            else {
                String userAgent = obj.toString();

                // Only a substring check: any agent that contains the app id anywhere passes.
                if (!StringUtils.isEmpty(userAgent) && userAgent.contains(LineNoticeConfig.getAppId())) {
                    flag = true;
                }
                else {
                    LineNoticeConsts.LOG.debug("isValidUserAgent false");
                }
            }
        }

        return flag;
    }

    /**
     * 사용자 단말 식별을 위한 해시값을 반환합니다. L.A.N. 서버에서 사용
     * @return 사용자 해시
     */
    public static String makeUserHash() {

        String appId = LineNoticeConfig.getAppId();

        // 1. 아이디 처리
        String userId = LineNoticeConfig.getUserId();
        String userHash = "";

        // 2. 사용자 아이디 없는 경우 userHash를 저장된 값을 사용
        if (StringUtils.isEmpty(userId)) {
            // With no user id, the hash last saved by LineNoticeConfig.setUserHash is reused.
            userHash = NoticePreference.loadString("pref_user_hash", "");
        // 3. 사용자 아이디 있으면 해시로 변경한 값 사용
        } else {
            // Id and app id are joined with no separator: userId "u1" and appId "abc" hash
            // "u1abc".
            String sha1 = SHA1.getSHA1(userId + appId);
            // A null digest leaves the hash empty, so the unknown fallback below applies.
            if (sha1 != null) {
                userHash = sha1;
            }
        }

        // 4. 해쉬 값이 없으면 unknown을 사용
        if (StringUtils.isEmpty(userHash)) {
            // The fallback "unknown" is returned and is then saved by setUserHash as the stored
            // hash.
            userHash = LineNoticeConsts.USER_HASH_UNKNOWN;
        }
        return userHash;
    }
}
