package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.commons.LogObject;

/**
 * Interval values here are in minutes.
 */
public class LineNoticeConsts {


    public static final String MODULE_NAME = "LAN";

    /** 로그 출력을 위한 태그명 */
    public static final String LOG_TAG = "LAN";

    /** 구글 마켓 코드 */
    public static final String MARKET_CODE_GOOGLE = "googleplay";

    public static final String PACKAGE_NAME_PLAYSTORE = "com.android.vending";

    /** 플랫폼명 */
    public static final String PLATFORM = "android";

    /** 동작 시 기본 폴링간격(분단위) */
    public final static long DEFAULT_POLL_INTERVAL_MINUTE = 10;

    /** 공지 최소 간격(분단위) */
    public final static long MIN_POLL_INTERVAL_MINUTE = 1;

    /** 기본 캐시 간격(분) */
    public final static long DEFAULT_CACHE_INTERVAL = 60;

    /** 최소 캐시 간격(분) */
    public final static long MIN_CACHE_INTERVAL = 1;

    /** 프로퍼티 버전명 */
    public static final String PROPERTIES_VERSION_NAME = "version";

    /** Unknown 값 */
    public static final String USER_HASH_UNKNOWN = "unknown";

    /** 게시판 항목 help */
    public static final String BOARD_CATEGORY_HELP = "help";

    /** 게시판 항목 notice */
    public static final String BOARD_CATEGORY_NOTICE = "notice";

    /** 게시판 항목 약관 */
    public static final String BOARD_CATEGORY_TERMS = "terms";

    /** 모듈 버전 */
    public static final String LAN_MODULE_VER = "0.3.5";

    /** 공지 LOG */
    public static final LogObject LOG = new LogObject(LineNoticeConsts.MODULE_NAME);

}
