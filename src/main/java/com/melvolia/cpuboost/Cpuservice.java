/*
 * Applies the saved governor and max and min frequency to cpu0 through root shell writes into
 * sysfs when started with the "boot" preference set to "enabled", then stops itself. For as long
 * as it runs it keeps a ScreenReceiver registered for screen on and off broadcasts. onCreate
 * registers that receiver and onDestroy unregisters the same instance, so mReceiver must stay set
 * between the two calls.
 */
package com.melvolia.cpuboost;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class Cpuservice extends Service {

	/**
	 * Set in onCreate and read in onDestroy; unregistering needs the exact instance that was
	 * registered.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is only driven through
		// startService.
		return null;
	}
	
	/**
	 * Creating the service. Screen receiver.
	 */
	@Override
	public void onCreate() {
	    super.onCreate();

	    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    filter.addAction(Intent.ACTION_SCREEN_OFF);
	    mReceiver = new ScreenReceiver();
	    registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Setting up CPU at boot.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Get preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// An unset "boot" key gives "", which fails the equals test below, so nothing is written
		// and the service is not stopped.
		String setatboot = prefs.getString("boot", "");
		
		String govs = prefs.getString("listPref", "");
		String max = prefs.getString("listPref1", "");
		String min = prefs.getString("listPref2", "");
		
		if (setatboot.equals("enabled"))
		{	
			ShellCommand gov = new ShellCommand();
			// Each stored value is echoed as it stands; an unset key writes an empty string to the
			// file.
			gov.su.runWaitFor("echo '"+govs+"' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");

			ShellCommand maxgov = new ShellCommand();
			maxgov.su.runWaitFor("echo '"+max+"' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
			
			ShellCommand mingov = new ShellCommand();
			mingov.su.runWaitFor("echo '"+min+"' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");

			// We don't need it anymore
			stopSelf();
		}
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Undoes the registration from onCreate with the same receiver object.
	    unregisterReceiver(mReceiver);
	}

}
