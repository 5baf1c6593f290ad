/*
 * Entry activity: after the base onCreate it sets a static creation flag, starts Crashlytics
 * reporting for Java and native crashes through Fabric, then launches the game activity.
 */
package com.rentevo.nexus2;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.rentevo.lib.GvDrmActivity;

import io.fabric.sdk.android.Fabric;

public class NexusDrmActivity extends GvDrmActivity
{
	static public boolean SUCCESS_CREATE = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SUCCESS_CREATE = true;
		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
		startGameActivity();
	}
	
}
