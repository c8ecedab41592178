// Stand-in for the APK expansion downloader library's progress record (the library can't be had here).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
}
