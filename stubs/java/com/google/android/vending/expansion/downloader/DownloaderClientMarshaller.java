// Stand-in for the APK expansion downloader library (the library can't be had here). The download
// service runs in the app's own process: connect() creates it and hands its Messenger to the client,
// and the client's Messenger turns the service's messages into IDownloaderClient calls.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	/**
	 * notificationClient is ignored here, while the library hands it to the download service it
	 * starts.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		String pkg = context.getPackageName();
		int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		File main = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + pkg + "/main." + versionCode + "." + pkg + ".obb");
		if (main.exists()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass));
		return DOWNLOAD_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			final Messenger mClientMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == DownloaderService.MSG_STATE) {
						client.onDownloadStateChanged(msg.arg1);
					}
				}
			});
			DownloaderService mService;

			public Messenger getMessenger() {
				return mClientMessenger;
			}

			// connect() creates the service and calls onServiceConnected at once, while the
			// library binds the service and reports it later.
			public void connect(Context c) {
				try {
					if (mService == null) {
						mService = (DownloaderService) serviceClass.getDeclaredConstructor().newInstance();
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(e);
				}
				client.onServiceConnected(new Messenger(mService.onBind(null)));
			}

			public void disconnect(Context c) {
				mService = null;
			}
		};
	}
}
