/*
 * Lets the next billing step run only after a successful setup. A failed setup shows a store
 * connection error as a long toast (5 is above 3), and the task never runs.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * Runs the task once the billing service is set up.
 */
class LicenseResultCallback implements util.LicenseChecker.SetupListener
{
	private final SettingsActivity activity;
	private final Runnable task;

	LicenseResultCallback(SettingsActivity activity, Runnable task)
	{
		this.activity = activity;
		this.task = task;
	}

	public void onSetupFinished(boolean success)
	{
		if (success)
			task.run();
		else
			AppUtil.showToast(activity, "ارتباط با فروشگاه برقرار نشد", 5);
	}
}
