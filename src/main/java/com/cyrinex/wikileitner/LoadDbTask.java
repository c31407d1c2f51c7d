/*
 * Opening the database runs in doInBackground. onPostExecute runs on the UI thread and stores the
 * handle in App.database before running the callback, so the callback can use it. open is also
 * called directly and synchronously from AlarmReceiver.
 */
package com.cyrinex.wikileitner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

/**
 * Opens the Leitner database off the UI thread, sets App.database, then runs the callback on the
 * UI thread.
 */
class LoadDbTask extends AsyncTask<Void, Void, SQLiteDatabase>
{
	/**
	 * Number of card rows seeded into a new, empty table, with ids 1 to 20.
	 */
	private static final int CARD_COUNT = 20;

	private final Activity activity;
	private final Runnable callback;
	private final boolean showProgress;
	private ProgressDialog progressDialog;

	LoadDbTask(Activity activity, Runnable callback, boolean showProgress)
	{
		this.activity = activity;
		this.callback = callback;
		this.showProgress = showProgress;
	}

	/**
	 * Opens the app's database file. A first open creates the Entities table with a small set of
	 * cards that have not been started.
	 */
	static SQLiteDatabase open(Context context)
	{
		SQLiteDatabase db = context.openOrCreateDatabase("leitner.db", Context.MODE_PRIVATE, null);
		// "if not exists" lets every open run this statement without error on an existing file.
		db.execSQL("create table if not exists Entities (EntityId integer primary key, LevelEntranceDate text, CurrentLevel integer)");
		// Seeding happens only on an empty table; a reset that nulls the columns keeps the rows,
		// so it never triggers a reseed.
		if (DatabaseUtils.queryNumEntries(db, "Entities") == 0)
		{
			// One compiled statement is rebound for each row; each row gets only its id, so its
			// date and level start as null.
			SQLiteStatement insert = db.compileStatement("insert into Entities (EntityId) values (?)");
			for (int id = 1; id <= CARD_COUNT; id++)
			{
				insert.bindLong(1, id);
				insert.executeInsert();
			}
		}
		return db;
	}

	@Override
	protected void onPreExecute()
	{
		// No title and an indeterminate spinner, shown only when a progress dialog was asked for.
		if (showProgress)
			progressDialog = ProgressDialog.show(activity, null, "لطفا کمی صبر کنید...", true);
	}

	@Override
	protected SQLiteDatabase doInBackground(Void... params)
	{
		// Runs on a background thread; the activity is only used as a Context here.
		return open(activity);
	}

	@Override
	protected void onPostExecute(SQLiteDatabase database)
	{
		App.database = database;
		// Null when no progress dialog was asked for.
		if (progressDialog != null)
			progressDialog.dismiss();
		callback.run();
	}
}
