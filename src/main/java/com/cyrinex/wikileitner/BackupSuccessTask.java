/*
 * Uses the application context, so the toast can show even after the settings screen has closed.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * Tells the user that a backup was written.
 */
class BackupSuccessTask implements Runnable
{
	public void run()
	{
		AppUtil.showToast(App.context, "پشتیبان گیری با موفقیت انجام شد", 3);
	}
}
