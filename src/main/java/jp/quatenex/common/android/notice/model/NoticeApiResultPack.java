package jp.quatenex.common.android.notice.model;

/**
 * Result of one server call: the parsed data or the error.
 */
public class NoticeApiResultPack<T> {

    private final T data;

    private final NoticeException error;

    /**
     * Null data still counts as success; isFail() looks only at error.
     */
    public NoticeApiResultPack(T data) {
        this.data = data;
        this.error = null;
    }

    /**
     * A null error makes this a success with null data.
     */
    public NoticeApiResultPack(NoticeException error) {
        this.data = null;
        this.error = error;
    }

    public boolean isFail() {
        return error != null;
    }

    public NoticeException getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
