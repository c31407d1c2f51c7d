/*
 * Cancel closes the dialog and changes neither the database nor the preferences;
 * ViewDataCancelListener reuses this behaviour.
 */
package com.cyrinex.wikileitner;

import android.content.DialogInterface;

/**
 * Cancelled reset: closes the dialog and changes nothing.
 */
class ResetCancelListener implements DialogInterface.OnClickListener
{
	ResetCancelListener(SettingsActivity activity)
	{
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
