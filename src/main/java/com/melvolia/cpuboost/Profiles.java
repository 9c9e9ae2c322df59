/*
 * Shows the profile preference screen and fills its offmax and offmin lists with the frequencies
 * cpu0 reports. It keeps each list preference's summary showing its chosen label. onCreate reads
 * the space-separated frequency list through a root cat command. onResume sets summaries for the
 * stored list preferences and registers this activity as a change listener, and onPause
 * unregisters it, so summary updates from onSharedPreferenceChanged only happen while the screen
 * is in front.
 */
package com.melvolia.cpuboost;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.Map;

/**
 *
 * Preferences
 *
 */
public class Profiles extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Preferences must be loaded before findPreference can return offmax and offmin below.
		addPreferencesFromResource(R.xml.profiles);
		setContentView(R.layout.layout2);
		 
		ShellCommand cpu = new ShellCommand();
	    // The stdout is split on single spaces, so a report of "245000 1000000" becomes two list
	    // items.
	    ShellCommand.CommandResult available_speeds = cpu.su.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
		
	    // Fill list with available speeds
		   String cpu_speeds[] = available_speeds.stdout.split(" ");
	    ListPreference offmax =(ListPreference) findPreference("offmax");
	    // The same array is used as stored values and shown labels, so a saved value is the
	    // frequency text itself, such as "1000000".
	    offmax.setEntryValues(cpu_speeds);
	    offmax.setEntries(cpu_speeds);
	    ListPreference offmin =(ListPreference) findPreference("offmin");
	    offmin.setEntryValues(cpu_speeds);
	    offmin.setEntries(cpu_speeds); 
	}
	
@Override
	
	protected void onResume() {
		super.onResume();
		Map<String, ?> sharedPreferencesMap = 
		getPreferenceScreen().getSharedPreferences().getAll();
		// Walks every stored key; findPreference gives null for a key that is not on this screen,
		// and the instanceof test skips it.
		for(Map.Entry<String, ?> entry : sharedPreferencesMap.entrySet()){
			Preference pref = findPreference(entry.getKey());
			if(pref instanceof ListPreference){
				ListPreference listPref = (ListPreference) pref;
				// getEntry gives the label matching the stored value, or null when that value is
				// not among the entries.
				pref.setSummary(listPref.getEntry());
				for(Map.Entry<String, ?> nestedEntry : sharedPreferencesMap.entrySet()){
					pref = findPreference(nestedEntry.getKey());
					if(pref instanceof ListPreference){
						ListPreference nestedListPref = (ListPreference) pref;
						pref.setSummary(nestedListPref.getEntry());
						for(Map.Entry<String, ?> innerEntry : sharedPreferencesMap.entrySet()){
							pref = findPreference(innerEntry.getKey());
							if(pref instanceof ListPreference){
								ListPreference innerListPref = (ListPreference) pref;
								pref.setSummary(innerListPref.getEntry());
								}
							}
						// This call sits inside the loops, so it runs only if at least one stored
						// key maps to a ListPreference on this screen; with no such key, no
						// listener is registered.
						getPreferenceScreen().getSharedPreferences()
						.registerOnSharedPreferenceChangeListener(this);
						}
					}
				}
			}
		}
	
	@Override
	
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so no summary changes come in while the screen
		// is hidden.
		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
		}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,	String key) {
		// Only offmax, offmin and widget are handled, and each is cast to ListPreference, so those
		// keys must be list preferences on this screen.
		Preference pref = findPreference(key);
		if(key.equals("offmax")){
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		} else if(key.equals("offmin")){
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		} else if(key.equals("widget")){
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
	}
}
