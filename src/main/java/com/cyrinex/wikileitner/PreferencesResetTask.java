/*
 * Runs on the UI thread after a reset. It redraws from the now-default preferences, reloads the
 * statistics, and sets widgetResetNeeded, a flag the activity reads later. It ends with a short
 * confirming toast.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * After a reset: shows the default settings and the cleared statistics, and flags the widgets
 * for their reset.
 */
class PreferencesResetTask implements Runnable
{
	private final SettingsActivity activity;

	PreferencesResetTask(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.initViews();
		activity.refreshStatistics();
		activity.widgetResetNeeded = true;
		AppUtil.showToast(activity, "برنامه یادگیری لایتنر از نو آغاز شد", 3);
	}
}
