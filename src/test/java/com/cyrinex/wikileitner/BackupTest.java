/*
 * Drives the backup screen in Robolectric. Each test clicks a slot button, reads the popup menu
 * and chooses an item, then waits for the toast the background work posts. It then checks the CSV
 * file under external storage and the Entities table in App.database. All helpers are static and
 * take the started activity or a slot.
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.com.bytecode.opencsv.CSVReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

import ir.pmpdevs.widget1100.R;

public class BackupTest extends ScreenTest
{
	static final String BACKED_UP = "پشتیبان گیری با موفقیت انجام شد";
	static final String RESTORED = "اطلاعات پشتیبان با موفقیت بازنشانی شد";

	/**
	 * Each slot is one CSV file named after the slot, under a per-package folder in external
	 * storage.
	 */
	static File slotFile(String slot)
	{
		return new File(Environment.getExternalStorageDirectory(), "wikiBackup/ir.pmpdevs.widget1100/" + slot + ".csv");
	}

	static ViewGroup openMenu(SettingsActivity activity, int slotButton)
	{
		activity.findViewById(slotButton).performClick();
		// Runs the main looper 200 ms forward so posted work, including showing the menu, is done
		// before the latest popup is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static TextView item(ViewGroup menu, String title)
	{
		// Starts at 1 because child 0 is the header text, not an item; a title that is not found
		// fails the test with that title.
		for (int i = 1; i < menu.getChildCount(); i++)
			if (title.equals(((TextView) menu.getChildAt(i)).getText().toString()))
				return (TextView) menu.getChildAt(i);
		throw new AssertionError(title);
	}

	static void choose(SettingsActivity activity, int slotButton, String title, String outcome)
	{
		item(openMenu(activity, slotButton), title).performClick();
		// Backup, restore and delete run on their own threads, so the test polls for the expected
		// toast instead of checking at once.
		waitFor(() -> outcome.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String count(String where)
	{
		// The where text is pasted straight into the SQL, so it must be a valid condition; the
		// count comes back as a string.
		return DatabaseUtils.stringForQuery(App.database, "select count(*) from Entities where " + where, null);
	}

	@Test
	public void backUpWritesStartedCardsAndMenuShowsIt() throws Exception
	{
		SettingsActivity activity = start();
		// Only cards 1 and 2 are started, so the file should hold the header row plus those two
		// cards.
		App.database.execSQL("update Entities set LevelEntranceDate = '2026-12-01', CurrentLevel = 3 where EntityId <= 2");
		choose(activity, R.id.slot1BackupBtn, "پشتیبان گیری", BACKED_UP);
		assertFalse(((ToggleButton) activity.findViewById(R.id.slot1BackupBtn)).isChecked());
		List<String[]> rows = new CSVReader(new FileReader(slotFile("slot1"))).readAll();
		assertEquals(3, rows.size());
		// Row 0 is the header; its second field must be "6.67" for this state.
		assertEquals("6.67", rows.get(0)[1]);
		// Card rows hold id, date and level, in that order.
		assertArrayEquals(new String[]{"2", "2026-12-01", "3"}, rows.get(2));
		// Reopening the menu shows the slot's header line, which must carry both header fields.
		String header = ((TextView) openMenu(activity, R.id.slot1BackupBtn).getChildAt(0)).getText().toString();
		assertTrue(header.contains(rows.get(0)[0]) && header.contains("6.67"));
	}

	@Test
	public void restorePutsEveryCardBackAsBackedUp()
	{
		SettingsActivity activity = start();
		App.database.execSQL("update Entities set LevelEntranceDate = '2026-12-01', CurrentLevel = 5 where EntityId <= 2");
		choose(activity, R.id.slot1BackupBtn, "پشتیبان گیری", BACKED_UP);
		// Cards 3 and 4 are started only after the backup, so the restore must turn them back to
		// null.
		App.database.execSQL("update Entities set LevelEntranceDate = '2026-12-02', CurrentLevel = 1 where EntityId <= 4");
		choose(activity, R.id.slot1BackupBtn, "بازنشانی", RESTORED);
		assertEquals("2", count("CurrentLevel = 5"));
		assertEquals("2", count("CurrentLevel is not null"));
		// The learned count is shown in Persian digits: 2 of the 20 seeded cards.
		assertEquals("۲/۲۰", text(activity, R.id.learnedTextView));
		// Pausing the screen is the point at which the widget reset is checked.
		controller.pause();
		assertWidgetsReset();
	}

	@Test
	public void restoreSkipsMalformedRowsAndMissingOrUnreadableFiles() throws Exception
	{
		start();
		slotFile("slot2").getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(slotFile("slot2")))
		{
			// Writes a header, a valid row for card 1, a two-field row that must be skipped, and a
			// row for card 3 with blank fields that are stored as null.
			writer.write("\"2026-12-01\",\"10.00\"\n\"1\",\"2026-12-01\",\"4\"\n\"2\",\"4\"\n\"3\",\"\",\"\"\n");
		}
		assertTrue(SettingsActivity.restoreSlot("slot2"));
		assertEquals("1", count("CurrentLevel = 4 and EntityId = 1"));
		assertEquals("1", count("CurrentLevel is not null"));
		// A slot with no file, and a directory given as the file, both return false and leave the
		// table as it was.
		assertFalse(SettingsActivity.restoreSlot("slot3"));
		assertFalse(SettingsActivity.restoreFromCsv(slotFile("slot2").getParentFile()));
		assertEquals("1", count("CurrentLevel is not null"));
	}

	@Test
	public void cleanEmptiesSlotAndAutoSlotIsNotWrittenByHand()
	{
		SettingsActivity activity = start();
		choose(activity, R.id.slot1BackupBtn, "پشتیبان گیری", BACKED_UP);
		choose(activity, R.id.slot1BackupBtn, "پاک کردن", "پشتیبان پاک شد");
		assertFalse(slotFile("slot1").exists());
		ViewGroup menu = openMenu(activity, R.id.slot1BackupBtn);
		// After a delete, the header shows the empty-slot text, and restore and delete are
		// disabled.
		assertEquals("این جایگاه خالی است", ((TextView) menu.getChildAt(0)).getText().toString());
		assertFalse(item(menu, "بازنشانی").isEnabled());
		assertFalse(item(menu, "پاک کردن").isEnabled());
		// The auto slot cannot be backed up by hand from the menu.
		assertFalse(item(openMenu(activity, R.id.autoBackupBtn), "پشتیبان گیری").isEnabled());
	}

	@Test
	public void openedFileIsRestoredOnlyWhenConfirmed() throws Exception
	{
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.csv");
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write("\"2026-12-01\",\"5.00\"\n\"3\",\"2026-12-01\",\"5\"\n");
		}
		// new Intent(view) gives each start its own copy of the view intent.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		start(new Intent(view));
		// Negative button: nothing is restored, so no card has a level.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", count("CurrentLevel is not null"));

		start(new Intent(view));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Positive button: the restore runs on a thread, so the test waits for the toast before it
		// checks card 3.
		waitFor(() -> RESTORED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", count("CurrentLevel = 5 and EntityId = 3"));
	}
}
