/*
 * Invisible, full-screen pass-through activity for a tapped push notification. It reads the push
 * token, click URL and target activity class from its intent extras, and opens the URL when one is
 * given, otherwise the target activity. It then records the token, refreshes DeviceInfo, reports
 * the push run parsed from the token JSON and finishes itself.
 */
package com.veldetix.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.push.AFPushManager;
import com.veldetix.sdk.request.AFRequestManager;
import com.google.gson.Gson;

public class VeldeTixPushActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content is added to the window, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String token = getIntent().getStringExtra("ad_fresca_push_token");
        String url = getIntent().getStringExtra("ad_fresca_click_url");
        Class<?> targetClass = (Class<?>) getIntent().getSerializableExtra("ad_fresca_target_class");

        try {
            Intent intent;
            // A click URL takes precedence over the target class. If both are absent or
            // startActivity fails, the exception is only logged and the push is still reported.
            if(url != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                intent = new Intent(this, targetClass);
            }
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target forward
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            Log.w("VeldeTix", ex.getMessage());
        }

        AFPushManager.setPushToken(token);

        DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();
        try {
            deviceInfo.fetchData(this);
        } catch (Exception ex) {
            AFGlobal.onExceptionCaught(new AFException(ex));
        }

        AFRequestManager requestManager = AFRequestManager.getInstance();
        // Expects the token extra to be JSON matching AFPushToken.
        requestManager.requestPushRun(new Gson().fromJson(token, AFPushManager.AFPushToken.class));
        finish();
    }
}
