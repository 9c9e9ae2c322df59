/*
 * Robolectric tests for the home screen widget. Placing one is expected to fill its lines from
 * cpu0's current values. A battery broadcast handled by a started Profileservice is expected to
 * refresh the temperature, speeds and text colour from the saved settings.
 */
package com.melvolia.cpuboost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetManagerShadow.class)
public class WidgetTest {
	private Application app;
	private AppWidgetManager manager;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
	}

	private String line(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void placedWidgetShowsCpu0AndOpensMain() {
		// createWidget runs the provider's update, so the view already holds cpu0's values:
		// 1024000 shows as Max=1024K and 245760 as Min=245K.
		View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(Widget.class, R.layout.widget));
		assertEquals("Gov=ondemand", line(widget, R.id.widget_textview1));
		assertEquals("Max=1024K", line(widget, R.id.widget_textview2));
		assertEquals("Min=245K", line(widget, R.id.widget_textview3));

		widget.findViewById(R.id.widget_textview1).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void widgetShowsTheRestWhenAFrequencyCannotBeRead() throws Exception {
		// With max unreadable, only the other two lines are checked; the update must still fill
		// them.
		Phone.block("scaling_max_freq");
		View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(Widget.class, R.layout.widget));
		assertEquals("Gov=ondemand", line(widget, R.id.widget_textview1));
		assertEquals("Min=245K", line(widget, R.id.widget_textview3));
	}

	private View batteryBroadcast() {
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
		// Profileservice is started without a screen_state extra before the battery broadcast,
		// which it is expected to turn into a widget update.
		Robolectric.buildService(Profileservice.class, new Intent(app, Profileservice.class)).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 315));
		shadowOf(Looper.getMainLooper()).idle();
		View widget = shadowOf(manager).getViewFor(id);
		// 315 tenths of a degree shows as 31ºC, with the fraction dropped.
		assertEquals("31\u00baC", line(widget, R.id.widget_textview4));
		return widget;
	}

	@Test
	public void batteryBroadcastRefreshesWidgetBeforeSpeedsAreSaved() {
		batteryBroadcast();
	}

	private View refresh(String style) {
		// Saved speeds differ from cpu0's values, so the lines prove they came from preferences;
		// widget picks the colour style.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("listPref", "performance")
				.putString("listPref1", "768000").putString("listPref2", "384000").putString("widget", style).commit();
		View widget = batteryBroadcast();
		assertEquals("Gov=performance", line(widget, R.id.widget_textview1));
		assertEquals("Max=768K", line(widget, R.id.widget_textview2));
		assertEquals("Min=384K", line(widget, R.id.widget_textview3));
		return widget;
	}

	@Test
	public void batteryBroadcastRefreshesLightWidget() {
		View widget = refresh("light");
		assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.widget_textview4)).getCurrentTextColor());
	}

	@Test
	public void batteryBroadcastRefreshesDarkWidgetForOtherStyles() {
		View widget = refresh("dark");
		// A widget style other than light, dark here, gives white text.
		assertEquals(Color.WHITE, ((TextView) widget.findViewById(R.id.widget_textview4)).getCurrentTextColor());
	}
}
