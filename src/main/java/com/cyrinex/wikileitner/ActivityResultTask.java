/*
 * Carries a request code, a result code and the data until run, then passes all three unchanged to
 * the activity's license checker.
 */
package com.cyrinex.wikileitner;

import android.content.Intent;

/**
 * Hands an activity result to the license checker once it is set up.
 */
class ActivityResultTask implements Runnable
{
	private final SettingsActivity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	ActivityResultTask(SettingsActivity activity, int requestCode, int resultCode, Intent data)
	{
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public void run()
	{
		// licenseChecker is read when this runs, not at construction, so it must be set by then.
		activity.licenseChecker.handleActivityResult(requestCode, resultCode, data);
	}
}
