package jp.quatenex.common.android.notice.board.model;

/**
 * Board settings that the application hands to BoardManager.
 */
public class BoardInfo {
}
