package com.valroren.libs.basegameutils;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

/**
 * Base of an activity that signs in to the games services. The client is made on first use;
 * a sign-in is started only by the player (beginUserInitiatedSignIn), never at start.
 */
public abstract class BaseGameActivity extends Activity {

	GamesClient mGamesClient = null;

	public GamesClient getGamesClient() {
		// Made once on first use; later calls return the same client.
		if (mGamesClient == null) {
			mGamesClient = new GamesClient(this);
		}
		return mGamesClient;
	}

	public boolean isSignedIn() {
		return mGamesClient != null && mGamesClient.isConnected();
	}

	/**
	 * Calls exactly one of onSignInSucceeded or onSignInFailed, judged by isConnected right after
	 * connect.
	 */
	public void beginUserInitiatedSignIn() {
		getGamesClient().connect();
		if (mGamesClient.isConnected()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	public void signOut() {
		// Does nothing when the client was never made or is not connected.
		if (isSignedIn()) {
			mGamesClient.disconnect();
		}
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
