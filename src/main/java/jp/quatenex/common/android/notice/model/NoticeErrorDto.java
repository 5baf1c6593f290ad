package jp.quatenex.common.android.notice.model;

import org.json.JSONObject;

/**
 * Error body of the notice server: {"errorCode": ..., "errorMessage": ...}.
 */
public class NoticeErrorDto {

    private final String errorCode;

    private final String errorMessage;

    public NoticeErrorDto(JSONObject json) {
        // A missing key gives an empty string, never null.
        errorCode = json.optString("errorCode");
        errorMessage = json.optString("errorMessage");
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
