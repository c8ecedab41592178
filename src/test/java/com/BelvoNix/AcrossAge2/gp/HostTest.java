package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts across2 as a launcher does, runs its frames, and hosts the dialogs it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	static final String PKG = "com.BelvoNix.AcrossAge2.gp";
	final Context app = RuntimeEnvironment.getApplication();
	final List<ActivityController<?>> started = new ArrayList<>();
	across2 act;

	@Before
	public void mountSdCard() {
		// Runs before each test; a test that needs other storage sets it again afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void destroyAll() {
		// Destroying ends each across2's render thread, which would otherwise keep running into
		// the next test.
		for (ActivityController<?> c : started) {
			if (!c.get().isDestroyed()) {
				c.destroy();
			}
		}
	}

	static Intent launcherIntent(Context app) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
		// Resolves the launcher activity from the manifest; get(0) throws if the manifest declares
		// none.
		ActivityInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
		return launch.setClassName(info.packageName, info.name);
	}

	across2 start() {
		ActivityController<across2> c = Robolectric.buildActivity(across2.class, launcherIntent(app));
		started.add(c);
		// Window focus comes last, after setup has attached the view and so started the frame
		// loop.
		act = c.setup().windowFocusChanged(true).get();
		return act;
	}

	/** Starts across2 with its expansion file in place, and waits until it is mounted. */
	across2 startMounted() throws Exception {
		zip(filesFolderFile(), "data.txt", "hello");
		start();
		until(() -> act.mMountState == 2);
		return act;
	}

	/** Lets the render thread run for ms milliseconds, running what it posts to the main thread. */
	static void frames(int ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				// The render thread runs in real time on its own; idling the main looper runs what
				// it posted, such as finish and dialog starts.
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs frames until done holds, for 20 s at the most. */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		// Does not fail on timeout; callers assert the condition afterwards.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			frames(10);
		}
	}

	/** Destroys the dialogs that have finished, as the system would. */
	void endFinishedDialogs() {
		for (ActivityController<?> c : started) {
			// Robolectric does not destroy finished activities by itself.
			if (c.get() instanceof spcAlertDialog && c.get().isFinishing() && !c.get().isDestroyed()) {
				c.destroy();
			}
		}
	}

	/** Clicks a button of the dialog shown last, then ends the dialog activity if it finished. */
	void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// 50 ms leaves the render thread at least one 33 ms frame to act on the answer.
		frames(50);
		endFinishedDialogs();
	}

	/** Runs the spcAlertDialog that across2 starts next, as the system would. */
	spcAlertDialog startedDialog() {
		// The previous host is ended first, since a host started while another is live closes at
		// once.
		endFinishedDialogs();
		until(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(spcAlertDialog.class.getName(), next.getComponent().getClassName());
		ActivityController<spcAlertDialog> c = Robolectric.buildActivity(spcAlertDialog.class, next);
		started.add(c);
		return c.setup().get();
	}

	File obbFolderFile() {
		// main.103 must carry the version the app looks for; both folders use the same name.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PKG + "/main.103." + PKG + ".obb");
	}

	File filesFolderFile() {
		return new File(app.getExternalFilesDir(null), "main.103." + PKG + ".obb");
	}

	static void zip(File obb, String name, String content) throws Exception {
		obb.getParentFile().mkdirs();
		// Overwrites any existing file.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(obb))) {
			out.putNextEntry(new ZipEntry(name));
			out.write(content.getBytes("UTF-8"));
		}
	}
}
