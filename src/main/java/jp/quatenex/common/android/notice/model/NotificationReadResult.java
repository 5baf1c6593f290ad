package jp.quatenex.common.android.notice.model;

/**
 * How a notice was answered: LATER shows it again, DONT_SHOW_AGAIN never again.
 */
public enum NotificationReadResult {
    /**
     * OK answers with null rather than either value.
     */
    LATER, DONT_SHOW_AGAIN
}
