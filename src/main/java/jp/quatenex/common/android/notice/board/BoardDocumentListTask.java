package jp.quatenex.common.android.notice.board;

import android.os.AsyncTask;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.control.UnifiedDataGetter;

import org.json.JSONObject;

/**
 * Fetches one page of a board's document list, from nextSeq on.
 */
public class BoardDocumentListTask extends AsyncTask<Void, Void, NoticeCallbackResult<DocumentList>> {

    private final String category;

    private final long nextSeq;

    private final LineNoticeCallback<DocumentList> callback;

    /**
     * An AsyncTask runs only once, so each page needs a new instance.
     */
    public BoardDocumentListTask(String category, long nextSeq, LineNoticeCallback<DocumentList> callback) {
        this.category = category;
        this.nextSeq = nextSeq;
        this.callback = callback;
    }

    @Override
    protected NoticeCallbackResult<DocumentList> doInBackground(Void... params) {
        // Runs off the main thread, with a fresh getter for every run.
        UnifiedDataGetter<DocumentList> getter = new UnifiedDataGetter<DocumentList>();
        getter.setJsonHandler(new NoticeJsonHandler<DocumentList>(new NoticeJsonHandler.Parser<DocumentList>() {
            @Override
            public DocumentList parse(JSONObject json) {
                return new DocumentList(json);
            }
        }));
        // Sent as decimal text; for example 120 becomes "120".
        getter.addParam("nextSeq", String.valueOf(nextSeq));
        NoticeApiResultPack<DocumentList> pack = getter.getData(ApiHelper.getBoardDocumentListUrl(category));
        // A failed call becomes an error result; otherwise the parsed data is wrapped, even when
        // it is null.
        return pack.isFail() ? new NoticeCallbackResult<DocumentList>(pack.getError())
                : new NoticeCallbackResult<DocumentList>(pack.getData());
    }

    @Override
    protected void onPostExecute(NoticeCallbackResult<DocumentList> result) {
        // Runs on the main thread. With no callback, the result is dropped.
        if (callback != null) {
            callback.onResult(result.isSuccess(), result);
        }
    }
}
