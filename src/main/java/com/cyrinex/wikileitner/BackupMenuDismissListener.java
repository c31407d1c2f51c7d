/*
 * Reads selectedSlotButton at dismiss time, so it unchecks whichever button the activity stored
 * last.
 */
package com.cyrinex.wikileitner;

import actionmenu.ActionMenu;

/**
 * When the backup menu closes, the slot button that was checked is unchecked again.
 */
class BackupMenuDismissListener implements ActionMenu.DismissListener
{
	private final SettingsActivity activity;

	BackupMenuDismissListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onDismiss()
	{
		activity.selectedSlotButton.setChecked(false);
	}
}
