/*
 * Needs only App.context to show its short toast, not a live activity.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * Tells the user that a backup failed.
 */
class BackupFailureTask implements Runnable
{
	public void run()
	{
		AppUtil.showToast(App.context, "پشتیبان گیری انجام نشد", 3);
	}
}
