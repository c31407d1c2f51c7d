/*
 * On each alarm, posts one reminder notification that opens the settings screen. Unless autoBackup
 * is off, it then makes sure the database is open and writes the "auto" backup slot on the
 * receiver's own thread.
 */
package com.cyrinex.wikileitner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ir.pmpdevs.widget1100.R;

/**
 * The daily alarm: reminds the user of today's cards and, when autoBackup is on, writes the
 * "auto" backup slot.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A receiver can run with no activity alive, so the shared state must be set up before the
		// preferences are read below.
		App.init(context);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// From API 26 a notification needs a channel; creating the same channel again leaves it as
		// it is.
		if (Build.VERSION.SDK_INT >= 26)
		{
			manager.createNotificationChannel(
				new NotificationChannel("reminder", "یادآوری", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "reminder");
		}
		builder.setSmallIcon(R.drawable.settings_panel_statistics)
			.setContentTitle("یادآوری لایتنر")
			.setContentText("کارتهای امروز منتظر مطالعه شما هستند")
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SettingsActivity.class), 0));
		// The fixed id 1 makes a new reminder replace the previous one instead of stacking.
		manager.notify(1, builder.build());

		// A missing preference counts as on.
		if (App.preferences.getBoolean("autoBackup", true))
		{
			// Opened synchronously here, because no LoadDbTask may have run in this process yet.
			if (App.database == null)
				App.database = LoadDbTask.open(context);
			SettingsActivity.writeBackup("auto");
		}
	}
}
