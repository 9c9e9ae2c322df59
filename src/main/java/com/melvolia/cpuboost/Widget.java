/*
 * An app widget provider that, for each widget instance being updated, reads cpu0's current
 * governor and maximum and minimum frequency as root through ShellCommand and shows them as three
 * text lines. The "widget" preference picks the light or dark layout, the same choice Setcpu makes
 * when it patches these text views. Tapping any of the three lines opens the launcher activity
 * com.melvolia.cpuboost.Main.
 */
package com.melvolia.cpuboost;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int N = appWidgetIds.length;

		// The three sysfs reads run again for each instance, so every widget shows values read at
		// its own update.
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// CHECK THE SYSTEM
			ShellCommand govCmd = new ShellCommand();
			ShellCommand.CommandResult currentgov = govCmd.su
					.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");

			ShellCommand maxCmd = new ShellCommand();
			ShellCommand.CommandResult currentmax = maxCmd.su
					.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");

			ShellCommand minCmd = new ShellCommand();
			ShellCommand.CommandResult currentmin = minCmd.su
					.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");

			// The governor is shown exactly as cat printed it, with no trimming.
			String Gov = currentgov.stdout;
			// The last three characters are cut, so an output of "1024000" becomes "1024", shown
			// as "Max=1024K". A shorter output, such as that of a failed read, leaves nothing.
			String Max = currentmax.stdout.substring(0,
					Math.max(0, currentmax.stdout.length() - 3));
			String Min = currentmin.stdout.substring(0,
					Math.max(0, currentmin.stdout.length() - 3));

			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(context);
			// "light" selects R.layout.widget, and any other or missing value selects
			// R.layout.widget2. Both layouts use the same three text view ids, which Setcpu's
			// partial updates rely on.
			if (p.getString("widget", "").equals("light")) {
				// Get the layout for the App Widget and attach on-click
				// listeners to the text views
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget);
				views.setTextViewText(R.id.widget_textview1, "Gov=" + Gov);
				views.setTextViewText(R.id.widget_textview2, "Max=" + Max + "K");
				views.setTextViewText(R.id.widget_textview3, "Min=" + Min + "K");

				Intent mainIntent = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(
								new ComponentName("com.melvolia.cpuboost",
										"com.melvolia.cpuboost.Main"));
				// All three intents are equal and use request code 0, so the system hands back one
				// shared PendingIntent, and every line starts the same activity.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, mainIntent, 0);
				views.setOnClickPendingIntent(R.id.widget_textview1,
						pendingIntent);
				Intent mainIntent2 = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(
								new ComponentName("com.melvolia.cpuboost",
										"com.melvolia.cpuboost.Main"));
				PendingIntent pendingIntent2 = PendingIntent.getActivity(
						context, 0, mainIntent2, 0);
				views.setOnClickPendingIntent(R.id.widget_textview2,
						pendingIntent2);
				Intent mainIntent3 = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(
								new ComponentName("com.melvolia.cpuboost",
										"com.melvolia.cpuboost.Main"));
				PendingIntent pendingIntent3 = PendingIntent.getActivity(
						context, 0, mainIntent3, 0);
				views.setOnClickPendingIntent(R.id.widget_textview3,
						pendingIntent3);

				// A full update replaces the instance's whole view, click intents included, unlike
				// the partial updates sent from Setcpu.
				appWidgetManager.updateAppWidget(appWidgetId, views);

			}

			else {
				// Same content and click handling as the light branch, only with the dark layout.
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget2);
				views.setTextViewText(R.id.widget_textview1, "Gov=" + Gov);
				views.setTextViewText(R.id.widget_textview2, "Max=" + Max + "K");
				views.setTextViewText(R.id.widget_textview3, "Min=" + Min + "K");

				Intent mainIntent = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(
								new ComponentName("com.melvolia.cpuboost",
										"com.melvolia.cpuboost.Main"));
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, mainIntent, 0);
				views.setOnClickPendingIntent(R.id.widget_textview1,
						pendingIntent);
				Intent mainIntent2 = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(
								new ComponentName("com.melvolia.cpuboost",
										"com.melvolia.cpuboost.Main"));
				PendingIntent pendingIntent2 = PendingIntent.getActivity(
						context, 0, mainIntent2, 0);
				views.setOnClickPendingIntent(R.id.widget_textview2,
						pendingIntent2);
				Intent mainIntent3 = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(
								new ComponentName("com.melvolia.cpuboost",
										"com.melvolia.cpuboost.Main"));
				PendingIntent pendingIntent3 = PendingIntent.getActivity(
						context, 0, mainIntent3, 0);
				views.setOnClickPendingIntent(R.id.widget_textview3,
						pendingIntent3);

				appWidgetManager.updateAppWidget(appWidgetId, views);

			}

		}

	}
}
