package jp.quatenex.common.android.notice.model;

/**
 * Server domain: LINE uses the main hosts, LINE3RD the external ones.
 */
public enum LineNoticeDomain {
    /**
     * Property files name these constants in any case, so renaming one changes the accepted
     * "domain" value.
     */
    LINE, LINE3RD
}
