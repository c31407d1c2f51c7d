package com.cyrinex.wikileitner;

/**
 * When the backup menu closes, the slot button that was checked is unchecked again.
 */
class RestoreMenuCallback implements a.a.a.d.DismissListener
{
	private final SettingsActivity activity;

	RestoreMenuCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void a()
	{
		activity.selectedSlotButton.setChecked(false);
	}
}
