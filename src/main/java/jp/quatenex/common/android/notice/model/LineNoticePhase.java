package jp.quatenex.common.android.notice.model;

/**
 * Server phase; ApiHelper picks the hosts by it.
 */
public enum LineNoticePhase {
    /**
     * Property files name these constants in any case, so renaming one changes the accepted
     * "phase" value.
     */
    ALPHA, BETA, REAL, SANDBOX
}
