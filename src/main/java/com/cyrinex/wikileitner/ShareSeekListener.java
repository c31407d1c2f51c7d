/*
 * A released slider either snaps back to 0 or, when dragged fully to its max, starts a share
 * chooser with a fixed recommendation text, for a result.
 */
package com.cyrinex.wikileitner;

import android.content.Intent;
import android.widget.SeekBar;

/**
 * The share slider: let go at its end, it opens a share chooser; anywhere else it goes back to 0.
 */
class ShareSeekListener implements SeekBar.OnSeekBarChangeListener
{
	private final SettingsActivity activity;

	ShareSeekListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Anything short of max, even max minus 1, resets the slider to 0 and shares nothing.
		if (seekBar.getProgress() < seekBar.getMax())
		{
			seekBar.setProgress(0);
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT,
			"برنامه لایتنر را برای یادگیری روزانه لغات انگلیسی به شما پیشنهاد می کنم.");
		// Started for a result under request code 1923; the slider's progress is not reset on this
		// path, so it stays at max.
		activity.startActivityForResult(Intent.createChooser(share, "ارسال برای دوستان"), 1923);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
}
