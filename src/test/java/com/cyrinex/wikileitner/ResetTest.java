/*
 * Checks the reset button's confirmation dialog. Confirming clears every card's level, removes
 * stored settings, refreshes the statistics and tells both widget providers. Cancelling leaves
 * cards and settings as they were. startedCards returns the count of cards with a level as text,
 * so it is compared with "0" or "3".
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.pmpdevs.widget1100.R;

public class ResetTest extends ScreenTest
{
	static String startedCards()
	{
		return DatabaseUtils.stringForQuery(App.database, "select count(*) from Entities where CurrentLevel is not null", null);
	}

	@Test
	public void confirmedResetClearsProgressAndSettings()
	{
		// Built directly rather than through start(), so this test waits on the dialog below
		// rather than on the database.
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();
		activity.findViewById(R.id.resetButton).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The first confirmation is closed without an answer, so only the second, confirmed reset
		// acts on the seeded progress.
		confirm.dismiss();
		App.database.execSQL("update Entities set LevelEntranceDate = '2026-12-01', CurrentLevel = 5 where EntityId <= 3");
		App.preferences.edit().putInt("learningRate", 12).commit();
		// Redraws the screen from the seeded rows and preference before the reset runs.
		activity.initViews();

		activity.findViewById(R.id.resetButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", startedCards());
		assertFalse(App.preferences.contains("learningRate"));
		assertEquals(0, ((SeekBar) activity.findViewById(R.id.learningRateSeekbar)).getProgress());
		assertEquals("۰/۲۰", text(activity, R.id.learnedTextView));
		// The widget broadcasts are checked once the screen has paused.
		controller.pause();
		assertWidgetsReset();
	}

	@Test
	public void cancelledResetChangesNothing()
	{
		SettingsActivity activity = start();
		App.database.execSQL("update Entities set LevelEntranceDate = '2026-12-01', CurrentLevel = 5 where EntityId <= 3");
		activity.findViewById(R.id.resetButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The three cards given a level must still count as started, and a stored setting must
		// survive.
		waitFor(() -> !confirm.isShowing());
		assertEquals("3", startedCards());
		assertTrue(App.preferences.contains("notificationEnabled"));
	}
}
