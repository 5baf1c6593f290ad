package jp.quatenex.common.android.notice.model;

/**
 * Error of a notice call, by type.
 */
public class NoticeException extends Exception {

    private static final long serialVersionUID = 1L;

    public enum Type {
        ILLEGAL_PARAMETER, SERVER_ERROR, NO_DATA
    }

    private final Type type;

    public NoticeException(Type type) {
        // The message defaults to the type name, for example "NO_DATA".
        this(type, type.name());
    }

    public NoticeException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
