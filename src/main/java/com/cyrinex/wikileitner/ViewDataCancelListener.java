/*
 * Behaves exactly like ResetCancelListener: it only cancels the dialog, and nothing is restored.
 */
package com.cyrinex.wikileitner;

/**
 * Cancelled restore of an opened backup file: closes the dialog and changes nothing.
 */
class ViewDataCancelListener extends ResetCancelListener
{
	ViewDataCancelListener(SettingsActivity activity)
	{
		super(activity);
	}
}
