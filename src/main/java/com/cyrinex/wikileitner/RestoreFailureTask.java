/*
 * Needs only App.context, set by App.init, to show its short toast.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * Tells the user that a restore failed.
 */
class RestoreFailureTask implements Runnable
{
	public void run()
	{
		AppUtil.showToast(App.context, "بازنشانی اطلاعات پشتیبان انجام نشد", 3);
	}
}
