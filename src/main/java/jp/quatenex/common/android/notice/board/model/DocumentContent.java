package jp.quatenex.common.android.notice.board.model;

import org.json.JSONObject;

/**
 * One board document: {"id", "title", "content", "date"}. Keeps the server's JSON, which toString() gives back.
 */
public class DocumentContent {

    /**
     * A null json is accepted here and only fails later, in toString().
     */
    private final JSONObject json;

    public DocumentContent(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
