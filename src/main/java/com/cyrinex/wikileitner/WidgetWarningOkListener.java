/*
 * Dismisses the warning first, then calls setToggleState with helpImageView, so the help panel
 * toggles as if its image had been tapped.
 */
package com.cyrinex.wikileitner;

import android.content.DialogInterface;

/**
 * OK on the "widget not installed" warning: opens the help panel that the message points to.
 */
class WidgetWarningOkListener implements DialogInterface.OnClickListener
{
	private final SettingsActivity activity;

	WidgetWarningOkListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.setToggleState(activity.helpImageView);
	}
}
