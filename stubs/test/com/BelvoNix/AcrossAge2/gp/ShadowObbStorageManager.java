// Stand-in for the device's OBB mount service under Robolectric, whose StorageManager never mounts:
// an OBB given as a zip archive is unpacked into a folder, and the listener hears MOUNTED (or
// ERROR_COULD_NOT_MOUNT) on the main looper. Plain: no key, no FAT images.
package com.BelvoNix.AcrossAge2.gp;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowStorageManager;

@Implements(StorageManager.class)
public class ShadowObbStorageManager extends ShadowStorageManager {
	private static final Map<String, String> mounted = new HashMap<>();

	@Implementation
	protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener) {
		int state = OnObbStateChangeListener.MOUNTED;
		try (ZipFile zip = new ZipFile(rawPath)) {
			File dir = Files.createTempDirectory("obb").toFile();
			for (ZipEntry entry : Collections.list(zip.entries())) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, out.toPath());
				}
			}
			// Mounting a path again unpacks a fresh copy and reports MOUNTED here, while Android
			// reports ERROR_ALREADY_MOUNTED.
			mounted.put(rawPath, dir.getAbsolutePath());
		} catch (IOException e) {
			state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
		}
		final int result = state;
		new Handler(Looper.getMainLooper()).post(() -> listener.onObbStateChange(rawPath, result));
		return true;
	}

	@Implementation
	protected boolean isObbMounted(String rawPath) {
		return mounted.containsKey(rawPath);
	}

	@Implementation
	protected String getMountedObbPath(String rawPath) {
		return mounted.get(rawPath);
	}

	@Resetter
	public static void reset() {
		ShadowStorageManager.reset();
		mounted.clear();
	}
}
