// Stand-in for Google Play games services' client (the services can't be had here). Connecting signs in
// a local player; unlocked achievements and the best score of each leaderboard are kept, and the
// achievements and leaderboards screens are intents that carry them (the screens are not built).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class GamesClient {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	final ArrayList<String> mAchievements = new ArrayList<String>();
	final Bundle mBestScores = new Bundle();
	Player mPlayer = null;

	public GamesClient(Context context) {
	}

	/**
	 * Sign-in completes at once here, while Play games services connects asynchronously and
	 * reports through a callback.
	 */
	public void connect() {
		mPlayer = new Player("Player 1");
	}

	public void disconnect() {
		mPlayer = null;
	}

	public boolean isConnected() {
		return mPlayer != null;
	}

	public Player getCurrentPlayer() {
		return mPlayer;
	}

	public void unlockAchievement(String id) {
		if (!mAchievements.contains(id)) {
			mAchievements.add(id);
		}
	}

	public void submitScore(String leaderboardId, long score) {
		if (!mBestScores.containsKey(leaderboardId) || mBestScores.getLong(leaderboardId) < score) {
			mBestScores.putLong(leaderboardId, score);
		}
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra("achievements",
				new ArrayList<String>(mAchievements));
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("scores", new Bundle(mBestScores));
	}
}
