/*
 * The same object starts the ownership query and receives its answer. On a clear "not owned" it
 * removes the stored token, clears the cached premium flag and redraws the views.
 */
package com.cyrinex.wikileitner;

/**
 * On start, asks the billing service whether the premium item is owned; a clear "not owned"
 * withdraws premium.
 */
class GoldCheckTask implements Runnable, util.LicenseChecker.QueryListener
{
	private final SettingsActivity activity;

	GoldCheckTask(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.licenseChecker.queryOwned(PurchaseTask.PREMIUM_ITEM, this);
	}

	public void onQueryFinished(boolean success, boolean owned)
	{
		// A failed query, such as no link to the store, leaves premium unchanged; only a
		// successful "not owned" answer removes it.
		if (!success || owned)
			return;
		App.preferences.edit().remove("goldToken").commit();
		SettingsActivity.premiumCache = false;
		activity.initViews();
	}
}
