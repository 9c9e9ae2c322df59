/*
 * Robolectric tests for the saved settings. Boot and screen broadcasts start Cpuservice or
 * Profileservice, run() executes the started service, and the cpufreq files are then read back
 * through Phone. setUp saves one on-screen and one off-screen profile, so each write can be told
 * apart.
 */
package com.melvolia.cpuboost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The on-screen max 768000 and min 384000 differ from cpu0's initial 1024000 and 245760,
		// so a write of them is visible.
		prefs.edit().putString("listPref", "performance").putString("listPref1", "768000")
				.putString("listPref2", "384000").putString("offmax", "384000")
				.putString("offmin", "245760").commit();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the service that was started next, as the phone would. */
	private <T extends Service> void run(Class<T> service) {
		// Takes the next queued start request, so each call uses up one start; it fails if a
		// different service was started next.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	@Test
	public void choosingScreenOffSpeedSetsSummary() {
		Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();
		ListPreference offmax = (ListPreference) profiles.findPreference("offmax");
		assertArrayEquals(new String[] { "245760", "384000", "768000", "1024000" }, offmax.getEntryValues());
		offmax.setValue("768000");
		idle();
		assertEquals("768000", offmax.getSummary());
	}

	@Test
	public void bootStartsBothServicesAndWritesSavedSettingsWhenEnabled() throws Exception {
		prefs.edit().putString("boot", "enabled").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		run(Cpuservice.class);
		// Profileservice is only checked as started, not run; the files already hold the saved
		// on-screen values after Cpuservice alone.
		Intent profileservice = shadowOf(app).getNextStartedService();
		assertEquals(Profileservice.class.getName(), profileservice.getComponent().getClassName());
		assertEquals("performance", Phone.read("scaling_governor"));
		assertEquals("768000", Phone.read("scaling_max_freq"));
		assertEquals("384000", Phone.read("scaling_min_freq"));
	}

	@Test
	public void bootWritesNothingUnlessEnabled() throws Exception {
		prefs.edit().putString("boot", "disabled").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		run(Cpuservice.class);
		// A null from File.list means the folder was never created, so no setting reached cpu0.
		assertNull(Phone.CPUFREQ.list());
	}

	@Test
	public void screenOffAndOnWriteTheirProfiles() throws Exception {
		// Profileservice is created before the broadcast, and SCREEN_OFF is then expected to start
		// it again, which run() checks.
		Robolectric.buildService(Profileservice.class, new Intent(app, Profileservice.class)).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		run(Profileservice.class);
		// Off-screen values are offmax 384000 and offmin 245760; screen on then restores listPref1
		// 768000 and listPref2 384000.
		assertEquals("384000", Phone.read("scaling_max_freq"));
		assertEquals("245760", Phone.read("scaling_min_freq"));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		run(Profileservice.class);
		assertEquals("768000", Phone.read("scaling_max_freq"));
		assertEquals("384000", Phone.read("scaling_min_freq"));
	}

	@Test
	public void screenProfileWritesNothingWhenUnchecked() throws Exception {
		// With onoff false, even SCREEN_OFF must leave the folder uncreated.
		prefs.edit().putBoolean("onoff", false).commit();
		Robolectric.buildService(Profileservice.class, new Intent(app, Profileservice.class)).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		run(Profileservice.class);
		assertNull(Phone.CPUFREQ.list());
	}
}
