// Stand-in for the APK expansion downloader library's download service (the library, and the store's
// licence and download servers behind it, can't be had here). When a client registers, the service asks
// the licence server for the app's files with the app's key; the licence-server stand-in always refuses,
// so the client is told "failed, unlicensed" and nothing is downloaded.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service {
	static final int MSG_STATE = 1;

	final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED && msg.replyTo != null
					&& !licenceServerAllows(getPublicKey())) {
				try {
					msg.replyTo.send(Message.obtain(null, MSG_STATE, IDownloaderClient.STATE_FAILED_UNLICENSED, 0));
				} catch (RemoteException e) {
					// the client is gone
				}
			}
		}
	});

	public abstract String getPublicKey();

	// Stand-in for the store's licence server: it refuses every key.
	static boolean licenceServerAllows(String publicKey) {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}
}
