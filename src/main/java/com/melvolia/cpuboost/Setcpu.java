/*
 * A preference screen for choosing cpu0's frequency governor and its maximum and minimum
 * frequency. The lists are filled from space-separated strings in the launching intent's extras. A
 * change to any of the three is written as root to the matching cpufreq sysfs file through
 * ShellCommand, copied into the home-screen widget layout picked by the "widget" preference, and
 * reported with a toast. The screen also shows battery temperature from battery broadcasts and
 * starts Profileservice. The battery receiver lives from onCreate to onDestroy, and the change
 * listener from onResume to onPause.
 */
package com.melvolia.cpuboost;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

public class Setcpu extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference tree must be inflated before any findPreference call below, or those
		// calls find nothing to fill.
		addPreferencesFromResource(R.xml.setcpu);
		setContentView(R.layout.layout);

		// The launching intent must carry all five string extras read here; the two lists arrive
		// as single strings with values separated by single spaces.
		Bundle extras = getIntent().getExtras();
		String govs = extras.getString("gov");
		String cpuspeed = extras.getString("cpuspeed");
		String currentgov = extras.getString("currentgov");
		String currentmax = extras.getString("currentmax");
		String currentmin = extras.getString("currentmin");
		// For example, "ondemand performance" becomes two list entries, "ondemand" and
		// "performance".
		String[] govavail = govs.split(" ");
		String[] cpuspeeds = cpuspeed.split(" ");
		ListPreference gov = (ListPreference) findPreference("listPref");
		// Entries and entry values share one array, so getEntry later returns the exact text that
		// gets written to sysfs.
		gov.setEntries(govavail);
		gov.setEntryValues(govavail);
		// Preselects the value the system reports now and shows it as the summary before the user
		// picks anything.
		gov.setValue(currentgov);
		gov.setSummary(currentgov);

		// Maximum and minimum share the same frequency array and differ only in preference key and
		// starting value.
		ListPreference max = (ListPreference) findPreference("listPref1");
		max.setEntries(cpuspeeds);
		max.setEntryValues(cpuspeeds);
		max.setValue(currentmax);
		max.setSummary(currentmax);

		ListPreference min = (ListPreference) findPreference("listPref2");
		min.setEntries(cpuspeeds);
		min.setEntryValues(cpuspeeds);
		min.setValue(currentmin);
		min.setSummary(currentmin);

		/** more on Batt Temp below */
		contentTxt = (TextView) findViewById(R.id.TextView01);
		// onReceive writes to contentTxt, so this registration must come after contentTxt is
		// assigned; battery-changed is a sticky broadcast, so the last value arrives soon after
		// registering.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// Start service
		Intent startupIntent = new Intent(this, Profileservice.class);
		startService(startupIntent);

	}

	/** more on Batt temp below */
	private TextView contentTxt;

	@Override
	protected void onResume() {
		// Refreshes every list preference's summary from its current entry and registers the
		// change listener. Both happen inside loops over the stored preferences, so if no stored
		// key maps to a list preference, neither runs.
		super.onResume();

		Map<String, ?> sharedPreferencesMap = getPreferenceScreen()
				.getSharedPreferences().getAll();
		for (Map.Entry<String, ?> entry : sharedPreferencesMap.entrySet()) {

			Preference pref = findPreference(entry.getKey());
			if (pref instanceof ListPreference) {

				for (Map.Entry<String, ?> entry2 : sharedPreferencesMap
						.entrySet()) {

					Preference pref2 = findPreference(entry2.getKey());
					if (pref2 instanceof ListPreference) {
						for (Map.Entry<String, ?> entry3 : sharedPreferencesMap
								.entrySet()) {

							Preference pref3 = findPreference(entry3.getKey());
							if (pref3 instanceof ListPreference) {
								for (Map.Entry<String, ?> entry4 : sharedPreferencesMap
										.entrySet()) {

									Preference pref4 = findPreference(entry4
											.getKey());
									if (pref4 instanceof ListPreference) {
										ListPreference listPref = (ListPreference) pref4;
										// getEntry gives the label for the stored value, which
										// matches the value itself because entries and values are
										// the same array.
										pref4.setSummary(listPref.getEntry());
									}
								}
								// Paired with the unregister call in onPause, so changes are only
								// handled while the screen is in front.
								getPreferenceScreen().getSharedPreferences()
										.registerOnSharedPreferenceChangeListener(
												this);

							}
						}

					}
				}
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mBatInfoReceiver);
	}

	/**
	 * Dispatches on the changed key. The governor, maximum and minimum keys each write sysfs,
	 * update the widget and toast the result. "boot" only refreshes its summary, and other keys
	 * are ignored.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);

		if (key.equals("listPref")) {
			ListPreference listPref = (ListPreference) pref;
			// The summary is set first because the shell command and the widget text below both
			// read it back through getSummary.
			pref.setSummary(listPref.getEntry());
			ShellCommand cmd = new ShellCommand();
			// single quotes are escaped so the value stays one shell word
			ShellCommand.CommandResult r = cmd.su
					.runWaitFor("echo '"
							+ String.valueOf(pref.getSummary()).replace("'", "'\\''")
							+ "' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			// A "widget" value of "light" selects R.layout.widget. Any other value, including a
			// missing one (read as ""), selects R.layout.widget2.
			if (p.getString("widget", "").equals("light")) {
				// for the light widget
				ComponentName thisWidget = new ComponentName(this, Widget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				RemoteViews views = new RemoteViews("com.melvolia.cpuboost",
						R.layout.widget);
				views.setTextViewText(R.id.widget_textview1,
						"Gov=" + pref.getSummary());
				// A partial update changes only this text on every widget instance and keeps the
				// click intents set in Widget.onUpdate.
				manager.partiallyUpdateAppWidget(
						manager.getAppWidgetIds(thisWidget), views);

				// The toast reflects the root command's outcome; the widget text has already
				// changed either way.
				if (r.success() == false) {
					Toast.makeText(this,
							"Governor could not be set to " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this,
							"Defualt Governor is now " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				}
			}

			else {
				// for the dark
				ComponentName thisWidget = new ComponentName(this, Widget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				RemoteViews views = new RemoteViews("com.melvolia.cpuboost",
						R.layout.widget2);
				views.setTextViewText(R.id.widget_textview1,
						"Gov=" + pref.getSummary());
				manager.partiallyUpdateAppWidget(
						manager.getAppWidgetIds(thisWidget), views);

				if (r.success() == false) {
					Toast.makeText(this,
							"Governor could not be set to " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this,
							"Defualt Governor is now " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				}
			}
		}

		else if (key.equals("listPref1")) {
			ListPreference listPref1 = (ListPreference) pref;
			// The summary must be at least three characters long for the cut below to work.
			pref.setSummary(listPref1.getEntry());
			ShellCommand cmd = new ShellCommand();
			ShellCommand.CommandResult r = cmd.su
					.runWaitFor("echo '"
							+ String.valueOf(pref.getSummary()).replace("'", "'\\''")
							+ "' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			if (p.getString("widget", "").equals("light")) {
				// for the light widget
				String max = pref.getSummary()
						.toString()
						.substring(0, pref.getSummary().length() - 3);
				ComponentName thisWidget = new ComponentName(this, Widget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				RemoteViews views = new RemoteViews("com.melvolia.cpuboost",
						R.layout.widget);
				views.setTextViewText(R.id.widget_textview2, "Max=" + max + "K");
				manager.partiallyUpdateAppWidget(
						manager.getAppWidgetIds(thisWidget), views);

				if (r.success() == false) {
					Toast.makeText(this,
							"Max Cpu speed could not be set to " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this,
							"Max Cpu speed is now " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				}
			}

			else {
				// for the dark
				String max = pref.getSummary()
						.toString()
						.substring(0, pref.getSummary().length() - 3);
				ComponentName thisWidget = new ComponentName(this, Widget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				RemoteViews views = new RemoteViews("com.melvolia.cpuboost",
						R.layout.widget2);
				views.setTextViewText(R.id.widget_textview2, "Max=" + max + "K");
				manager.partiallyUpdateAppWidget(
						manager.getAppWidgetIds(thisWidget), views);

				if (r.success() == false) {
					Toast.makeText(this,
							"Max Cpu speed could not be set to " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this,
							"Max Cpu speed is now " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				}
			}
		}

		else if (key.equals("listPref2")) {
			ListPreference listPref2 = (ListPreference) pref;
			pref.setSummary(listPref2.getEntry());
			ShellCommand cmd = new ShellCommand();
			ShellCommand.CommandResult r = cmd.su
					.runWaitFor("echo '"
							+ String.valueOf(pref.getSummary()).replace("'", "'\\''")
							+ "' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			if (p.getString("widget", "").equals("light")) {
				// for the light widget
				String min = pref.getSummary()
						.toString()
						.substring(0, pref.getSummary().length() - 3);
				ComponentName thisWidget = new ComponentName(this, Widget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				RemoteViews views = new RemoteViews("com.melvolia.cpuboost",
						R.layout.widget);
				views.setTextViewText(R.id.widget_textview3, "Min=" + min + "K");
				manager.partiallyUpdateAppWidget(
						manager.getAppWidgetIds(thisWidget), views);

				if (r.success() == false) {
					Toast.makeText(this,
							"Minimum Cpu speed could not be set to " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this,
							"Minimum Cpu speed is now " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				}
			}

			else {
				// for the dark
				String min = pref.getSummary()
						.toString()
						.substring(0, pref.getSummary().length() - 3);
				ComponentName thisWidget = new ComponentName(this, Widget.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				RemoteViews views = new RemoteViews("com.melvolia.cpuboost",
						R.layout.widget2);
				views.setTextViewText(R.id.widget_textview3, "Min=" + min + "K");
				manager.partiallyUpdateAppWidget(
						manager.getAppWidgetIds(thisWidget), views);

				if (r.success() == false) {
					Toast.makeText(this,
							"Minimum Cpu speed could not be set to " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this,
							"Minimum Cpu speed is now " + pref.getSummary(),
							Toast.LENGTH_LONG).show();

				}
			}
		} else if (key.equals("boot")) {
			// Unlike the three keys above, this runs no shell command; the value is only stored
			// and echoed.
			ListPreference boot = (ListPreference) pref;
			pref.setSummary(boot.getEntry());

			Toast.makeText(this, "Set on Boot is now " + pref.getSummary(),
					Toast.LENGTH_LONG).show();

		}
	}

	/** Options menu **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mMenuInflater = getMenuInflater();
		mMenuInflater.inflate(R.menu.menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the about item starts anything, yet true is returned for every item, marking each
		// as handled.
		switch (item.getItemId()) {

		case R.id.about:
			About();
			break;
		}
		return true;
	}

	protected void About() {
		Intent i = new Intent(this, About.class);
		startActivity(i);
	}

	/**
	 * The "temperature" extra is in tenths of a degree Celsius, and integer division truncates:
	 * 312 is shown as 31. A missing extra shows 0.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int temp = intent.getIntExtra("temperature", 0);
			contentTxt.setText("  Battery Temperature = "
					+ String.valueOf(temp / 10) + "\u00BAC");
		}

	};

}
