/*
 * Turns screen broadcasts into a start of Profileservice carrying a boolean screen_state extra,
 * which that service reads to pick a speed profile.
 */
package com.melvolia.cpuboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen Receiver
 * Starts Profileservice with "screen_state" true when the screen went off, false when it came on.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than ACTION_SCREEN_OFF, screen-on included, yields false.
		boolean screenOff = intent.getAction().equals(Intent.ACTION_SCREEN_OFF);
		Intent profileIntent = new Intent(context, Profileservice.class);
		profileIntent.putExtra("screen_state", screenOff);
		context.startService(profileIntent);
	}

}
