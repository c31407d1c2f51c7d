/*
 * Small static helpers that share no state. Digits are converted between Latin and Persian by
 * shifting each digit's code by the distance between the two zero characters. Arabic letter forms
 * are swapped for Persian ones, and every toast passes through that swap. One typeface is applied
 * recursively down a view tree from its root.
 */
package com.cyrinex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of the app: Persian digits, Persian letter forms, toasts, the app's font and closing files.
 */
public class AppUtil
{
	/**
	 * Asset path inside the app's assets folder; createFromAsset fails if the file is not there.
	 */
	private static final String FONT = "fonts/AdobeArabic-Regular.ttf";

	/**
	 * Shows a long toast for more than three seconds, else a short one.
	 */
	public static void showToast(Context context, String text, int seconds)
	{
		// An empty index array keeps no positions, so every Arabic yeh and kaf in the toast
		// becomes Persian; the cutoff is strict, so exactly 3 seconds still gives a short toast.
		Toast.makeText(context, fixText(text, new int[0]), seconds > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes a file or cursor that may be null or already closed, on a failed path too.
	 */
	public static void close(Closeable closeable)
	{
		try
		{
			if (closeable != null)
				closeable.close();
		}
		catch (IOException e)
		{
			// A failed close is only printed, so the caller carries on as if it had closed.
			e.printStackTrace();
		}
	}

	public static String toPersianDigits(String text)
	{
		// Example: "Box 12" becomes "Box ۱۲"; characters outside 0 to 9 are left alone.
		return shiftDigits(text, '0', '۰');
	}

	public static String toLatinDigits(String text)
	{
		return shiftDigits(text, '۰', '0');
	}

	private static String shiftDigits(String text, char zero, char newZero)
	{
		StringBuilder result = new StringBuilder(text);
		// Each script's ten digits are consecutive code points, so digit d maps to newZero + (d -
		// zero): '7' is zero + 7 and becomes '۰' + 7, which is '۷'.
		for (int i = 0; i < result.length(); i++)
			if (result.charAt(i) >= zero && result.charAt(i) <= zero + 9)
				result.setCharAt(i, (char) (result.charAt(i) - zero + newZero));
		return result.toString();
	}

	/**
	 * Replaces the Arabic forms of yeh and kaf with the Persian ones, except at the given indexes.
	 */
	public static String fixText(String text, int[] keptIndexes)
	{
		// replace swaps single chars, so the length does not change and the kept indexes still
		// point at the same characters; an index past the end throws.
		char[] chars = text.replace('ي', 'ی').replace('ك', 'ک').toCharArray();
		for (int index : keptIndexes)
			chars[index] = text.charAt(index);
		return new String(chars);
	}

	/**
	 * Gives the text views of the tree, down to the given depth, the app's font.
	 */
	public static void applyFont(View view, int depth)
	{
		// The typeface is loaded once here and handed down, not created again for each view.
		setFont(view, depth, Typeface.createFromAsset(view.getContext().getAssets(), FONT));
	}

	private static void setFont(View view, int depth, Typeface font)
	{
		// A TextView, buttons included, ends the descent; a group recurses only while depth is
		// above 0, so depth 0 styles just the view itself if it is a TextView.
		if (view instanceof TextView)
			((TextView) view).setTypeface(font);
		else if (view instanceof ViewGroup && depth > 0)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				setFont(((ViewGroup) view).getChildAt(i), depth - 1, font);
	}

	public static void setupActivity(Activity activity)
	{
		// Integer.MAX_VALUE depth styles the whole window tree under the decor view.
		applyFont(activity.getWindow().getDecorView(), Integer.MAX_VALUE);
	}
}
