/*
 * Holds the module's settings in static volatile fields that other classes read; ApiHelper, for
 * example, builds hosts, paths, the user agent and the user hash from the phase, domain, app id,
 * language, country and user id kept here. Call init or setContext first: getContext throws when
 * no context is set, and without one deleteDataIfConfigChanged stores nothing. Language, country
 * and the user hash are also saved in NoticePreference, and a change from a non-empty saved value
 * deletes local notification data. Notification, board and app-info settings are passed straight
 * through to NotificationConfig, BoardConfig, BoardManager and AppInfoConfig.
 */
package jp.quatenex.common.android.notice;

import android.content.Context;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.appinfo.AppInfoConfig;
import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.BoardManager;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.notification.NotificationConfig;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.util.LanguageUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * 모듈내 환경 설정을 위한 클래스
 */
public class LineNoticeConfig {

    /**
     * Holds the application context, never the caller's own object, because setContext stores
     * getApplicationContext() of what it receives.
     */
    private static volatile Context context;

    private static volatile boolean debug = false;

    /**
     * REAL matches no named case in the ApiHelper host switches, so it takes their default branch
     * and gets the production hosts.
     */
    private static volatile LineNoticePhase phase = LineNoticePhase.REAL;

    /**
     * ApiHelper checks only for LINE, so LINE3RD and any other domain select the LAN3RD host
     * constants.
     */
    private static volatile LineNoticeDomain domain = LineNoticeDomain.LINE3RD;

    /**
     * Formatted into nearly every ApiHelper path and hashed together with the user id, so it
     * should be set before URLs are built or setUserId is called.
     */
    private static volatile String appId = "";

    private static volatile String defaultLanguage = "";

    /**
     * An empty string means not yet resolved; getLanguage and getCountry fill these lazily from
     * LanguageUtil.
     */
    private static volatile String language = "";

    private static volatile String country = "";

    /** 마켓 코드*/
    private static volatile String marketCode = LineNoticeConsts.MARKET_CODE_GOOGLE;

    /** 사용자 아이디 */
    private static volatile String userId = "";

    /** 최신 공지 필터 사용 여부 */
    private static volatile boolean isNewly = false;

    /** 통신 타임아웃 설정 */
    private static volatile int connectionTimeout = 20000;

    /**
     * Stays null until setListener or the first getListener call, which puts a logging-only
     * default in place.
     */
    private static volatile AbstractLineNoticeListener listener = null;

    /** 임의의 파라미터 */
    private static volatile Map<String, String> extras;

 // property 파일명
    private static volatile String propertyFile = "";

    /** 공지 리소스 */
    private static volatile String resPath = "line_notice_resources/";

    /** 리소스 */
    private static volatile LineNoticeResourceLoader resLoader;


    /**
     * Only forwards to setContext; it must run before anything that calls getContext.
     */
    public static final void init(Context applicationContext) {
        setContext(applicationContext);
    }

    /**
     * Logs and throws rather than returning null, so callers never get a null context.
     */
    public static final synchronized Context getContext() {
        if (context == null) {
            String errmsg = "LineNoticeConfig context is null";
            LineNoticeConsts.LOG.error(errmsg);
            throw new RuntimeException(errmsg);
        }
        return context;
    }

    /**
     * A null argument is ignored, so an earlier context stays in place.
     */
    public static final synchronized void setContext(Context context) {
        if (context != null) {
            LineNoticeConfig.context = context.getApplicationContext();
        }
    }

    /**
     * Wraps the plain two-callback listener in the adapter; the two extra callbacks of
     * AbstractLineNoticeListener then do nothing.
     */
    public static final synchronized void setListener(LineNoticeListener listener) {
        setListener(new LineNoticeDefaultListener(listener));
    }

    public static final synchronized void setListener(AbstractLineNoticeListener listener) {
        LineNoticeConfig.listener = listener;
    }

    /**
     * Fills the field lazily with an adapter whose callbacks only write debug logs, so callers
     * always get a non-null listener.
     */
    public static final AbstractLineNoticeListener getListener() {
        if (listener == null) {
            listener = new LineNoticeDefaultListener(new LineNoticeListener() {
                @Override
                public void onShowBanner(NotificationData data) {
                    LineNoticeConsts.LOG.debug("onShowBanner of module default listener");
                }

                @Override
                public void onReceiveAppLink(String url) {
                    LineNoticeConsts.LOG.debug("onReceiveAppLink of module default listener");
                }
            });
        }
        return listener;
    }


    public static final boolean isDebug() {
        return debug;
    }

    public static final void setDebug(boolean isDebug) {
        LineNoticeConfig.debug = isDebug;
    }

    public static LineNoticePhase getPhase() {
        return phase;
    }

    public static void setPhase(LineNoticePhase phase) {
        LineNoticeConfig.phase = phase;
    }

    public static LineNoticeDomain getDomain() {
        return domain;
    }

