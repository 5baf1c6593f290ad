package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

/**
 * Receives the result of an asynchronous notice call on the main thread.
 */
public interface LineNoticeCallback<T> {

    /**
     * result carries the data on success and the error otherwise.
     */
    void onResult(boolean isSuccess, NoticeCallbackResult<T> result);
}
