/*
 * Stand-in for the in-app billing library, a service that is not rebuilt here: told how a
 * purchase ended.
 */
package util;

public interface PurchaseFinishedListener
{
	void onPurchaseFinished(boolean paid);
}
