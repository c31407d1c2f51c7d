/*
 * Run after the license checker is set up. The wait dialog is dismissed first, then the purchase
 * flow for PREMIUM_ITEM starts, and the activity's purchaseFinishedListener receives the outcome.
 */
package com.cyrinex.wikileitner;

import android.app.ProgressDialog;

/**
 * Closes the wait dialog and starts the purchase of the premium item.
 */
class PurchaseTask implements Runnable
{
	/**
	 * GoldCheckTask checks ownership with this same item id, so the purchase and the check must
	 * use the same id.
	 */
	static final String PREMIUM_ITEM = "gold";
	private static final int PURCHASE_REQUEST_CODE = 1001;

	private final SettingsActivity activity;
	private final ProgressDialog progressDialog;

	PurchaseTask(SettingsActivity activity, ProgressDialog progressDialog)
	{
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	public void run()
	{
		progressDialog.dismiss();
		activity.licenseChecker.launchPurchaseFlow(PREMIUM_ITEM, PURCHASE_REQUEST_CODE,
			activity.purchaseFinishedListener);
	}
}
