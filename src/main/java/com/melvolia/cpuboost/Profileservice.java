/*
 * Switches cpu0's max and min frequency between two pairs of preference values, chosen by the
 * screen_state extra of each start intent, and redraws the app widget on each battery broadcast.
 * onCreate registers a ScreenReceiver for screen on and off and mBatInfoReceiver for
 * ACTION_BATTERY_CHANGED, and onDestroy unregisters both. The battery receiver combines the
 * battery temperature with the saved governor and frequencies and fills one of two widget layouts,
 * chosen by the widget preference, where each text view opens Main when tapped. onStart writes
 * frequencies through root echo commands only while the onoff preference allows it.
 */
package com.melvolia.cpuboost;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class Profileservice extends Service {

	/**
	 * Kept in a field so that onDestroy can unregister the same ScreenReceiver instance that
	 * onCreate registered.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is only driven through startService.
		return null;
	}
	
	/**
	 * Creating the service. Screen and battery receivers.
	 */
	@Override
	public void onCreate() {
	    super.onCreate();

	    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    filter.addAction(Intent.ACTION_SCREEN_OFF);
	    mReceiver = new ScreenReceiver();
	    // mBatInfoReceiver is set by its field initializer, which runs before onCreate, so it is
	    // not null when it is registered just below.
	    registerReceiver(mReceiver, filter);

	    // Get battery info
	    registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
	}
	
	/**
	 * Battery Receiver
	 */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            // Runs on each ACTION_BATTERY_CHANGED broadcast; that broadcast is sticky, so the
            // first call comes right at registration with the last known battery state, and the
            // widget is filled as soon as the service is created.
            @Override
            public void onReceive(Context context, Intent intent) {
                    // Batt temp
                    int temp = intent.getIntExtra("temperature", 0); 
                    
                    // Get preferences
        			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        			// listPref, listPref1 and listPref2 are the keys Cpuservice applies, so the
        			// widget shows the saved settings and not values read back from sysfs.
        			String max = prefs.getString("listPref1", "");
        			String min = prefs.getString("listPref2", "");
        			String Gov = prefs.getString("listPref","");
        			// Any value other than "light", including the "" default, takes the else
        			// branch and the widget2 layout.
        			String widget = prefs.getString("widget","");
  
        			// Write widget. Two types supported.
        			if (widget.equals("light"))
        			{
        				// Drops the last three characters, e.g. "1000000" becomes "1000" and is
        				// shown as "Max=1000K". A value shorter than three characters, such as
        				// the "" default, leaves nothing.
        				String maxshort=max.substring(0, Math.max(0, max.length()-3));
            			String minshort=min.substring(0, Math.max(0, min.length()-3));
        				
        				// Addressing the Widget provider by ComponentName updates every placed
        				// instance of it at once.
        				ComponentName thisWidget = new ComponentName(Profileservice.this, Widget.class);
        				AppWidgetManager manager = AppWidgetManager.getInstance(Profileservice.this);
        				
        				RemoteViews views = new RemoteViews("com.melvolia.cpuboost", R.layout.widget);
        				// The temperature extra is in tenths of a degree, and integer division
        				// drops the fraction, so 315 shows as "31ºC"; a missing extra falls back
        				// to 0 and shows "0ºC".
        				views.setTextViewText(R.id.widget_textview4, String.valueOf(temp/10)+"\u00baC");
        				views.setTextViewText(R.id.widget_textview1, "Gov="+Gov);
        				views.setTextViewText(R.id.widget_textview2, "Max="+maxshort+"K");
        				views.setTextViewText(R.id.widget_textview3, "Min="+minshort+"K");
	      	   	        	      	   	       	      	   	        
        				//Opening main activity when clicking on widget
	      	   	        Intent mainIntent = new Intent(Intent.ACTION_MAIN)
	      	    		.addCategory(Intent.CATEGORY_LAUNCHER)
	      	    		.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
	      	   	        // All four intents are equal and use request code 0, so
	      	   	        // PendingIntent.getActivity hands back the same PendingIntent each time,
	      	   	        // and flags 0 keep an existing one as it is.
	      	   	        PendingIntent pending3 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent, 0);
	      	   	        // Each of the four text views gets its own click target, so a tap on any
	      	   	        // of them opens Main.
	      	   	        views.setOnClickPendingIntent(R.id.widget_textview1, pending3);
	      	   	        
	      	   	        Intent mainIntent2 = new Intent(Intent.ACTION_MAIN)
      	    			.addCategory(Intent.CATEGORY_LAUNCHER)
      	    			.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
      	   	  		PendingIntent pending4 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent2, 0);
      	   	  		views.setOnClickPendingIntent(R.id.widget_textview2, pending4);
      	   	        
      	   	        
      	   	        Intent mainIntent3 = new Intent(Intent.ACTION_MAIN)
    			.addCategory(Intent.CATEGORY_LAUNCHER)
    			.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
      		PendingIntent pending5 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent3, 0);
      		views.setOnClickPendingIntent(R.id.widget_textview3, pending5);
      		
      		Intent mainIntent4 = new Intent(Intent.ACTION_MAIN)
	.addCategory(Intent.CATEGORY_LAUNCHER)
	.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
		PendingIntent pending6 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent4, 0);
		views.setOnClickPendingIntent(R.id.widget_textview4, pending6);
      	   	        
      	   	        // Replaces the full view tree of every Widget instance, so a view not set
      	   	        // above shows the layout's own default.
      	   	        manager.updateAppWidget(thisWidget, views);
      	 
        			}
        			else
        			{
        				// Same three-character trim as the light branch.
        				String maxshort=max.substring(0, Math.max(0, max.length()-3));
            			String minshort=min.substring(0, Math.max(0, min.length()-3));
        				
        				ComponentName thisWidget = new ComponentName(Profileservice.this, Widget.class);
        				AppWidgetManager manager = AppWidgetManager.getInstance(Profileservice.this);
        				
        				// Same texts and click targets as the light branch but on the widget2
        				// layout, so both layouts need widget_textview1 to widget_textview4.
        				RemoteViews views = new RemoteViews("com.melvolia.cpuboost", R.layout.widget2);
        				views.setTextViewText(R.id.widget_textview4, String.valueOf(temp/10)+"\u00baC");
        				views.setTextViewText(R.id.widget_textview1, "Gov="+Gov);
        				views.setTextViewText(R.id.widget_textview2, "Max="+maxshort+"K");
        				views.setTextViewText(R.id.widget_textview3, "Min="+minshort+"K");
        				
        				Intent mainIntent = new Intent(Intent.ACTION_MAIN)
		      	    		.addCategory(Intent.CATEGORY_LAUNCHER)
		      	    		.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
		      	   	        PendingIntent pending3 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent, 0);
		      	   	        views.setOnClickPendingIntent(R.id.widget_textview1, pending3);
		      	   	        
		      	   	        Intent mainIntent2 = new Intent(Intent.ACTION_MAIN)
	      	    			.addCategory(Intent.CATEGORY_LAUNCHER)
	      	    			.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
	      	   	  		PendingIntent pending4 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent2, 0);
	      	   	  		views.setOnClickPendingIntent(R.id.widget_textview2, pending4);
	      	   	        
	      	   	        
	      	   	        Intent mainIntent3 = new Intent(Intent.ACTION_MAIN)
	    			.addCategory(Intent.CATEGORY_LAUNCHER)
	    			.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
	      		PendingIntent pending5 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent3, 0);
	      		views.setOnClickPendingIntent(R.id.widget_textview3, pending5);
	      		
	      		Intent mainIntent4 = new Intent(Intent.ACTION_MAIN)
		.addCategory(Intent.CATEGORY_LAUNCHER)
		.setComponent(new ComponentName("com.melvolia.cpuboost", "com.melvolia.cpuboost.Main"));
			PendingIntent pending6 = PendingIntent.getActivity(getBaseContext(), 0, mainIntent4, 0);
			views.setOnClickPendingIntent(R.id.widget_textview4, pending6);
			
				manager.updateAppWidget(thisWidget, views);
				
        			}
            }
    };
	
    /**
     * Setting up CPU:
     * - Looks if screen is turned on or off
     * - Turn on max and min CPU speed accordingly.
     */
	@Override
	public void onStart(Intent intent, int startId) {
		// Get preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// offmax and offmin come from the lists that Profiles fills with cpu0's available
		// frequencies.
		String offmin = prefs.getString("offmin", "");
		String offmax = prefs.getString("offmax", "");	

		String max = prefs.getString("listPref1", "");
		String min = prefs.getString("listPref2", "");		

		// Screen state from the starting intent
		boolean screenOn = intent.getBooleanExtra("screen_state", false);
		// When screen_state is false or missing, listPref1 and listPref2 are written; when it is
		// true, offmax and offmin are written.
		if (!screenOn) 
		{
			// Only if checkbox is marked
			if (prefs.getBoolean("onoff", true)) {
				
				// onoff defaults to true, so the writes also happen when the key has never been
				// saved.
				ShellCommand maxgov = new ShellCommand();
				// Max is written before min in both branches, and an unset key echoes an empty
				// string into the file.
				maxgov.su.runWaitFor("echo '"+max+"' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");

				ShellCommand mingov = new ShellCommand();
				mingov.su.runWaitFor("echo '"+min+"' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
			}
		} else {
			if (prefs.getBoolean("onoff", true)) {
				ShellCommand maxgov = new ShellCommand();
				maxgov.su.runWaitFor("echo '"+offmax+"' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");

				ShellCommand mingov = new ShellCommand();
				mingov.su.runWaitFor("echo '"+offmin+"' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
			}
		}

	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Both registrations from onCreate are undone here, which also ends the widget updates
	    // from mBatInfoReceiver.
	    unregisterReceiver(mReceiver);
	    unregisterReceiver(mBatInfoReceiver);
	}

}
