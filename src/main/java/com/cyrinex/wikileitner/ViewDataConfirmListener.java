/*
 * One object is both the click listener and the thread body. Confirming starts a thread that reads
 * the URI's path as a file and restores from it, keeping the work off the UI thread.
 */
package com.cyrinex.wikileitner;

import android.content.DialogInterface;
import android.net.Uri;

import java.io.File;

/**
 * Confirmed restore of an opened backup file, off the UI thread.
 */
class ViewDataConfirmListener implements DialogInterface.OnClickListener, Runnable
{
	private final Uri uri;

	ViewDataConfirmListener(SettingsActivity activity, Uri uri)
	{
		this.uri = uri;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		new Thread(this).start();
	}

	public void run()
	{
		// getPath gives a usable file path for file URIs such as those Uri.fromFile makes; a path
		// that is a directory makes restoreFromCsv return false.
		SettingsActivity.restoreFromCsv(new File(uri.getPath()));
	}
}
