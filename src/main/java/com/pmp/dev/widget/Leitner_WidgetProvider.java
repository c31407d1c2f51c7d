/*
 * Keeps the isWidgetInstalled preference in step with placed widgets: true on every update, false
 * when the last one is removed. Answers a custom reset broadcast by rebuilding every widget of the
 * receiving class from its layout.
 */
package com.pmp.dev.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyrinex.wikileitner.App;

import ir.pmpdevs.widget1100.R;

/**
 * The home-screen widget. It records whether a widget is placed, and redraws its widgets on
 * the reset action that the settings screen sends.
 */
public class Leitner_WidgetProvider extends AppWidgetProvider
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The custom action is handled here and not passed to super, which only dispatches the
		// standard widget actions.
		if ("com.pmp.dev.widget.WidgetReset".equals(intent.getAction()))
		{
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// getClass makes this per subclass, so Leitner_WidgetProvider1 redraws only its own
			// widgets.
			redraw(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
		}
		else
			super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids)
	{
		setInstalled(context, true);
		redraw(context, manager, ids);
	}

	@Override
	public void onDisabled(Context context)
	{
		// onDisabled runs when the last widget of this provider is removed.
		setInstalled(context, false);
	}

	private void redraw(Context context, AppWidgetManager manager, int[] ids)
	{
		// A fresh RemoteViews built from the layout replaces whatever the widgets showed; no
		// per-widget data is set.
		manager.updateAppWidget(ids, new RemoteViews(context.getPackageName(), R.layout.widget));
	}

	private static void setInstalled(Context context, boolean installed)
	{
		// A widget broadcast can start the process without any screen, so App is set up here
		// before the preferences are used.
		App.init(context);
		App.preferences.edit().putBoolean("isWidgetInstalled", installed).commit();
	}
}