    public static void setDomain(LineNoticeDomain domain) {
        LineNoticeConfig.domain = domain;
    }

    /**
     * Unlike setLanguage, setting the default language saves nothing and never deletes data.
     */
    public static String getDefaultLanguage() {
        if (StringUtils.isEmpty(defaultLanguage)) {
            setDefaultLanguage(LanguageUtil.getLanguageCode());
        }
        return defaultLanguage;
    }

    public static void setDefaultLanguage(String defaultLanguage) {
        LineNoticeConfig.defaultLanguage = defaultLanguage;
    }

    /**
     * The lazy fill goes through setLanguage, so the first read also saves pref_lang and can
     * delete local data if the saved language differs.
     */
    public static String getLanguage() {
        if (StringUtils.isEmpty(language)) {
            setLanguage(LanguageUtil.getLanguageCode());
        }
        return language;
    }

    /**
     * With "ja" saved, setLanguage("en") deletes local notification data; "JA" does not, because
     * the comparison ignores case.
     */
    public static void setLanguage(String language) {
        LineNoticeConfig.language = language;
        deleteDataIfConfigChanged("pref_lang", language);
    }

    public static String getCountry() {
        if (StringUtils.isEmpty(country)) {
            setCountry(LanguageUtil.getCountryCode());
        }
        return country;
    }

    /**
     * Works like setLanguage, with the saved value kept under pref_country.
     */
    public static void setCountry(String country) {
        LineNoticeConfig.country = country;
        deleteDataIfConfigChanged("pref_country", country);
    }

    public static String getMarketCode() {
        return marketCode;
    }

    public static void setMarketCode(String marketCode) {
        LineNoticeConfig.marketCode = marketCode;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        LineNoticeConfig.appId = appId;
    }

    /**
     * Returns the same map reference passed to setExtras, or null if setExtras was never called.
     */
    public static Map<String, String> getExtras() {
        return extras;
    }

    public static void setExtras(Map<String, String> extras) {
        LineNoticeConfig.extras = extras;
    }

        /**
         * SharedPreferences에 userId를 저장하고, userHash를 다시 만들어서 저장합니다.
         * @param userId - sha1로 해시화 할 userId
         */
        public static void setUserId(String userId) {

            // Assigned before setUserHash because makeUserHash reads the id through getUserId.
            LineNoticeConfig.userId = userId;
            NoticePreference.saveString("pref_user_id", "");

            // user id 변경에 따른 SP 정보 변경
            setUserHash();
        }

        /**
         * SharedPreferences에 userHash를 저장합니다.
         */
        public static void setUserHash() {
            // With a user id set, makeUserHash returns SHA1(userId + appId); with none, it returns
            // the saved pref_user_hash, so nothing changes. Example: no saved hash gives
            // "unknown", which is saved; a later setUserId("u1") gives a real hash that differs
            // from "unknown", so local data is deleted.
            String userHash = ApiHelper.makeUserHash();
            deleteDataIfConfigChanged("pref_user_hash", userHash);
        }

        public static String getUserId() {

            return userId;
        }

        /**
         * 환경설정값이 변경됨에 따라 필요한 로컬 데이터 삭제하는 메소드
         * @param key - SP에 저장된 항목
         * @param value - key에 해당하는 값
         */
        private static void deleteDataIfConfigChanged(String key, String value) {

            try {

                // getContext throws when no context is set. Before init the new value therefore
                // lives only in the static field and no data is deleted.
                getContext();
            }
            catch (Exception e1) {

                return;
            }

            // The old value must be read before the save on the next line overwrites it.
            String oldValue = NoticePreference.loadString(key, "");
            NoticePreference.saveString(key, value);

            // An empty old value, as on first use, is only recorded and never triggers a deletion.
            if (StringUtils.isNotEmpty(oldValue)) {
                if (!oldValue.equalsIgnoreCase(value)) {
                    NotificationDataManager.deleteLocalData();
                }
            }
        }

        /**
         * Once set, this loader takes priority over every class-loader lookup in
         * getResourceAsStream.
         */
        public static void setResourceLoader(LineNoticeResourceLoader resourceLoader) {

            LineNoticeConfig.resLoader = resourceLoader;
        }


        /**
         * 모듈내에서 사용하는 리소스 파일을 로드합니다.
         */
        public static InputStream getResourceAsStream(String path) {

            // 1. 설정값이 있으면 리소스를 로드합니다.
            LineNoticeResourceLoader loader = resLoader;
            if (loader != null) {
                // The loader's result is returned as is, even null, with no fallback to the class
                // loader.
                return loader.getResourceAsStream(path);
            }

            // 2. 내부 리소스를 사용합니다.
            Context context = LineNoticeConfig.context;

            // Reads the field directly instead of calling getContext, so there is no exception
            // before init; it falls back to this class's loader instead.
            if (context != null)
                return context.getClassLoader().getResourceAsStream(path);
            else
                return LineNoticeConfig.class.getClassLoader().getResourceAsStream(path);
        }

