/*
 * Signs in, submits an achievement and two scores, and checks that the achievements and
 * leaderboards screens carry them; signed out, a leaderboard request opens a one-button sign-in
 * dialog instead.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.GamesClient;

import java.util.Arrays;

import org.junit.Test;

public class GamesTest extends HostTest {

	@Test
	public void signedInTheScreensOpenAndSignedOutTheyAskToSignIn() throws Exception {
		startMounted();
		act.requestSignIn();
		assertTrue(act.signInChk());
		act.requestAchievement("first_age");
		act.requestLeaderboards("score", 1200);
		// The lower 900 comes after 1200, yet the screen's extra still holds 1200.
		act.requestLeaderboards("score", 900);

		act.onShowAchievementsRequested();
		Intent screen = shadowOf(act).getNextStartedActivity();
		assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, screen.getAction());
		assertEquals(Arrays.asList("first_age"), screen.getStringArrayListExtra("achievements"));
		act.onShowLeaderboardsRequested();
		assertEquals(1200, shadowOf(act).getNextStartedActivity().getBundleExtra("scores").getLong("score"));

		act.requestSignOut();
		assertFalse(act.signInChk());
		// Signed out, no screen intent is started; the next started activity is the dialog.
		act.onShowLeaderboardsRequested();
		startedDialog();
		assertEquals("Please sign in to view leaderboards.", spcAlertDialog.str_msg);
		assertEquals(spcAlertDialog.DMODE_OK, spcAlertDialog.normal_dialog_mode);
	}
}
