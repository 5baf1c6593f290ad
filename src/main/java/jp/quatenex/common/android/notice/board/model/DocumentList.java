package jp.quatenex.common.android.notice.board.model;

import org.json.JSONObject;

/**
 * One page of a board's documents: {"documents": [...], "nextSeq": N}. Keeps the server's JSON, which toString() gives back.
 */
public class DocumentList {

    /**
     * A null json is accepted here and only fails later, in toString().
     */
    private final JSONObject json;

    public DocumentList(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