        public static void setStartup(boolean startup) {

            NotificationConfig.setStartup(startup);
        }

        public static void setPollingInterval(long pollingIntervalMinute) {

            // Minutes are passed on unchanged, with no minimum clamp like the one on the cache
            // intervals below.
            NotificationConfig.setPollingInterval(pollingIntervalMinute);
        }

        public static void setNotificationOrientation(int orientation) {

            NotificationConfig.setOrientation(orientation);
        }

        public static int getNotificationOrientation() {

            return NotificationConfig.getOrientation();
        }

        public static void setNotificationActivity(Class<?> activityClass) {

            NotificationConfig.setNotificationActivity(activityClass);
        }


        /**
         * 메시지 삭제
         */
        public static void clearNotificationData(Context context) {

            // 상태관련
            NoticePreference.remove("notice_last_revision");
            NoticePreference.remove("notice_local_timestamp");

            // 데이터
            NotificationPrefDBHelper prefDBHelper = new NotificationPrefDBHelper(context);
            // Uses the context argument, not the stored one; the revision and timestamp keys above
            // are removed together with the table.
            prefDBHelper.deleteTable();
        }

        public static void setBoardInfo(BoardInfo boardInfo) {

            BoardManager.setBoardInfo(boardInfo);
        }

        public static void setBoardActivity(Class<?> activityClass) {

            BoardConfig.setBoardActivity(activityClass);
        }

        public static void setBoardNewCountCacheInterval(long minute) {

            // Raises too-small values to MIN_CACHE_INTERVAL, so 0 or -5 become 1; there is no
            // upper bound.
            if (minute < LineNoticeConsts.MIN_CACHE_INTERVAL)
                minute = LineNoticeConsts.MIN_CACHE_INTERVAL;

            BoardConfig.setNewCountCacheInterval(minute);
        }

        public static void setBoardOrientation(int orientation) {

            BoardConfig.setOrientation(orientation);
        }

        public static int getBoardOrientation() {

            return BoardConfig.getOrientation();
        }

        public static List<String> getValidUserHosts() {

            return BoardConfig.getValidUserHosts();
        }

        public static void addValidUserHost(String host) {

            BoardConfig.addValidUserHost(host);
        }

        public static void setAppInfoCacheInterval(long minute) {

            // Same clamp as the board interval, and it also logs the minimum at debug level.
            if (minute < LineNoticeConsts.MIN_CACHE_INTERVAL) {
                minute = LineNoticeConsts.MIN_CACHE_INTERVAL;
                LineNoticeConsts.LOG.debug("min interval "+LineNoticeConsts.MIN_CACHE_INTERVAL);
            }

            AppInfoConfig.setCacheInterval(minute);
        }

        public static long getAppInfoCacheInterval() {

            return AppInfoConfig.getCacheInterval();
        }

        /**
         * Removes the cached app info and its timestamp as a pair.
         */
        public static void clearAppInfoData() {

            // 앱 정보 삭제
            NoticePreference.remove("app_info");

            // 앱 정보 타임스탬프 삭제
            NoticePreference.remove("appInfo_timestamp");
        }

        public static void setPropertyFile(String propertyFile) {
            LineNoticeConfig.propertyFile = propertyFile;

        }

        public static String getPropertyFile() {

            return LineNoticeConfig.propertyFile;
        }

        public static void setIsNewly(boolean newly) {

            isNewly = newly;
        }

        public static boolean isNewly() {

            return isNewly;
        }

        /**
         * Only stored here; getResourceAsStream does not prefix paths with it.
         */
        public static void setResPath(String resPath) {
            LineNoticeConfig.resPath = resPath;
        }

        public static String getResPath() {

            return resPath;
        }

        /**
         *  통신 타임아웃
         */
        public static int getConnectionTimeout() {
            return connectionTimeout;
        }

        public static void setConnectionTimeout(int connectionTimeout) {
            LineNoticeConfig.connectionTimeout = connectionTimeout;

        }

    /**
     * Adapter from LineNoticeListener to AbstractLineNoticeListener: it forwards onReceiveAppLink
     * and onShowBanner and leaves the other two callbacks empty.
     */
    private static class LineNoticeDefaultListener extends AbstractLineNoticeListener {

        /** 대응 리스너 */
        LineNoticeListener listener = null;

        public LineNoticeDefaultListener(LineNoticeListener listener) {

            this.listener = listener;
        }

        @Override
        public void onReceiveAppLink(String appLinkUrl) {

            // The wrapped listener may be null; the callback is then dropped instead of throwing.
            if (listener != null)
                listener.onReceiveAppLink(appLinkUrl);
        }

        @Override
        public void onShowBanner(NotificationData data) {

            if (listener != null)
                listener.onShowBanner(data);
        }

        @Override
        public void onFinishShowNotifications() {

            // nothing to do
        }

        @Override
        public void onMoveTaskToBack() {

        }
    }
}
