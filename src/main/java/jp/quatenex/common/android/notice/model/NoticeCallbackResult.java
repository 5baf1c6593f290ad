package jp.quatenex.common.android.notice.model;

/**
 * What a LineNoticeCallback receives: the data, or the error.
 */
public class NoticeCallbackResult<T> {

    private final T data;

    private final NoticeException error;

    /**
     * Null data still counts as success; isSuccess() looks only at error.
     */
    public NoticeCallbackResult(T data) {
        this.data = data;
        this.error = null;
    }

    /**
     * A null error makes this a success with null data.
     */
    public NoticeCallbackResult(NoticeException error) {
        this.data = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public NoticeException getError() {
        return error;
    }
}
