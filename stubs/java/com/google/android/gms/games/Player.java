// Stand-in for Google Play games services' player (the services can't be had here).
package com.google.android.gms.games;

public class Player {
	final String mDisplayName;

	Player(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
