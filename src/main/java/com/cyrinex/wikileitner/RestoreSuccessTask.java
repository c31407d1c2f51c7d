/*
 * Shows the toast BackupTest waits for after a restore, using App.context rather than an activity.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * Tells the user that a backup was restored.
 */
class RestoreSuccessTask implements Runnable
{
	public void run()
	{
		AppUtil.showToast(App.context, "اطلاعات پشتیبان با موفقیت بازنشانی شد", 3);
	}
}
