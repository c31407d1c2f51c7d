/*
 * Stateless helpers for the premium token and backup storage. Text is signed with a keyed
 * HMAC-SHA256 over its UTF-8 bytes and returned as single-line Base64. The device text joins build
 * fields with pipes. Blank backup fields are bound as SQL null, and a connectivity check gates the
 * store.
 */
package com.cyrinex;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The premium token's signature and device text, SQL binding of backup fields, and the network
 * state.
 */
public class TokenUtil
{
	/**
	 * HMAC-SHA256 of the text under the key, in Base64.
	 */
	public static String computeSignature(String text, String key) throws GeneralSecurityException
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		// NO_WRAP keeps the Base64 on one line, so the result can be stored and compared as a
		// plain string.
		return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String deviceInfo()
	{
		// The same device always gives the same text, so a signature built from it matches only on
		// that device's build.
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.FINGERPRINT;
	}

	/**
	 * Binds SQL null where the field is null or empty.
	 */
	public static void bindString(SQLiteStatement statement, int index, String value)
	{
		// An empty CSV field is stored as SQL null, the same as a card that was never started.
		if (value == null || value.length() == 0)
			statement.bindNull(index);
		else
			statement.bindString(index, value);
	}

	public static boolean isOnline(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
			.getActiveNetworkInfo();
		// When no network is active the result is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
