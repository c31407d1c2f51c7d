/*
 * Runs the settings screen of a Leitner flash-card app, with four panels for settings, statistics,
 * sharing and help that are switched from icon buttons. Preference edits are written straight to
 * App.preferences. The daily reminder time is built from four digit fields and scheduled with
 * AlarmManager. The static backup, restore and delete methods read and write CSV files in a
 * per-package folder on external storage. Premium features are gated by isPremium, whose answer is
 * cached in premiumCache. The static instance field lets those static methods update the screen
 * only while the activity is resumed, and widgetResetNeeded asks onPause to refresh the
 * home-screen widgets.
 */
package com.cyrinex.wikileitner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.nineoldandroids.animation.ObjectAnimator;

import actionmenu.ActionItem;
import actionmenu.ActionMenu;

import com.pmp.dev.widget.Leitner_WidgetProvider;
import com.pmp.dev.widget.Leitner_WidgetProvider1;
import com.cyrinex.AppUtil;
import com.cyrinex.TokenUtil;

import ir.pmpdevs.widget1100.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsActivity extends Activity implements View.OnClickListener
{

	/**
	 * Items of backupMenu, built in onCreate; backupSlotClicked enables or disables them for the
	 * chosen slot.
	 */
	private ActionItem cleanAction;
	private ActionItem updateAction;
	private ActionItem restoreAction;

	/**
	 * Set in onResume and cleared in onPause, so the static backup methods post UI feedback only
	 * while this screen is in the foreground.
	 */
	private static SettingsActivity instance;

	private boolean persianMeanEnabled;
	private boolean notificationEnabled;

	TextView learningRateDescription;
	TextView soundQualityDescription;
	ToggleButton selectedSlotButton;
	PendingWork pendingWork;
	/**
	 * Index into backupSlotNames: 0 to 2 are the manual slots and 3 is the automatic slot.
	 */
	int backupSlot;
	ActionMenu backupMenu;

	ImageView shareImageView;
	ImageView settingsImageView;
	ImageView statisticsImageView;
	ImageView helpImageView;

	View shareLayout;
	View settingsLayout;
	View statisticsLayout;
	View helpLayout;

	/**
	 * The panel now visible; setToggleState hides it before showing the chosen one.
	 */
	View currentPanel;

	WebView helpWebView;

	private void showAndScrollTo(View view)
	{
		// The view must sit exactly two levels inside a ScrollView, or the cast below throws. The
		// scroll is posted so it runs after the view has become visible and been laid out.
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.purchase_anim));
		view.setVisibility(View.VISIBLE);
		final ScrollView parent = (ScrollView) view.getParent().getParent();
		if (parent != null)
			new Handler().post(new ScrollToViewTask(this, parent, view));
	}

	static void clearPreferences(SettingsActivity activity)
	{
		// Called as a static helper with the activity passed in. Resetting the cache to false
		// keeps isPremium from reporting a gold token that has just been removed.
		SharedPreferences.Editor edit = App.preferences.edit();
		edit.clear();
		edit.remove("goldToken");
		edit.remove("learningRate");
		edit.remove("soundQuality");
		edit.remove("firstDigit");
		edit.remove("secondDigit");
		edit.remove("thirdDigit");
		edit.remove("forthDigit");
		edit.remove("notificationEnabled");
		edit.remove("persianMeanEnabled");
		edit.commit();
		premiumCache = false;
		activity.runOnUiThread(new PreferencesResetTask(activity));
	}

	static void revealView(SettingsActivity activity, View view)
	{
		activity.showAndScrollTo(view);
	}

	private void runLicensed(Runnable task)
	{
		// Creates the checker once and reuses it until onDestroy disposes of it. When it already
		// exists the task runs at once; otherwise setup starts and the task is handed to the setup
		// callback.
		if (licenseChecker != null)
		{
			if (task != null)
				task.run();
		}
		else
		{
			licenseChecker = new util.LicenseChecker("YOUR_BILLING_PUBLIC_KEY");
			licenseChecker.startSetup(new LicenseResultCallback(this, task));
		}
	}

	util.LicenseChecker licenseChecker;

	/**
	 * Tri-state cache: null means not computed yet, so the next isPremium call recomputes it.
	 * purchase sets it back to null, activatePremium sets it to true, and clearPreferences sets it
	 * to false.
	 */
	static Boolean premiumCache;

	public static boolean isPremium()
	{
		if (premiumCache != null)
			return premiumCache;
		// Set to false before the check, so a thrown exception leaves the answer false and cached,
		// and the check is not repeated on every call.
		premiumCache = false;
		try
		{
			// Premium only when the stored goldToken equals the signature computed now from the
			// device info, the same way activatePremium produced it.
			if (App.preferences.contains("goldToken") && TokenUtil.computeSignature(
					TokenUtil.deviceInfo().toString() + "یامهدی#123#ادرکنی", "نسخه طلایی")
					.equals(App.preferences.getString("goldToken", null)))
				premiumCache = true;
		}
		catch (Exception e)
		{
			AppUtil.showToast(App.context, "خطا: " + e.getMessage(), 5);
			e.printStackTrace();
		}
		return premiumCache;
	}

	/**
	 * Set after a restore or a change to the Persian meaning option; onPause then broadcasts a
	 * reset to both widget providers.
	 */
	boolean widgetResetNeeded;

	public static boolean restoreFromCsv(File backupFile)
	{
		if (!backupFile.exists())
			return false;

		boolean done = false;
		InputStreamReader reader = null;
		try
		{
			// Everything below runs in one transaction. If any step throws,
			// setTransactionSuccessful is never reached and endTransaction rolls back both the
			// reset and the applied rows.
			App.database.beginTransaction();
			reader = new InputStreamReader(new FileInputStream(backupFile));
			CSVReader csv = new CSVReader(reader);

			// Clears all progress first, so entities missing from the backup end up unlearned
			// rather than keeping their current level.
			App.database.execSQL("update Entities set LevelEntranceDate = null, CurrentLevel = null where CurrentLevel is not null");
			SQLiteStatement stat = App.database.compileStatement("update Entities set LevelEntranceDate = ?, CurrentLevel = ? where EntityId=?");
			String[] line;
			while ((line = csv.readNext()) != null)
			{
				// Data rows are EntityId, LevelEntranceDate and CurrentLevel, the column order
				// writeBackup uses. The two-field header row (date and percent) is skipped by this
				// length check.
				if (line.length != 3)
					continue;
				TokenUtil.bindString(stat, 1, line[1]);
				TokenUtil.bindString(stat, 2, line[2]);
				TokenUtil.bindString(stat, 3, line[0]);
				stat.executeInsert();
			}

			csv.close();
			reader.close();

			App.database.setTransactionSuccessful();
			// Clears the daily new-word counters so the restored state starts a fresh day of new
			// cards.
			SharedPreferences.Editor edit = App.preferences.edit();
			edit.remove("todayNewWordsCount");
			edit.remove("lastNewWordLearningDate");
			edit.commit();
			if (instance != null)
			{
				instance.widgetResetNeeded = true;
				instance.refreshStatistics();
				instance.runOnUiThread(new RestoreSuccessTask());
			}
			done = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (instance != null)
				instance.runOnUiThread(new RestoreFailureTask());
		}
		finally
		{
			App.database.endTransaction();
			AppUtil.close(reader);
		}
		return done;
	}

	/**
	 * Returns false when the folder or file is missing; in that case no message is shown. The
	 * result message is posted only when a file existed and a delete was tried.
	 */
	public static boolean deleteBackup(String slot)
	{
		boolean done = false;
		try
		{
			File root = new File(
				Environment.getExternalStorageDirectory(), "wikiBackup/" + App.context.getPackageName());
			if (!root.exists())
				return false;

			String fileName = slot + ".csv";
			File file = new File(root, fileName);
			if (file.exists())
			{
				done = file.delete();
				if(instance != null)
					instance.runOnUiThread(new DeleteResultTask(done));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			done = false;
		}
		return done;
	}

	SeekBar learningRateSeekBar;
	SeekBar soundQualitySeekBar;
	Button learningMechanismButton;
	int learningMechanism;

	TextView firstDigitView;
	TextView secondDigitView;
	TextView thirdDigitView;
	TextView forthDigitView;
	int firstDigit;
	int secondDigit;
	int thirdDigit;
	int forthDigit;

	ToggleButton persianMeanButton;
	ToggleButton notificationButton;

	/**
	 * Indexed 0 to 2 to match stored learning rates of 5, 12 and 25 cards a day.
	 */
	String[] learningRateDescriptions = {
			"تعداد کارتهای جدیدی که در روز مطالعه می کنید، <b>پنج کارت</b> خواهد بود",
			"تعداد کارتهای جدیدی که در روز مطالعه می کنید، <b>دوازده کارت</b> خواهد بود",
			"تعداد کارتهای جدیدی که در روز مطالعه می کنید، <b>بیست و پنج کارت</b> خواهد بود"	};

	/**
	 * Indexed directly by the stored soundQuality, so that value must stay in 0 to 2.
	 */
	String[] soundQualityDescriptions = {
			"تلفظ کلمات توسط موتور گفتار پیش فرض اندروید (در صورت نصب) انجام می شود",
			"تلفظ کلمات بصورت صحیح و از طریق اینترنت انجام می شود",
			"تلفظ کلمات بصورت کاملا طبیعی و بدون نیاز به اینترنت انجام می شود"	};

	SeekBar.OnSeekBarChangeListener learningRateListener = new LearningRateSeekListener(this);
	final void initViews()
	{
		learningRateSeekBar = (SeekBar) findViewById(R.id.learningRateSeekbar);
		// Each seek bar has three stops at 0, step and 2*step. A stored rate of 5 maps to 0, 12 to
		// step, and any other value to the last stop.
		int step = learningRateSeekBar.getMax() / 2;
		int learningRate = App.preferences.getInt("learningRate", 5);
		learningRateSeekBar.setProgress(learningRate == 5 ? 0 : learningRate == 12 ? step : step * 2);
		learningRateSeekBar.setOnSeekBarChangeListener(learningRateListener);

		soundQualitySeekBar = (SeekBar) findViewById(R.id.soundQualitySeekbar);
		int soundQuality = App.preferences.getInt("soundQuality", 0);
		soundQualitySeekBar.setProgress(step * soundQuality);
		// Both seek bars share one listener, which must tell them apart by the seek bar it
		// receives.
		soundQualitySeekBar.setOnSeekBarChangeListener(learningRateListener);

		learningRateDescription = (TextView) findViewById(R.id.learningRateDescription);
		learningRateDescription.setText(learningRateDescriptions[learningRate == 5 ? 0 : learningRate == 12 ? 1 : 2]);
		soundQualityDescription = (TextView) findViewById(R.id.soundQualityDescription);
		soundQualityDescription.setText(soundQualityDescriptions[soundQuality]);

		learningMechanism = App.preferences.getInt("learningMechanism", 0);
		learningMechanismButton = (Button) findViewById(R.id.learningMechanismButton);
		String text = learningMechanism == 0 ? "سطح قبل" : "سطح اول";
		learningMechanismButton.setText(text);

		// The four digits make up HHMM for the reminder. The defaults 2, 0, 3, 0 give 20:30.
		firstDigit = App.preferences.getInt("firstDigit", 2);
		secondDigit = App.preferences.getInt("secondDigit", 0);
		thirdDigit = App.preferences.getInt("thirdDigit", 3);
		forthDigit = App.preferences.getInt("forthDigit", 0);

		firstDigitView = (TextView) findViewById(R.id.firstDigitTextView);
		firstDigitView.setText(String.valueOf(firstDigit));
		firstDigitView.setOnClickListener(this);
		secondDigitView = (TextView) findViewById(R.id.secondDigitTextView);
		secondDigitView.setText(String.valueOf(secondDigit));
		secondDigitView.setOnClickListener(this);
		thirdDigitView = (TextView) findViewById(R.id.thirdDigitTextView);
		thirdDigitView.setText(String.valueOf(thirdDigit));
		thirdDigitView.setOnClickListener(this);
		forthDigitView = (TextView) findViewById(R.id.forthDigitTextView);
		forthDigitView.setText(String.valueOf(forthDigit));
		forthDigitView.setOnClickListener(this);

		persianMeanEnabled = App.preferences.getBoolean("persianMeanEnabled", true);
		persianMeanButton = (ToggleButton) findViewById(R.id.persianMeanBtn);
		persianMeanButton.setChecked(persianMeanEnabled);

		notificationEnabled = App.preferences.getBoolean("notificationEnabled", true);
		notificationButton = (ToggleButton) findViewById(R.id.notificationBtn);
		notificationButton.setChecked(notificationEnabled);
		// On first run no notificationEnabled key exists yet. scheduleNotification then stores the
		// defaults and sets the daily alarm, so this branch runs only once.
		if (!App.preferences.contains("notificationEnabled"))
			scheduleNotification();

		ToggleButton autoBackupBtn = (ToggleButton)findViewById(R.id.autoBackupToggleBtn);
		autoBackupBtn.setChecked(App.preferences.getBoolean("autoBackup", true));

		// Premium users get the images that show all steps of both sliders.
		if(isPremium())
		{
			((ImageView)findViewById(R.id.learningRateImageView)).
				setImageResource(R.drawable.settings_slide_steps_full);
			((ImageView)findViewById(R.id.soundQualityImageView)).
				setImageResource(R.drawable.settings_slide_sound_quality_steps_full);
		}
		else
		{
			((ImageView)findViewById(R.id.learningRateImageView)).
				setImageResource(R.drawable.settings_slide_steps);
			((ImageView)findViewById(R.id.soundQualityImageView)).
				setImageResource(R.drawable.settings_slide_sound_quality_steps);
		}
	}

	final boolean isPackageInstalled(String packagename)
	{
		PackageManager pm = getPackageManager();
		try
		{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	SeekBar.OnSeekBarChangeListener shareSeekListener = new ShareSeekListener(this);

	util.PurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedHandler(this);

	/**
	 * Slot names double as CSV file names, for example slot2.csv. Their order matches the
	 * backupSlot indices.
	 */
	final String[] backupSlotNames = {"slot1", "slot2", "slot3", "auto"};
	public static boolean restoreSlot(String slot)
	{
		File root = new File(
			Environment.getExternalStorageDirectory(), "wikiBackup/" + App.context.getPackageName());
		if (!root.exists())
			return false;

		String fileName = slot + ".csv";
		File backupFile = new File(root, fileName);

		return restoreFromCsv(backupFile);
	}

	final void refreshStatistics()
	{
		// With no database yet, it is loaded asynchronously and this method is reached again
		// through the callback.
		if(App.database == null)
		{
			new LoadDbTask(this, new RefreshStatsCallback(this), true).execute();
			return;
		}

		int totalCount;
		int learnedCount;
		int learningCount;
		int firstLevelDoneCount;
		int secondLevelDoneCount;
		int thirdLevelDoneCount;
		int fourthLevelDoneCount;
		int fifthLevelDoneCount;
		// Returns nine rows in a fixed order, read one by one below. Row two is the mean progress:
		// each entity counts CurrentLevel+1 (0 when null) out of 6. For example, one card at level
		// 5 and one null give (5 - 1 + 2) / 6.0 / 2 = 0.5, or 50%. Row three counts fully learned
		// cards at level 5, row four counts cards at levels 0 to 4, and the last five rows count
		// levels 0 to 4 one by one.
		Cursor cursor = App.database.rawQuery(
				"select count(*) from Entities " +
						"union all select (sum(ifnull(CurrentLevel,-1)) + count(*)) / 6.0 / count(*) from Entities " +
						"union all select count(*) from Entities where CurrentLevel = 5 " +	// done
						"union all select count(*) from Entities where CurrentLevel between 0 and 4 " +	// learning
						"union all select count(*) from Entities where CurrentLevel = 0 " +
						"union all select count(*) from Entities where CurrentLevel = 1 " +
						"union all select count(*) from Entities where CurrentLevel = 2 " +
						"union all select count(*) from Entities where CurrentLevel = 3 " +
						"union all select count(*) from Entities where CurrentLevel = 4", null);
		// Bails out unless all nine rows are present, since the reads below assume that order.
		if (cursor.getCount() != 9)
		{
			cursor.close();
			return;
		}

		cursor.moveToFirst();
		totalCount = cursor.getInt(0);
		cursor.moveToNext();
		int totalPercent = (int) (cursor.getFloat(0) * 100);
		((TextView) findViewById(R.id.totalStatusTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d%%", totalPercent)));
		((TextView) findViewById(R.id.totalStatusDescriptionTextView)).setText(
				AppUtil.fixText(String.format("در مجموع %s درصد از کل روند یادگیری را سپری نموده اید",
						AppUtil.toPersianDigits(String.valueOf(totalPercent))), new int[0]));
		((ProgressBar) findViewById(R.id.totalStatusProgressBar)).setProgress((int) (cursor.getFloat(0) * 200));
		cursor.moveToNext();
		learnedCount = cursor.getInt(0);
		((TextView) findViewById(R.id.learnedTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d/%d", learnedCount, totalCount)));
		((TextView) findViewById(R.id.learnedDescriptionTextView)).setText(
				AppUtil.fixText(AppUtil.toPersianDigits(String.format(
						"از مجموع %d کارت موجود، %d کارت بطور کامل آموخته شده است", totalCount,
						learnedCount)), new int[0]));
		ProgressBar pgb = (ProgressBar) findViewById(R.id.learnedProgressBar);
		// Guards against division by zero on an empty table. With no cards the bar keeps its
		// earlier progress.
		if (totalCount > 0)
			pgb.setProgress(learnedCount * 200 / totalCount);
		cursor.moveToNext();
		learningCount = cursor.getInt(0);
		((TextView) findViewById(R.id.learningTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d/%d", learningCount, totalCount)));
		((TextView) findViewById(R.id.learningDescriptionTextView)).setText(
				AppUtil.fixText(AppUtil.toPersianDigits(String.format(
						"از مجموع %d کلمه، %d کلمه در حال یادگیری است", totalCount, learningCount)), new int[0]));
		pgb = (ProgressBar) findViewById(R.id.learningProgressBar);
		if (totalCount > 0)
			pgb.setProgress(learningCount * 200 / totalCount);

		cursor.moveToNext();
		firstLevelDoneCount = cursor.getInt(0);
		((TextView) findViewById(R.id.firstLevelTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d/%d", firstLevelDoneCount, learningCount)));
		pgb = (ProgressBar) findViewById(R.id.firstLevelProgressBar);
		// The per-level bars are shares of the cards still being learned, not of all cards.
		if (learningCount > 0)
			pgb.setProgress(firstLevelDoneCount * 200 / learningCount);

		cursor.moveToNext();
		secondLevelDoneCount = cursor.getInt(0);
		((TextView) findViewById(R.id.secondLevelTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d/%d", secondLevelDoneCount, learningCount)));
		pgb = (ProgressBar) findViewById(R.id.secondLevelProgressBar);
		if (learningCount > 0)
			pgb.setProgress(secondLevelDoneCount * 200 / learningCount);

		cursor.moveToNext();
		thirdLevelDoneCount = cursor.getInt(0);
		((TextView) findViewById(R.id.thirdLevelTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d/%d", thirdLevelDoneCount, learningCount)));
		pgb = (ProgressBar) findViewById(R.id.thirdLevelProgressBar);
		if (learningCount > 0)
			pgb.setProgress(thirdLevelDoneCount * 200 / learningCount);

		cursor.moveToNext();
		fourthLevelDoneCount = cursor.getInt(0);
		((TextView) findViewById(R.id.fourthLevelTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d/%d", fourthLevelDoneCount, learningCount)));
		pgb = (ProgressBar) findViewById(R.id.fourthLevelProgressBar);
		if (learningCount > 0)
			pgb.setProgress(fourthLevelDoneCount * 200 / learningCount);

		cursor.moveToNext();
		fifthLevelDoneCount = cursor.getInt(0);
		((TextView) findViewById(R.id.fifthLevelTextView)).setText(
				AppUtil.toPersianDigits(String.format("%d/%d", fifthLevelDoneCount, learningCount)));
		pgb = (ProgressBar) findViewById(R.id.fifthLevelProgressBar);
		if (learningCount > 0)
			pgb.setProgress(fifthLevelDoneCount * 200 / learningCount);

		cursor.close();

	}

	public static boolean writeBackup(String slot)
	{
		// Stays true unless an exception is caught, so a missing database or folder shows up as
		// false through the catch.
		boolean done = true;
		OutputStreamWriter writer = null;
		Cursor cursor = null;
		Cursor data = null;
		try
		{
			File root = new File(
					Environment.getExternalStorageDirectory(), "wikiBackup/" + App.context.getPackageName());
			if (!root.exists())
				root.mkdirs();

			String fileName = slot + ".csv";

			File backup = new File(root, fileName);
			writer = new OutputStreamWriter(new FileOutputStream(backup));
			CSVWriter csv = new CSVWriter(writer);


			// Uses the same mean-progress formula as refreshStatistics, scaled to a percentage.
			float level = 0;
			cursor = App.database.rawQuery(
					"select (sum(ifnull(CurrentLevel,-1)) + count(*)) / 6.0 / count(*) from Entities", null);
			if(cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				level = cursor.getFloat(0) * 100;
			}
			cursor.close();

			// The header row holds a timestamp and a percentage with two decimals. Both use Latin
			// digits and the English locale, so readBackupHeader gets a fixed format. It has two
			// fields, so restoreFromCsv skips it.
			csv.writeNext(new String[]{AppUtil.toLatinDigits(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date())), String.format(Locale.ENGLISH, "%.2f", level)});
			// Only entities with a LevelEntranceDate are saved; restoreFromCsv clears all others.
			data = App.database.rawQuery(
					"select EntityId,LevelEntranceDate,CurrentLevel from Entities where LevelEntranceDate is not null",
					null);
			while (data.moveToNext())
				csv.writeNext(new String[]{data.getString(0), data.getString(1),
					data.getString(2)});
			data.close();

			csv.close();
			writer.close();

			if (instance != null)
			{
				instance.runOnUiThread(new BackupSuccessTask());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			done = false;
			if (instance != null)
			{
				instance.runOnUiThread(new BackupFailureTask());
			}
		}
		finally
		{
			AppUtil.close(writer);
			AppUtil.close(cursor);
			AppUtil.close(data);
		}
		return done;
	}

	// The first row of a backup file holds its date and progress percent.
	private static String[] readBackupHeader(String slot)
	{
		// Returns null when the folder or file is missing, the file is empty, the first row does
		// not have exactly two fields, or reading fails. backupSlotClicked uses null to mean the
		// slot holds no backup.
		String[] header = null;
		InputStreamReader reader = null;
		try
		{
			File root = new File(
					Environment.getExternalStorageDirectory(), "wikiBackup/" + App.context.getPackageName());
			if (root.exists())
			{
				String fileName = slot + ".csv";
				File backupFile = new File(root, fileName);
				if (backupFile.exists())
				{
					reader = new InputStreamReader(new FileInputStream(backupFile));
					CSVReader csv = new CSVReader(reader);
					String[] line = csv.readNext();
					String[] result = line == null || line.length != 2 ? null : line;
					csv.close();
					reader.close();
					header = result;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			AppUtil.close(reader);
		}
		return header;
	}

	private void scheduleNotification()
	{
		// Saves the toggle and the digits first, so the preferences always hold what the alarm was
		// built from.
		SharedPreferences.Editor edit = App.preferences.edit();
		edit.putBoolean("notificationEnabled", notificationEnabled);
		edit.putInt("firstDigit", firstDigit);
		edit.putInt("secondDigit", secondDigit);
		edit.putInt("thirdDigit", thirdDigit);
		edit.putInt("forthDigit", forthDigit);
		edit.commit();

		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		// Request code 0 with the same intent gives a matching PendingIntent, so cancel removes
		// any alarm set earlier before a new one is set.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmMgr.cancel(alarmIntent);
		if (notificationEnabled)
		{
			Calendar calendar = Calendar.getInstance();
			int hour = firstDigit * 10 + secondDigit;
			int minute = thirdDigit * 10 + forthDigit;
			// Moves to tomorrow when the chosen time is not later than now. For example, at 21:00
			// a time of 20:30 gives tomorrow 20:30, and at exactly 20:30 it also gives tomorrow.
			if (hour < calendar.get(Calendar.HOUR_OF_DAY) ||
					(hour == calendar.get(Calendar.HOUR_OF_DAY) && minute <= calendar.get(Calendar.MINUTE)))
				calendar.add(Calendar.DATE, 1);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			// Repeats daily from the first trigger. With RTC the alarm does not wake a sleeping
			// device, so it is delivered once the device wakes.
			alarmMgr.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
		}
	}

	static void activatePremium(SettingsActivity activity)
	{
		// Caches premium before the token is saved, so the screen acts as premium even if storing
		// the token throws below.
		premiumCache = true;
		try
		{
			String token = TokenUtil.computeSignature(
					TokenUtil.deviceInfo().toString() + "یامهدی#123#ادرکنی", "نسخه طلایی");
			App.preferences.edit().putString("goldToken", token).commit();
			((ImageView)activity.findViewById(R.id.learningRateImageView)).
				setImageResource(R.drawable.settings_slide_steps_full);
			((ImageView)activity.findViewById(R.id.soundQualityImageView)).
				setImageResource(R.drawable.settings_slide_sound_quality_steps_full);
		}
		catch (Exception e)
		{
			AppUtil.showToast(activity, "خطا: " + e.getMessage(), 5);
			e.printStackTrace();
		}
	}

	public void autoBackupClicked(View view)
	{
		ToggleButton btn = (ToggleButton)findViewById(R.id.autoBackupToggleBtn);
		App.preferences.edit().putBoolean("autoBackup", btn.isChecked()).commit();
	}

	public void backupSlotClicked(View view)
	{
		// Forces the pressed slot button to stay checked even when it was tapped while already
		// checked.
		selectedSlotButton = (ToggleButton) view;
		selectedSlotButton.setChecked(true);
		switch (view.getId())
		{
			case R.id.slot1BackupBtn:
				backupSlot = 0;
				break;
			case R.id.slot2BackupBtn:
				backupSlot = 1;
				break;
			case R.id.slot3BackupBtn:
				backupSlot = 2;
				break;
			case R.id.autoBackupBtn:
				backupSlot = 3;
				break;
			// An unknown id leaves backupSlot at its earlier value.
			default:
				break;
		}
		String[] header = readBackupHeader(backupSlotNames[backupSlot]);
		// Restore and clean need an existing backup; update needs a manual slot.
		restoreAction.setEnabled(header != null);
		cleanAction.setEnabled(header != null);
		// The automatic slot can not be written by hand.
		updateAction.setEnabled(backupSlot != 3);
		// The menu header shows the slot's date and percent, and the automatic slot gets a green
		// colour.
		backupMenu.setHeader(header, backupSlot != 3 ? Color.rgb(64, 64, 64) : Color.rgb(43, 137, 18));
		TextView commentView = (TextView) findViewById(R.id.backupCommentTextView);
		ScrollView parent = (ScrollView) commentView.getParent().getParent();
		if (parent != null)
			new Handler().post(new ScrollToCommentTask(this, commentView, parent));
		// The menu opens 200 ms after the scroll has been posted.
		new Handler().postDelayed(new ShowBackupMenuTask(this, view), 200L);
	}

	public void learningMechanismClicked(View view)
	{
		// Flips between 0 and 1; 0 and 1 select the two button labels.
		learningMechanism = 1 - learningMechanism;
		App.preferences.edit().putInt("learningMechanism", learningMechanism).commit();
		String buttonText = learningMechanism == 0 ? "سطح قبل" : "سطح اول";
		learningMechanismButton.setText(AppUtil.fixText(buttonText, new int[0]));
	}

	public void notificationButtonClicked(View view)
	{
		if(!isPremium())
		{
			showAndScrollTo(findViewById(R.id.rememberPurchaseLayout));
			// Non-premium users cannot switch the reminder off; the toggle is set back to checked
			// and the purchase prompt is shown.
			notificationButton.setChecked(true);
			return;
		}

		notificationEnabled = !notificationEnabled;
		scheduleNotification();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == TTS_INFO_REQUEST_CODE)
		{
			// When the engine check fails, the reported data folder is searched for a known voice
			// file, and finding it also counts as success.
			boolean success = resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;
			if(!success && data != null)
			{
				String dataRoot = data.getStringExtra("dataRoot");
				success = new File(dataRoot, "en-US_lh0_sg.bin").exists();
			}
			if(success)
				App.preferences.edit().putBoolean("isTTSEnabled", true).commit();
			return;
		}

		// This request returns from the share flow. It bounces the share seek bar back to zero
		// over 500 ms.
		if (requestCode == 1923)
		{
			SeekBar target = (SeekBar) findViewById(R.id.seekBarShare);
			ObjectAnimator animation = ObjectAnimator.ofInt(
					target, "progress", target.getProgress(), 0);
			animation.setInterpolator(new BounceInterpolator());
			animation.setDuration(500L);
			animation.start();
			return;
		}

		// Every other request code goes to the license checker. If none exists yet, one is set up
		// first, and the result is passed on once setup completes.
		if(licenseChecker == null)
			runLicensed(new ActivityResultTask(this, requestCode, resultCode, data));
		else
			licenseChecker.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view)
	{
		if (!isPremium())
		{
			showAndScrollTo(findViewById(R.id.rememberPurchaseLayout));
			return;
		}

		// Each tap steps one digit and wraps, so the four digits stay a valid 24-hour time.
		if (view == firstDigitView)
		{
			firstDigit++;
			firstDigit %= 3;
			// Moving the tens of hours to 2 clamps the hour digit to at most 3. For example, 17
			// becomes 23, not 27.
			if (firstDigit == 2 && secondDigit > 3)
				secondDigit = 3;
		}
		else if (view == secondDigitView)
		{
			// With a tens digit of 0 or 1 the hour digit cycles 0 to 9; with 2 it cycles 0 to 3.
			if (firstDigit < 2)
			{
				secondDigit++;
				secondDigit %= 10;
			}
			else
			{
				secondDigit++;
				secondDigit %= 4;
			}
		}
		else if (view == thirdDigitView)
		{
			thirdDigit++;
			// The tens of minutes cycle 0 to 5, so minutes stay in 0 to 59.
			thirdDigit %= 6;
		}
		else if (view == forthDigitView)
		{
			forthDigit++;
			forthDigit %= 10;
		}

		firstDigitView.setText(String.valueOf(firstDigit));
		secondDigitView.setText(String.valueOf(secondDigit));
		thirdDigitView.setText(String.valueOf(thirdDigit));
		forthDigitView.setText(String.valueOf(forthDigit));

		// Every change reschedules the alarm right away.
		scheduleNotification();
	}

	public void purchase(View view)
	{
		// Does nothing while the device is offline.
		if (!TokenUtil.isOnline(this))
			return;
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("لطفا کمی صبر کنید...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AppUtil.applyFont(progressDialog.getWindow().getDecorView(), 10);
		// Clears the cache so the next isPremium call checks the stored token again after the
		// purchase.
		premiumCache = null;
		// Hides every purchase prompt and stops its animation before the purchase flow starts.
		findViewById(R.id.learningRatePurchaseLayout).setVisibility(View.GONE);
		findViewById(R.id.learningRatePurchaseLayout).clearAnimation();
		findViewById(R.id.soundQualityPurchaseLayout).setVisibility(View.GONE);
		findViewById(R.id.soundQualityPurchaseLayout).clearAnimation();
		findViewById(R.id.rememberPurchaseLayout).setVisibility(View.GONE);
		findViewById(R.id.rememberPurchaseLayout).clearAnimation();
		findViewById(R.id.persianMeanPurchaseLayout).setVisibility(View.GONE);
		findViewById(R.id.persianMeanPurchaseLayout).clearAnimation();
		runLicensed(new PurchaseTask(this, progressDialog));
	}

	public void resetLeitnerClicked(View view)
	{
		// With no database yet, it is loaded first and ResetLoadedCallback gets control once
		// loading finishes.
		if (App.database == null)
		{
			new LoadDbTask(this, new ResetLoadedCallback(this), true).execute();
			return;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("هشدار");
		alert.setMessage("وضعیت کنونی برنامه یادگیری لایتنر، حذف خواهد شد. آیا هنوز برای این کار اطمینان دارید؟");
		alert.setCancelable(true);
		alert.setPositiveButton(getString(R.string.ok), new ResetConfirmListener(this));

		alert.setNegativeButton(getString(R.string.cancel), new ResetCancelListener(this));

		AlertDialog dialog = alert.create();
		dialog.show();
		AppUtil.applyFont(dialog.findViewById(android.R.id.content), 5);
	}

	public void setToggleState(View view)
	{
		// A tap on the tab already shown does nothing, so the panel is not animated out and back
		// in.
		if (view == helpImageView && currentPanel == helpLayout)
			return;
		if (view == shareImageView && currentPanel == shareLayout)
			return;
		if (view == settingsImageView && currentPanel == settingsLayout)
			return;
		if (view == statisticsImageView && currentPanel == statisticsLayout)
			return;

		Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
		currentPanel.startAnimation(fadeOutAnimation);
		currentPanel.setVisibility(View.GONE);
		// Each of the four icons is set to pushed or normal on every call, so exactly one icon
		// shows pushed when a known icon was tapped. For any other view currentPanel stays the
		// same and is shown again.
		if (view == helpImageView)
		{
			helpImageView.setImageResource(R.drawable.settings_panel_help_pushed);
			currentPanel = helpLayout;
		}
		else
			helpImageView.setImageResource(R.drawable.settings_panel_help);
		if (view == shareImageView)
		{
			shareImageView.setImageResource(R.drawable.settings_panel_share_pushed);
			currentPanel = shareLayout;
		}
		else
			shareImageView.setImageResource(R.drawable.settings_panel_share);
		if (view == settingsImageView)
		{
			settingsImageView.setImageResource(R.drawable.settings_panel_settings_pushed);
			currentPanel = settingsLayout;
		}
		else
			settingsImageView.setImageResource(R.drawable.settings_panel_settings);
		if (view == statisticsImageView)
		{
			statisticsImageView.setImageResource(R.drawable.settings_panel_statistics_pushed);
			currentPanel = statisticsLayout;
		}
		else
			statisticsImageView.setImageResource(R.drawable.settings_panel_statistics);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);
		currentPanel.startAnimation(fadeInAnimation);
		currentPanel.setVisibility(View.VISIBLE);
		currentPanel.bringToFront();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

		App.init(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.settings);

		shareImageView = (ImageView) findViewById(R.id.shareImageView);
		settingsImageView = (ImageView) findViewById(R.id.settingsImageView);
		statisticsImageView = (ImageView) findViewById(R.id.statisticsImageView);
		helpImageView = (ImageView) findViewById(R.id.helpImageView);
		shareLayout = findViewById(R.id.shareLayout);
		settingsLayout = findViewById(R.id.settingsLayout);
		statisticsLayout = findViewById(R.id.statisticsLayout);
		helpLayout = findViewById(R.id.helpLayout);

		// The settings panel is shown first, matching the toggle logic's starting state.
		currentPanel = settingsLayout;

		String text;
		try
		{
			InputStream is = getAssets().open("help.html");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			text = new String(buffer, "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			text = "Empty";
		}

		helpWebView = (WebView) findViewById(R.id.helpWebView);

		String userText = AppUtil.fixText(text, new int[0]);

		WebSettings wvs = helpWebView.getSettings();
		wvs.setDefaultTextEncodingName("utf-8");
		wvs.setJavaScriptEnabled(true);
		wvs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wvs.setFixedFontFamily("file:///android_asset/fonts/AdobeArabic-Regular.ttf");

		// From API 14 on, right alignment in the help page is turned into justified text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			userText = userText.replace("text-align: right;", "text-align: justify;");

		helpWebView.loadDataWithBaseURL("file:///android_asset/", userText, "text/html", "utf-8", null);

		// refreshStatistics runs before initViews. With no database it only starts an asynchronous
		// load and returns.
		refreshStatistics();
		initViews();

		SeekBar target = (SeekBar) findViewById(R.id.seekBarShare);
		target.setOnSeekBarChangeListener(shareSeekListener);

		// The numbers are the item ids the menu callback receives: 1 clean, 2 update, 3 restore.
		cleanAction = new ActionItem(1, "پاک کردن", getResources().getDrawable(R.drawable.backup_clean_action));
		restoreAction = new ActionItem(3, "بازنشانی", getResources().getDrawable(R.drawable.backup_restore_action));
		updateAction = new ActionItem(2, "پشتیبان گیری", getResources().getDrawable(R.drawable.backup_update_action));
		backupMenu = new ActionMenu(this);
		backupMenu.addActionItem(updateAction);
		backupMenu.addActionItem(restoreAction);
		backupMenu.addActionItem(cleanAction);
		backupMenu.setOnItemClickListener(new BackupMenuCallback(this));
		backupMenu.setOnDismissListener(new BackupMenuDismissListener(this));

		AppUtil.setupActivity(this);

		Bundle extras = getIntent().getExtras();
		// An intent extra named purchase starts the purchase flow as soon as the screen opens.
		if (extras != null && extras.containsKey("purchase"))
			purchase(null);

		// Already-premium users have their license checked again in the background through
		// GoldCheckTask.
		if (isPremium())
			runLicensed(new GoldCheckTask(this));

		if (!App.preferences.getBoolean("isWidgetInstalled", false))
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("هشدار").setMessage(
				"قسمت اصلی برنامه ویجت آن می باشد که شما هنوز آن را بر روی صفحه خانگی تان نصب نکرده اید!\n" +
					"چنانچه سوال یا ابهامی در مورد نصب ویجت دارید لطفا به قسمت راهنمای برنامه مراجعه کنید.").
				setCancelable(true).setPositiveButton(getString(R.string.ok), new WidgetWarningOkListener(this));

			AlertDialog dialog = alert.create();
			dialog.show();
			AppUtil.applyFont(dialog.findViewById(android.R.id.content), 5);
		}

		// The TTS data check is repeated on each launch until onActivityResult records success in
		// isTTSEnabled.
		if (!App.preferences.getBoolean("isTTSEnabled", false))
		{
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkIntent, TTS_INFO_REQUEST_CODE);
		}
	}

	private static final int TTS_INFO_REQUEST_CODE = 6;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The checker is disposed of and cleared, so a later runLicensed call sets a new one up.
		if (licenseChecker != null)
			licenseChecker.dispose();
		licenseChecker = null;
	}

	@Override
	protected void onPause()
	{
		if (widgetResetNeeded)
		{
			// Both widget providers get the same reset action, and the flag is cleared so the
			// broadcast is sent only once per change.
			Intent intent = new Intent(this, Leitner_WidgetProvider.class);
			intent.setAction("com.pmp.dev.widget.WidgetReset");
			sendBroadcast(intent);

			Intent intent1 = new Intent(this, Leitner_WidgetProvider1.class);
			intent1.setAction("com.pmp.dev.widget.WidgetReset");
			sendBroadcast(intent1);

			widgetResetNeeded = false;
		}
		super.onPause();
		// From here on, the static backup methods stop posting UI feedback.
		instance = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		instance = this;

		// A VIEW intent carrying data asks to replace the current progress with a backup, after
		// the user confirms.
		String action = getIntent().getAction();
		if (Intent.ACTION_VIEW.equals(action))
		{
			Uri uri = getIntent().getData();
			if (uri != null)
			{
				// Clears the data so the same intent does not open the dialog again on the next
				// resume.
				getIntent().setData(null);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("هشدار").setMessage(
					"وضعیت کنونی برنامه یادگیری لایتنر، حذف و اطلاعات پشتیبان جایگزین آن خواهد شد. آیا" +
						" هنوز برای این کار اطمینان دارید؟").setCancelable(true).setPositiveButton(
					getString(R.string.ok), new ViewDataConfirmListener(this, uri)).setNegativeButton(
					getString(R.string.cancel), new ViewDataCancelListener(this));

				AlertDialog dialog = alert.create();
				dialog.show();
				AppUtil.applyFont(dialog.findViewById(android.R.id.content), 5);
			}
		}
	}

	public void persianMeanButtonClicked(View view)
	{
		persianMeanEnabled = !persianMeanEnabled;
		App.preferences.edit().putBoolean("persianMeanEnabled", persianMeanEnabled).commit();
		// Widgets refresh on the next onPause so they pick up the changed option.
		widgetResetNeeded = true;
	}

}
