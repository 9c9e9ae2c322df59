/*
 * Starts two services each time a broadcast arrives: Cpuservice and then Profileservice, each
 * through startService with an explicit intent, so both can act without any screen of the app
 * being open.
 */
package com.melvolia.cpuboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Boot Receiver 
 * Creating the services
 * 
 */
public class Cpuboost_Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startupIntent = new Intent(context, Cpuservice.class);
	    context.startService(startupIntent);
	    
	    // Starting services
	    Intent profileIntent = new Intent(context, Profileservice.class);
	    context.startService(profileIntent);
	}

}
