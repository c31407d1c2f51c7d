/*
 * One listener serves both bars. The released bar is compared with learningRateSeekBar to choose
 * which preference, which description and which purchase panel to use.
 */
package com.cyrinex.wikileitner;

import android.text.Html;
import android.widget.SeekBar;

import ir.pmpdevs.widget1100.R;

/**
 * The learning-rate and sound-quality bars: a released bar settles on the nearest of its three
 * positions. Positions past the first are premium.
 */
class LearningRateSeekListener implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * Indexed by the snapped position, 0 to 2; the chosen entry is stored as the learningRate
	 * preference.
	 */
	private static final int[] LEARNING_RATES = {5, 12, 25};

	private final SettingsActivity activity;

	LearningRateSeekListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// The three positions sit at progress 0, step and 2 * step.
		int step = seekBar.getMax() / 2;
		// Rounds to the nearest position: with max 100, step is 50, so progress 20 gives (20 + 25)
		// / 50 = 0, 30 gives 1 and 80 gives 2.
		int position = (seekBar.getProgress() + step / 2) / step;
		boolean learningRate = seekBar == activity.learningRateSeekBar;
		// A free user who goes past position 0 sees the purchase panel, and the bar snaps back to
		// 0 with nothing saved.
		if (position > 0 && !SettingsActivity.isPremium())
		{
			SettingsActivity.revealView(activity, activity.findViewById(
				learningRate ? R.id.learningRatePurchaseLayout : R.id.soundQualityPurchaseLayout));
			seekBar.setProgress(0);
			return;
		}
		seekBar.setProgress(position * step);
		if (learningRate)
		{
			App.preferences.edit().putInt("learningRate", LEARNING_RATES[position]).commit();
			activity.learningRateDescription.setText(Html.fromHtml(activity.learningRateDescriptions[position]));
		}
		else
		{
			// Sound quality stores the position itself, 0 to 2, not an entry from a table.
			App.preferences.edit().putInt("soundQuality", position).commit();
			activity.soundQualityDescription.setText(Html.fromHtml(activity.soundQualityDescriptions[position]));
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
}
