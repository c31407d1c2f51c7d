/*
 * Checks the settings panel controls. Both seek bars refuse premium positions to a free user,
 * showing a purchase layout and snapping back to 0, and accept them once buyPremium has run. The
 * buttons flip and store their preferences and tell both widget providers. The first-start warning
 * leads to help and stops appearing once a widget is placed.
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;

import com.pmp.dev.widget.Leitner_WidgetProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.pmpdevs.widget1100.R;

public class SettingsPanelTest extends ScreenTest
{
	@Test
	public void learningRateMiddleIsPremium()
	{
		SettingsActivity activity = start();
		SeekBar bar = activity.findViewById(R.id.learningRateSeekbar);
		// 45 is a premium position, so the bar returns to 0 and learningRate is read back as its
		// default of 5.
		release(bar, 45);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.learningRatePurchaseLayout).getVisibility());
		assertEquals(0, bar.getProgress());
		assertEquals(5, App.preferences.getInt("learningRate", 5));

		buyPremium(activity);
		// Released at 55, the bar settles on 50 and stores a learning rate of 12.
		release(bar, 55);
		assertEquals(50, bar.getProgress());
		assertEquals(12, App.preferences.getInt("learningRate", 5));
		assertTrue(text(activity, R.id.learningRateDescription).endsWith("دوازده کارت خواهد بود"));
	}

	@Test
	public void soundQualityPastFirstIsPremium()
	{
		SettingsActivity activity = start();
		SeekBar bar = activity.findViewById(R.id.soundQualitySeekbar);
		release(bar, 90);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.soundQualityPurchaseLayout).getVisibility());
		assertEquals(0, bar.getProgress());
		assertFalse(App.preferences.contains("soundQuality"));

		buyPremium(activity);
		// Now premium, the same release at 90 settles on 100 and stores sound quality 2.
		release(bar, 90);
		assertEquals(100, bar.getProgress());
		assertEquals(2, App.preferences.getInt("soundQuality", 0));
		assertTrue(text(activity, R.id.soundQualityDescription).contains("کاملا طبیعی"));
	}

	@Test
	public void buttonsFlipAndStoreAndPersianMeanResetsWidgets()
	{
		SettingsActivity activity = start();
		activity.findViewById(R.id.learningMechanismButton).performClick();
		assertEquals(1, App.preferences.getInt("learningMechanism", 0));
		assertEquals("سطح اول", text(activity, R.id.learningMechanismButton));
		activity.findViewById(R.id.autoBackupToggleBtn).performClick();
		assertFalse(App.preferences.getBoolean("autoBackup", true));
		activity.findViewById(R.id.persianMeanBtn).performClick();
		assertFalse(App.preferences.getBoolean("persianMeanEnabled", true));
		// The widget broadcasts are checked after the screen pauses.
		controller.pause();
		assertWidgetsReset();
	}

	@Test
	public void warningLeadsToHelpAndPlacedWidgetEndsIt()
	{
		SettingsActivity activity = start();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !warning.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.helpLayout).getVisibility());

		// With one Leitner_WidgetProvider widget placed, a second launch must open no new dialog,
		// so the latest dialog is still the first warning.
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
			.createWidget(Leitner_WidgetProvider.class, R.layout.widget);
		start();
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
	}
}
