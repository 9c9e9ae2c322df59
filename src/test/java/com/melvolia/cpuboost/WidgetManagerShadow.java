/*
 * MainTest and WidgetTest install this through @Config, so their widget text asserts see updates
 * that the app sends by provider name or as partial updates.
 */
package com.melvolia.cpuboost;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Hands an update for every placed widget of a provider on to those widgets, and applies a partial
 * update on top of the views that a widget shows.
 */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Splits one provider-wide update into an update for each placed widget id, so every
		// widget of that provider is redrawn.
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
		for (int id : ids) {
			// reapply changes the widget's current view in place, keeping text that earlier
			// updates set and this one leaves alone.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}
}
