package jp.quatenex.common.android.notice.board.model;

import org.json.JSONObject;

/**
 * New-document count of a board category: {"category": ..., "count": N}. Keeps the server's JSON, which toString() gives back.
 */
public class BoardNewCount {

    /**
     * A null json is accepted here and only fails later, in toString().
     */
    private final JSONObject json;

    public BoardNewCount(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
