package jp.quatenex.common.android.notice.board;

import android.os.AsyncTask;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.control.UnifiedDataGetter;

import org.json.JSONObject;

/**
 * Fetches one document of a board.
 */
public class BoardDocumentContentTask extends AsyncTask<Void, Void, NoticeCallbackResult<DocumentContent>> {

    private final String category;

    private final String documentId;

    private final LineNoticeCallback<DocumentContent> callback;

    /**
     * An AsyncTask runs only once, so each fetch needs a new instance.
     */
    public BoardDocumentContentTask(String category, String documentId, LineNoticeCallback<DocumentContent> callback) {
        this.category = category;
        this.documentId = documentId;
        this.callback = callback;
    }

    @Override
    protected NoticeCallbackResult<DocumentContent> doInBackground(Void... params) {
        // Runs off the main thread, with a fresh getter for every run.
        UnifiedDataGetter<DocumentContent> getter = new UnifiedDataGetter<DocumentContent>();
        getter.setJsonHandler(new NoticeJsonHandler<DocumentContent>(new NoticeJsonHandler.Parser<DocumentContent>() {
            @Override
            public DocumentContent parse(JSONObject json) {
                return new DocumentContent(json);
            }
        }));
        NoticeApiResultPack<DocumentContent> pack = getter.getData(ApiHelper.getBoardDocumentContentUrl(category, documentId));
        // A failed call becomes an error result; otherwise the parsed data is wrapped, even when
        // it is null.
        return pack.isFail() ? new NoticeCallbackResult<DocumentContent>(pack.getError())
                : new NoticeCallbackResult<DocumentContent>(pack.getData());
    }

    @Override
    protected void onPostExecute(NoticeCallbackResult<DocumentContent> result) {
        // Runs on the main thread. With no callback, the result is dropped.
        if (callback != null) {
            callback.onResult(result.isSuccess(), result);
        }
    }
}
