/*
 * Stand-in for the in-app billing service, which is not rebuilt here. Setup succeeds; a purchase
 * answers unpaid and the premium item reads as not owned, unless a test has called
 * answerPaid(true).
 */
package util;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class LicenseChecker
{
	public interface SetupListener
	{
		void onSetupFinished(boolean success);
	}

	public interface QueryListener
	{
		void onQueryFinished(boolean success, boolean owned);
	}

	private static boolean paid;

	private final Set<Integer> requestCodes = new HashSet<Integer>();
	private boolean disposed;

	/** For tests only: purchases answer paid and the item reads as owned. */
	public static void answerPaid(boolean value)
	{
		paid = value;
	}

	public LicenseChecker(String publicKey)
	{
	}

	public void startSetup(SetupListener listener)
	{
		listener.onSetupFinished(!disposed);
	}

	public void launchPurchaseFlow(String item, int requestCode, PurchaseFinishedListener listener)
	{
		requestCodes.add(requestCode);
		listener.onPurchaseFinished(paid && !disposed);
	}

	public void queryOwned(String item, QueryListener listener)
	{
		listener.onQueryFinished(!disposed, paid);
	}

	/** True for the results of requests that this checker started. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return requestCodes.remove(requestCode);
	}

	public void dispose()
	{
		disposed = true;
		requestCodes.clear();
	}
}
