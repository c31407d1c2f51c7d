/*
 * Checks the daily reminder that the settings screen schedules with AlarmManager, read back
 * through Robolectric's shadow of that service. A free user can change the first time digit and
 * sees a purchase hint, but the alarm keeps its time. A premium user sets a time through four
 * digit views, which becomes a daily repeating alarm that the toggle can cancel. Firing the
 * alarm's PendingIntent posts a notification and writes the automatic backup file. Each test
 * starts the screen through ScreenTest, and by then the screen has already scheduled one alarm.
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Calendar;

import ir.pmpdevs.widget1100.R;

public class ReminderTest extends ScreenTest
{
	static ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void freeUserOnlySeesHint()
	{
		SettingsActivity activity = start();
		// Kept so the end of the test can prove that neither click moved the alarm.
		long firstAlarm = alarms().peekNextScheduledAlarm().triggerAtTime;
		activity.findViewById(R.id.firstDigitTextView).performClick();
		activity.findViewById(R.id.notificationBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rememberPurchaseLayout).getVisibility());
		assertEquals("2", text(activity, R.id.firstDigitTextView));
		assertEquals(2, App.preferences.getInt("firstDigit", 0));
		assertTrue(((ToggleButton) activity.findViewById(R.id.notificationBtn)).isChecked());
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(firstAlarm, alarms().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void premiumUserSetsTimeAndTurnsReminderOff()
	{
		SettingsActivity activity = start();
		buyPremium(activity);
		// Each row pairs a digit view with how many times to click it, and the clicks run row by
		// row in this order.
		int[][] clicks = {{R.id.firstDigitTextView, 1}, {R.id.secondDigitTextView, 7}, {R.id.thirdDigitTextView, 3}, {R.id.forthDigitTextView, 5}};
		for (int[] digit : clicks)
			for (int i = 0; i < digit[1]; i++)
				activity.findViewById(digit[0]).performClick();
		// Each preference holds one digit and they are joined as text, so hours 0 and 7 and
		// minutes 0 and 5 read "0705", which the alarm's hour and minute then confirm.
		assertEquals("0705", App.preferences.getInt("firstDigit", -1) + "" + App.preferences.getInt("secondDigit", -1)
			+ App.preferences.getInt("thirdDigit", -1) + App.preferences.getInt("forthDigit", -1));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		long now = System.currentTimeMillis();
		// The next 07:05 must fall within the coming day, whether that is today or tomorrow.
		assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		activity.findViewById(R.id.notificationBtn).performClick();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmRemindsAndWritesAutoBackup() throws Exception
	{
		start();
		// Cleared so that the wait below only passes once handling the alarm has opened the
		// database again.
		App.database = null;
		alarms().peekNextScheduledAlarm().operation.send();
		waitFor(() -> App.database != null);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(SettingsActivity.class.getName(),
			shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wikiBackup/ir.pmpdevs.widget1100/auto.csv").exists());
	}
}
