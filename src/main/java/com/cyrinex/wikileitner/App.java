/*
 * Static holders shared by screens, receivers and widget providers. init must run before
 * preferences or context are read; database is set on its own by LoadDbTask or AlarmReceiver.
 */
package com.cyrinex.wikileitner;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

/**
 * Application-wide state: the preferences, the Leitner database (null until LoadDbTask has opened
 * it) and the application context.
 */
public class App
{
	public static SharedPreferences preferences;
	public static SQLiteDatabase database;
	public static Context context;

	public static void init(Context context)
	{
		// Keeps the application context, not the one passed in, so an activity given here is not
		// held after it closes.
		App.context = context.getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(App.context);
	}
}
