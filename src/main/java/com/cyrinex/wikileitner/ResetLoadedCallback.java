/*
 * After LoadDbTask has set App.database, calls resetLeitnerClicked again with a null view, so the
 * reset resumes with the database open.
 */
package com.cyrinex.wikileitner;

/**
 * Comes back to the reset once the database is loaded.
 */
class ResetLoadedCallback implements Runnable
{
	private final SettingsActivity activity;

	ResetLoadedCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.resetLeitnerClicked(null);
	}
}
