/*
 * When run, shows activity.backupMenu anchored at the given slot button; BackupTest waits 200 ms
 * after a slot click before it reads the popup.
 */
package com.cyrinex.wikileitner;

import android.view.View;

/**
 * Shows the backup slot menu at the slot button.
 */
class ShowBackupMenuTask implements Runnable
{
	private final SettingsActivity activity;
	private final View view;

	ShowBackupMenuTask(SettingsActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	public void run()
	{
		activity.backupMenu.show(view);
	}
}
