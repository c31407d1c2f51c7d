/*
 * Runs refreshStatistics when invoked; as a LoadDbTask callback it runs on the UI thread after
 * App.database is set.
 */
package com.cyrinex.wikileitner;

/**
 * Refreshes the statistics once the database is loaded.
 */
class RefreshStatsCallback implements Runnable
{
	private final SettingsActivity activity;

	RefreshStatsCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.refreshStatistics();
	}
}
