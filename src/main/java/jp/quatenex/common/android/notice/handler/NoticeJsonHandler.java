package jp.quatenex.common.android.notice.handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON reply of the notice server into its model with a Parser.
 */
public class NoticeJsonHandler<T> {

    /** Builds the model from the reply's JSON object. */
    public interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    private final Parser<T> parser;

    public NoticeJsonHandler(Parser<T> parser) {
        this.parser = parser;
    }

    /**
     * The reply must be a JSON object: an array or malformed text throws JSONException before the
     * parser runs.
     */
    public T fromJson(String json) throws JSONException {
        return parser.parse(new JSONObject(json));
    }
}
