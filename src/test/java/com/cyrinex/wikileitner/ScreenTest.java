/*
 * Base for the settings-screen tests. Before each test it resets the static state that outlives a
 * test within one JVM. start() then launches the screen and blocks until its background load sets
 * App.database again. The helpers drive the screen the way touch does and read back images, text
 * and widget broadcasts. controller stays set, so subclasses can pause the screen that start()
 * opened.
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import ir.pmpdevs.widget1100.R;

/**
 * Starts the settings screen as the launcher does, in a fresh process state, and waits for its
 * background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest
{
	ActivityController<SettingsActivity> controller;

	@Before
	public void freshProcess()
	{
		// Static fields carry over from one test to the next. Clearing the database also lets
		// start() tell when this launch has loaded it, and answerPaid(false) clears the paid flag
		// that a premium test may have left on.
		App.database = null;
		SettingsActivity.premiumCache = null;
		util.LicenseChecker.answerPaid(false);
	}

	SettingsActivity start()
	{
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	SettingsActivity start(Intent intent)
	{
		controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		waitFor(() -> App.database != null);
		return controller.get();
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	static void waitFor(BooleanSupplier condition)
	{
		// At most 500 rounds of idling plus a 10 ms sleep, about five seconds, before the final
		// check fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** A user becomes premium: billing answers paid, then the purchase flow runs. */
	static void buyPremium(Activity activity)
	{
		// Must come first, because LicenseChecker answers the purchase during the call, using the
		// flag as it stands then.
		util.LicenseChecker.answerPaid(true);
		activity.findViewById(R.id.learningRatePurchaseLayout).performClick();
	}

	/** The user lets go of the bar at the given progress. */
	static void release(SeekBar bar, int progress)
	{
		bar.setProgress(progress);
		// setProgress alone does not call onStopTrackingTouch, where the screen acts, so the
		// listener is called by hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static int imageOf(Activity activity, int id)
	{
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertWidgetsReset()
	{
		int providers = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.pmp.dev.widget.WidgetReset".equals(intent.getAction()))
				providers |= intent.getComponent().getClassName().endsWith("1") ? 2 : 1;
		assertTrue("both widget providers told", providers == 3);
	}
}
