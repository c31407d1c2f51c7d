/*
 * Checks the share slider. Released at its end, it opens a chooser for a text share and springs
 * back to 0 a moment after the chooser returns. Released short of the end, it goes straight back
 * and shares nothing.
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import ir.pmpdevs.widget1100.R;

public class ShareTest extends ScreenTest
{
	@Test
	public void slidToEndSharesAndBouncesBack()
	{
		SettingsActivity activity = start();
		// Takes the TTS data check off the queue, so the next started activity is the chooser.
		shadowOf(activity).getNextStartedActivityForResult();
		SeekBar bar = activity.findViewById(R.id.seekBarShare);
		release(bar, bar.getMax());
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1923, chooser.requestCode);
		Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("لایتنر"));

		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(bar.getMax(), bar.getProgress());
		// The bar holds its end position until the main looper has run for a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void letGoHalfwayGoesBack()
	{
		SettingsActivity activity = start();
		shadowOf(activity).getNextStartedActivityForResult();
		SeekBar bar = activity.findViewById(R.id.seekBarShare);
		release(bar, bar.getMax() / 2);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(0, bar.getProgress());
	}
}
