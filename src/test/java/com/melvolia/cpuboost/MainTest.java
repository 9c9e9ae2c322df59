/*
 * Robolectric tests that drive Main and Setcpu end to end. Main's first tab is expected to carry
 * cpu0's governors, speeds and current settings as intent extras, and Setcpu builds its list
 * preferences from them. Choosing a value is then checked both in the cpufreq files read back
 * through Phone and in the toast or widget text. Phone.reset() before each test means every test
 * starts without the cpufreq folder.
 */
package com.melvolia.cpuboost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetManagerShadow.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	/**
	 * Builds Main only to get the intent behind its TabTitle tab; that intent, with the extras
	 * read at launch, is what starts Setcpu in setcpu().
	 */
	private Intent launch() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("TabTitle");
		return shadowOf(spec).getContentAsIntent();
	}

	private Setcpu setcpu() {
		return Robolectric.buildActivity(Setcpu.class, launch()).setup().get();
	}

	private void choose(Setcpu setcpu, String key, String value) {
		((ListPreference) setcpu.findPreference(key)).setValue(value);
		// Idling the main looper lets work posted by the change run before the asserts look at
		// files, toasts or widgets.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchReadsCpu0ThroughSu() {
		Intent intent = launch();
		assertEquals(Setcpu.class.getName(), intent.getComponent().getClassName());
		assertEquals("ondemand performance powersave", intent.getStringExtra("gov"));
		// Speeds come as one space-separated string, lowest first; the max list below is expected
		// to hold the same four values in that order.
		assertEquals("245760 384000 768000 1024000", intent.getStringExtra("cpuspeed"));
		assertEquals("ondemand", intent.getStringExtra("currentgov"));
		assertEquals("1024000", intent.getStringExtra("currentmax"));
		assertEquals("245760", intent.getStringExtra("currentmin"));
	}

	@Test
	public void choosingGovernorAndMaxWritesCpu0AndWidget() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget2);
		// as a home screen that redraws its widgets from the views they were last sent
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		Setcpu setcpu = setcpu();
		ListPreference max = (ListPreference) setcpu.findPreference("listPref1");
		assertArrayEquals(new String[] { "245760", "384000", "768000", "1024000" }, max.getEntries());
		assertEquals("1024000", max.getValue());
		assertEquals("ondemand", ((ListPreference) setcpu.findPreference("listPref")).getValue());

		choose(setcpu, "listPref", "performance");
		assertEquals("performance", Phone.read("scaling_governor"));
		assertEquals("Defualt Governor is now performance", ShadowToast.getTextOfLatestToast());

		choose(setcpu, "listPref1", "768000");
		assertEquals("768000", Phone.read("scaling_max_freq"));
		TextView line = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_textview2);
		// 768000 shows as 768K and the untouched minimum 245760 as 245K, so the widget keeps the
		// thousands and drops the rest.
		assertEquals("Max=768K", line.getText().toString());
		line = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_textview3);
		assertEquals("Min=245K", line.getText().toString());
	}

	@Test
	public void failedWritesAreReportedAsFailures() throws Exception {
		Setcpu setcpu = setcpu();
		// Blocking a file just before its choice makes that su write fail, and the toast must then
		// report the failure instead of success.
		Phone.block("scaling_governor");
		choose(setcpu, "listPref", "performance");
		assertEquals("Governor could not be set to performance", ShadowToast.getTextOfLatestToast());
		Phone.block("scaling_max_freq");
		choose(setcpu, "listPref1", "768000");
		assertEquals("Max Cpu speed could not be set to 768000", ShadowToast.getTextOfLatestToast());
		Phone.block("scaling_min_freq");
		choose(setcpu, "listPref2", "384000");
		assertEquals("Minimum Cpu speed could not be set to 384000", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingSetOnBootShowsIt() {
		choose(setcpu(), "boot", "enabled");
		assertEquals("Set on Boot is now Enabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batteryBroadcastShowsTemperature() {
		Setcpu setcpu = setcpu();
		// Temperature comes in tenths of a degree; 315 is expected to show as 31, the fraction
		// dropped.
		setcpu.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 315));
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = setcpu.findViewById(R.id.TextView01);
		assertEquals("  Battery Temperature = 31\u00BAC", text.getText().toString());
	}

	@Test
	public void aboutMenuItemOpensAbout() {
		Setcpu setcpu = setcpu();
		shadowOf(setcpu).clickMenuItem(R.id.about);
		Intent started = shadowOf(setcpu).getNextStartedActivity();
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		// The about layout's root is the first child of the content frame, and its first child
		// must show the about2 string.
		ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about2), ((TextView) screen.getChildAt(0)).getText().toString());
	}
}
