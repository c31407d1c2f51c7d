/*
 * Checks the premium state through the settings screen while the test sets the license checker's
 * paid answer. It covers an unpaid purchase, and a paid purchase that is kept while owned and
 * withdrawn once the store says not owned. It also covers a purchase tried offline.
 */
package com.cyrinex.wikileitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.cyrinex.TokenUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.pmpdevs.widget1100.R;

public class PremiumTest extends ScreenTest
{
	@Test
	public void unpaidPurchaseLeavesUserFree()
	{
		SettingsActivity activity = start();
		// Here the purchase ends unpaid: a failure toast, no premium, and the wait dialog closed.
		activity.findViewById(R.id.learningRatePurchaseLayout).performClick();
		assertEquals("خرید نسخه طلایی انجام نشد", ShadowToast.getTextOfLatestToast());
		assertFalse(SettingsActivity.isPremium());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// For a free user, tapping the third step reveals the purchase panel, and the step images
		// stay the limited ones.
		activity.findViewById(R.id.thirdDigitTextView).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rememberPurchaseLayout).getVisibility());
		assertEquals(R.drawable.settings_slide_steps, imageOf(activity, R.id.learningRateImageView));
	}

	@Test
	public void paidPurchaseIsKeptWhileOwned() throws Exception
	{
		SettingsActivity activity = start();
		buyPremium(activity);
		assertTrue(SettingsActivity.isPremium());
		// The stored token is the signature of the device text plus a fixed suffix under a fixed
		// key, which ties premium to this device.
		assertEquals(TokenUtil.computeSignature(TokenUtil.deviceInfo() + "یامهدی#123#ادرکنی", "نسخه طلایی"),
			App.preferences.getString("goldToken", null));
		assertEquals(R.drawable.settings_slide_steps_full, imageOf(activity, R.id.learningRateImageView));
		assertEquals(R.drawable.settings_slide_sound_quality_steps_full, imageOf(activity, R.id.soundQualityImageView));

		// Clearing premiumCache makes isPremium read the stored token again on the next start.
		SettingsActivity.premiumCache = null;
		activity = start();
		assertTrue(SettingsActivity.isPremium());
		assertEquals(R.drawable.settings_slide_steps_full, imageOf(activity, R.id.learningRateImageView));

		// The store now answers "not owned", so the check on start removes the token.
		util.LicenseChecker.answerPaid(false);
		SettingsActivity.premiumCache = null;
		activity = start();
		assertFalse(SettingsActivity.isPremium());
		assertFalse(App.preferences.contains("goldToken"));
		assertEquals(R.drawable.settings_slide_steps, imageOf(activity, R.id.learningRateImageView));
	}

	@Test
	public void offlinePurchaseDoesNothing()
	{
		SettingsActivity activity = start();
		Dialog before = ShadowDialog.getLatestDialog();
		// With no active network isOnline is false, so the purchase never starts: no new dialog
		// and no license checker, even though a paid answer is ready.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		util.LicenseChecker.answerPaid(true);
		activity.findViewById(R.id.soundQualityPurchaseLayout).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(activity.licenseChecker);
		assertFalse(SettingsActivity.isPremium());
	}
}
