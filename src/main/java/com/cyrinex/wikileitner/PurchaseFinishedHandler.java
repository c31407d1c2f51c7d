/*
 * Receives the purchase flow's outcome: paid turns premium on through the activity and shows
 * thanks, and anything else shows a failure. Both toasts are long, since 5 is above 3.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * The end of the purchase flow: a paid purchase turns premium on.
 */
class PurchaseFinishedHandler implements util.PurchaseFinishedListener
{
	private final SettingsActivity activity;

	PurchaseFinishedHandler(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onPurchaseFinished(boolean paid)
	{
		if (paid)
		{
			SettingsActivity.activatePremium(activity);
			AppUtil.showToast(activity, "از خرید شما سپاسگزاریم، نسخه طلایی فعال شد", 5);
		}
		else
			AppUtil.showToast(activity, "خرید نسخه طلایی انجام نشد", 5);
	}
}
