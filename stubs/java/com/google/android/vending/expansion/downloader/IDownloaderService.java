// Stand-in for the APK expansion downloader library's service interface (the library can't be had here).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	void onClientUpdated(Messenger clientMessenger);
}
