package jp.quatenex.common.android.notice.board;

import android.os.AsyncTask;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.control.UnifiedDataGetter;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONObject;

/**
 * The new-document count of a board: the stored count while it is fresh (BoardConfig's interval), else
 * fetched and stored.
 */
public class BoardNewDocumentCountTask extends AsyncTask<Void, Void, NoticeCallbackResult<BoardNewCount>> {

    private final String category;

    private final LineNoticeCallback<BoardNewCount> callback;

    public BoardNewDocumentCountTask(String category, LineNoticeCallback<BoardNewCount> callback) {
        this.category = category;
        this.callback = callback;
    }

    @Override
    protected NoticeCallbackResult<BoardNewCount> doInBackground(Void... params) {
        // A fresh stored count skips the network entirely.
        BoardNewCount cached = NoticePreference.getValidPrefNewCount(category, true);
        if (cached != null) {
            return new NoticeCallbackResult<BoardNewCount>(cached);
        }
        UnifiedDataGetter<BoardNewCount> getter = new UnifiedDataGetter<BoardNewCount>();
        getter.setJsonHandler(new NoticeJsonHandler<BoardNewCount>(new NoticeJsonHandler.Parser<BoardNewCount>() {
            @Override
            public BoardNewCount parse(JSONObject json) {
                return new BoardNewCount(json);
            }
        }));
        NoticeApiResultPack<BoardNewCount> pack = getter.getData(ApiHelper.getBoardCountUrl(category));
        if (pack.isFail()) {
            // On failure the stored count is left as it was.
            return new NoticeCallbackResult<BoardNewCount>(pack.getError());
        }
        // Stored before it is returned, so calls within the interval get this value without
        // fetching.
        NoticePreference.updateBoardNewCount(category, pack.getData());
        return new NoticeCallbackResult<BoardNewCount>(pack.getData());
    }

    @Override
    protected void onPostExecute(NoticeCallbackResult<BoardNewCount> result) {
        // Runs on the main thread. With no callback, the result is dropped.
        if (callback != null) {
            callback.onResult(result.isSuccess(), result);
        }
    }
}
