package com.rentevo.lib.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice screen started for a result (e.g. the update notice): shows the NAME and DESCRIPTION
 * extras with an OK button, which opens TARGET_URL when it is not blank and closes the screen.
 */
public class GvInterstitialActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Null when the extra is missing; the click handler checks for that.
		final String targetUrl = intent.getStringExtra("TARGET_URL");
		setTitle(intent.getStringExtra("NAME"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView description = new TextView(this);
		description.setText(intent.getStringExtra("DESCRIPTION"));
		layout.addView(description);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A missing or blank URL only closes the screen. Otherwise the URL is trimmed
				// before it is parsed.
				if (targetUrl != null && targetUrl.trim().length() > 0)
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl.trim())));
				// RESULT_OK whether or not a link was opened. The caller reacts to any result, so
				// leaving with Back closes the game as well.
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
