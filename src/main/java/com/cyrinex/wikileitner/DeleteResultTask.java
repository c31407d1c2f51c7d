/*
 * Chooses between two toasts from the flag given at construction; 3 seconds gives a short toast.
 */
package com.cyrinex.wikileitner;

import com.cyrinex.AppUtil;

/**
 * Tells the user whether a backup was deleted.
 */
class DeleteResultTask implements Runnable
{
	private final boolean done;

	DeleteResultTask(boolean done)
	{
		this.done = done;
	}

	public void run()
	{
		AppUtil.showToast(App.context, done ? "پشتیبان پاک شد" : "پاک کردن پشتیبان انجام نشد", 3);
	}
}
