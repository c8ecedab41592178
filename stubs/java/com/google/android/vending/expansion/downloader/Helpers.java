// Stand-in for the APK expansion downloader library's helpers (the library can't be had here).
package com.google.android.vending.expansion.downloader;

public class Helpers {
	public static int getDownloaderStringResourceIDFromState(int state) {
		// Every state but unlicensed gives state_unknown here, while the library gives each state
		// its own string.
		switch (state) {
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			return R.string.state_failed_unlicensed;
		default:
			return R.string.state_unknown;
		}
	}
}
