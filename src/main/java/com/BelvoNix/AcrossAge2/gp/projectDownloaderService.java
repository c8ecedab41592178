package com.BelvoNix.AcrossAge2.gp;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion file download service: the downloader asks the licence server for the
 * files with the key from the manifest.
 */
public class projectDownloaderService extends DownloaderService {

	@Override
	public String getPublicKey() {
		// Delegates to across2 so the key is defined in one place.
		return across2.getPublicKey();
	}
}
