/*
 * Checks what the settings screen shows on its own: the first-start layout, the warning dialog and
 * the text-to-speech data check. It also checks switching between the four panels by their icons,
 * the help page loaded into the web view, and the statistics counted from the Entities table. Each
 * test launches through ScreenTest.start, so the database has loaded before any assertion runs.
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.pmpdevs.widget1100.R;

public class SettingsActivityTest extends ScreenTest
{
	@Test
	public void firstStartShowsSettingsWarnsOfWidgetAndChecksTts()
	{
		SettingsActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settingsLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.statisticsLayout).getVisibility());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("ویجت"));

		// The first activity started for a result is the TTS data check, under request code 6.
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		assertEquals(6, check.requestCode);
		// A cancelled check must leave speech off; only CHECK_VOICE_DATA_PASS turns isTTSEnabled
		// on.
		shadowOf(activity).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
		assertFalse(App.preferences.getBoolean("isTTSEnabled", false));
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertTrue(App.preferences.getBoolean("isTTSEnabled", false));
	}

	@Test
	public void eachIconShowsItsPanelAndPushedImage()
	{
		SettingsActivity activity = start();
		// Each row holds an icon, its panel, its pushed image and its normal image. The icons are
		// clicked in this order, so help ends up open.
		int[][] tabs = {
			{R.id.shareImageView, R.id.shareLayout, R.drawable.settings_panel_share_pushed, R.drawable.settings_panel_share},
			{R.id.statisticsImageView, R.id.statisticsLayout, R.drawable.settings_panel_statistics_pushed, R.drawable.settings_panel_statistics},
			{R.id.settingsImageView, R.id.settingsLayout, R.drawable.settings_panel_settings_pushed, R.drawable.settings_panel_settings},
			{R.id.helpImageView, R.id.helpLayout, R.drawable.settings_panel_help_pushed, R.drawable.settings_panel_help}};
		for (int[] tab : tabs)
		{
			activity.findViewById(tab[0]).performClick();
			for (int[] other : tabs)
			{
				// Rows are compared by reference, which works because both loops walk the same
				// array.
				assertEquals(other == tab ? View.VISIBLE : View.GONE, activity.findViewById(other[1]).getVisibility());
				assertEquals(other == tab ? other[2] : other[3], imageOf(activity, other[0]));
			}
		}
		View help = activity.findViewById(R.id.helpLayout);
		// Help is already open here, so a second click on its icon must start no animation and
		// leave the panel shown.
		help.clearAnimation();
		activity.findViewById(R.id.helpImageView).performClick();
		assertNull(help.getAnimation());
		assertEquals(View.VISIBLE, help.getVisibility());
	}

	@Test
	public void helpShowsHelpPageJustified()
	{
		SettingsActivity activity = start();
		String page = shadowOf(activity.helpWebView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("ویجت"));
		assertTrue(page.contains("text-align: justify;"));
		assertFalse(page.contains("text-align: right;"));
	}

	@Test
	public void statisticsCountTheCardsByLevel()
	{
		// The rows are written and the database closed before start, so the screen's load reads
		// only these four cards: two at level 5, one at level 2 and one with no level.
		SQLiteDatabase db = LoadDbTask.open(RuntimeEnvironment.getApplication());
		db.execSQL("delete from Entities");
		db.execSQL("insert into Entities values (1, '2026-01-01', 5), (2, '2026-01-01', 5), (3, '2026-01-02', 2), (4, null, null)");
		db.close();
		SettingsActivity activity = start();
		// The expected text uses Persian digits: the learned view reads two of four and the
		// learning view one of four.
		assertEquals("۲/۴", text(activity, R.id.learnedTextView));
		assertEquals("۱/۴", text(activity, R.id.learningTextView));
		assertEquals("۱/۱", text(activity, R.id.thirdLevelTextView));
		assertEquals("۰/۱", text(activity, R.id.firstLevelTextView));
		assertEquals("۶۲%", text(activity, R.id.totalStatusTextView));
	}
}
