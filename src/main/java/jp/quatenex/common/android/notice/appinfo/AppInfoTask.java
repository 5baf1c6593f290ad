package jp.quatenex.common.android.notice.appinfo;

import android.os.AsyncTask;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.control.UnifiedDataGetter;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONObject;

/**
 * The application info: the stored copy while it is fresh (AppInfoConfig's interval), else fetched and
 * stored.
 */
public class AppInfoTask extends AsyncTask<Void, Void, NoticeCallbackResult<AppInfoData>> {

    private final LineNoticeCallback<AppInfoData> callback;

    public AppInfoTask(LineNoticeCallback<AppInfoData> callback) {
        this.callback = callback;
    }

    @Override
    protected NoticeCallbackResult<AppInfoData> doInBackground(Void... params) {
        // A fresh stored copy ends the task without a network call.
        AppInfoData cached = NoticePreference.getValidPrefAppInfo(true);
        if (cached != null) {
            return new NoticeCallbackResult<AppInfoData>(cached);
        }
        UnifiedDataGetter<AppInfoData> getter = new UnifiedDataGetter<AppInfoData>();
        getter.setJsonHandler(new NoticeJsonHandler<AppInfoData>(new NoticeJsonHandler.Parser<AppInfoData>() {
            @Override
            public AppInfoData parse(JSONObject json) {
                return new AppInfoData(json);
            }
        }));
        // Runs on the background thread, where the blocking fetch is allowed.
        NoticeApiResultPack<AppInfoData> pack = getter.getData(ApiHelper.getAppInfoUrl());
        if (pack.isFail()) {
            return new NoticeCallbackResult<AppInfoData>(pack.getError());
        }
        // Only a successful fetch is stored; a failure leaves the old copy untouched.
        NoticePreference.updateAppInfo(pack.getData());
        return new NoticeCallbackResult<AppInfoData>(pack.getData());
    }

    @Override
    protected void onPostExecute(NoticeCallbackResult<AppInfoData> result) {
        // Runs on the main thread; with a null callback the result is dropped.
        if (callback != null) {
            callback.onResult(result.isSuccess(), result);
        }
    }
}
