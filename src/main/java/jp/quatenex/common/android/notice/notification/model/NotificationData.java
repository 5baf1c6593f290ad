package jp.quatenex.common.android.notice.notification.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice of the server. Equal by id; keeps its JSON for the local store.
 */
public class NotificationData {

    /** A notice shown in the notice screen. */
    public static final String TYPE_POPUP = "popup";

    /** A popup that is also shown by polling, at once. */
    public static final String TYPE_IMMEDIATELY = "immediately";

    /** A notice handed to the listener's onShowBanner. */
    public static final String TYPE_BANNER = "banner";

    private final JSONObject json;

    /**
     * Throws JSONException when "id" is missing or not a number, so every instance has an id. The
     * given object is kept, so later changes to it show in every getter.
     */
    public NotificationData(JSONObject json) throws JSONException {
        json.getLong("id");
        this.json = json;
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getType() {
        // A notice with no type counts as a popup.
        return json.optString("type", TYPE_POPUP);
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getLink() {
        return json.optString("link");
    }

    /** Opening time, epoch ms. */
    public long getOpen() {
        // A missing open time is 0, so the notice is open from the start.
        return json.optLong("open", 0L);
    }

    /** Closing time, epoch ms. */
    public long getClose() {
        // A missing close time is Long.MAX_VALUE, so the notice never closes.
        return json.optLong("close", Long.MAX_VALUE);
    }

    /** Whether the notice shows again after it was answered. */
    public boolean isRepeat() {
        return json.optBoolean("repeat", false);
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Two notices with the same id are equal even when their content differs.
        return (o instanceof NotificationData) && ((NotificationData) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the same way Long.hashCode does, which stays consistent with
        // equality by id.
        return (int) (getId() ^ (getId() >>> 32));
    }
}
