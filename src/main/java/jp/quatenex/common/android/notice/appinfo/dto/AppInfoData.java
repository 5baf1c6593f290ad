package jp.quatenex.common.android.notice.appinfo.dto;

import org.json.JSONObject;

/**
 * The application information of the notice server. Keeps the server's JSON, which toString() gives back.
 */
public class AppInfoData {

    /**
     * A null json is accepted here and only fails later, in toString().
     */
    private final JSONObject json;

    public AppInfoData(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
