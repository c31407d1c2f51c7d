/*
 * Maps the chosen menu id to a backup action on the activity's current slot and runs it on a new
 * thread, keeping file and database work off the UI thread.
 */
package com.cyrinex.wikileitner;

import actionmenu.ActionMenu;

/**
 * The backup menu's chosen item, run off the UI thread on the chosen slot: 2 backs it up, 3
 * restores it and 1 deletes it.
 */
class BackupMenuCallback implements ActionMenu.ItemListener
{
	private final SettingsActivity activity;

	BackupMenuCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(final int id)
	{
		// The slot name is read at click time, before the thread starts, so a later change of
		// backupSlot cannot switch slots mid-action; ids other than 1 to 3 do nothing.
		final String slot = activity.backupSlotNames[activity.backupSlot];
		new Thread(new Runnable()
		{
			public void run()
			{
				if (id == 2)
					SettingsActivity.writeBackup(slot);
				else if (id == 3)
					SettingsActivity.restoreSlot(slot);
				else if (id == 1)
					SettingsActivity.deleteBackup(slot);
			}
		}).start();
	}
}
