/*
 * Nulls every card's date and level while keeping the rows, then clears the preferences through
 * the activity; App.database must already be open.
 */
package com.cyrinex.wikileitner;

import android.content.DialogInterface;

/**
 * Confirmed reset: clears every card's progress and the settings.
 */
class ResetConfirmListener implements DialogInterface.OnClickListener
{
	private final SettingsActivity activity;

	ResetConfirmListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The rows remain, so LoadDbTask.open will not reseed them; every card now reads as not
		// started.
		App.database.execSQL("update Entities set LevelEntranceDate = null, CurrentLevel = null");
		SettingsActivity.clearPreferences(activity);
	}
}
