package jp.quatenex.common.android.notice.board;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.BoardInfo;

/**
 * Opens board web pages: notice boards, help and terms, in BoardConfig's activity (URL in the extra
 * "url") or else in the browser.
 */
public class BoardManager {

    public static final String EXTRA_URL = "url";

    private static volatile BoardInfo boardInfo;

    public static void setBoardInfo(BoardInfo info) {
        boardInfo = info;
    }

    public static void showBoard(String category) {
        showBoardContent(category, null);
    }

    /**
     * documentId is the document of a notice board, or the terms id; help has none.
     */
    public static void showBoardContent(String category, String documentId) {
        String url;
        if (LineNoticeConsts.BOARD_CATEGORY_HELP.equals(category)) {
            // Help ignores documentId.
            url = ApiHelper.getBoardWebHelpUrl(false);
        } else if (LineNoticeConsts.BOARD_CATEGORY_TERMS.equals(category)) {
            url = ApiHelper.getBoardWebTermsUrl(documentId);
        } else {
            url = ApiHelper.getBoardWebUrl(category);
            if (documentId != null) {
                // For example, documentId "42" appends "/42" to the board URL. A null documentId
                // opens the board itself.
                url += "/" + documentId;
            }
        }
        LineNoticeConsts.LOG.debug("showBoard " + url);

        Context context = LineNoticeConfig.getContext();
        Class<?> activity = BoardConfig.getBoardActivity();
        Intent intent;
        if (activity != null) {
            // The page URL travels only in the EXTRA_URL extra; the activity must read it from
            // there.
            intent = new Intent(context, activity).putExtra(EXTRA_URL, url);
        } else {
            // If no app handles this URL, startActivity throws ActivityNotFoundException.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // Required because the context need not be an Activity, and starting an activity from any
        // other context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
