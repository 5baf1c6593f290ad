/*
 * Stores the push-notification choice as an int in shared preferences: 1 for on, -1 for off, and 0
 * when it was never set.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.content.SharedPreferences;

public class PushConfig {
	
	public static void setPushNotification(Context context, boolean bOnOff)
	{
		SharedPreferences pref = context.getSharedPreferences("Fishing_Configurations", 0);
		SharedPreferences.Editor edit = pref.edit();
		if (bOnOff) {
			edit.putInt("PushOnOff", 1);
		} else {
			edit.putInt("PushOnOff", -1);
		}
		edit.commit();
		
	}
	
	public static boolean isUsePushNotification(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences("Fishing_Configurations", 0);
		
		int pushOnOff = pref.getInt("PushOnOff", 0);
		// A missing value counts as on and is written as 1, so the first read also saves the
		// default.
		if (pushOnOff == 0) {
			setPushNotification(context, true);
			return true;
		} else {
			if (pushOnOff == 1) {
				return true;
			} else {
				return false;
			}
		}
		
	}

}
