/*
 * Changes the locale before the activity is built, so the canvas's japan check and resources
 * follow it. It copies any -Dobb file to where across2 looks for the main expansion file. While
 * the app runs, it polls the main looper and builds every spcAlertDialog that across2 starts,
 * leaving each open.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric is this app's host. Starts across2 from the launcher intent with an SD card,
 * runs the game's frames for a few seconds, hosts the dialogs it starts, prints what the screen shows
 * and writes target/across2-screen.png. Asserts nothing.
 *   mvn test -Dtest=across2Start [-Dobb=FILE] [-Dlang=ja]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class across2Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (System.getProperty("lang") != null) {
			Locale.setDefault(new Locale(System.getProperty("lang")));
		}
		if (System.getProperty("obb") != null) {
			// The name uses the package's version code; with 103, as HostTest assumes, it becomes
			// main.103.<package>.obb.
			File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName()
					+ "/main." + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode
					+ "." + app.getPackageName() + ".obb");
			obb.getParentFile().mkdirs();
			Files.copy(new File(System.getProperty("obb")).toPath(), obb.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		ActivityController<across2> c = Robolectric.buildActivity(across2.class, HostTest.launcherIntent(app));
		across2 act = c.setup().windowFocusChanged(true).get();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Idling the main looper runs what the frame thread posted, such as dialog_open's
			// runnable, before started activities are read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(act).getNextStartedActivity();
			if (next != null) {
				System.out.println("started: " + next);
				// Only spcAlertDialog intents are hosted; other intents are printed and nothing
				// more.
				if (next.getComponent() != null && next.getComponent().getClassName().equals(spcAlertDialog.class.getName())) {
					Robolectric.buildActivity(spcAlertDialog.class, next).setup();
					System.out.println("dialog: [" + spcAlertDialog.str_title + "] " + spcAlertDialog.str_msg
							+ " [" + spcAlertDialog.str_btn1 + "] [" + spcAlertDialog.str_btn2 + "]");
				}
			}
		}
		System.out.println("mDownStatText: " + act.mDownStatText);
		System.out.println("mPB_par: " + act.mPB_par);
		System.out.println("mMountState: " + act.mMountState);

		View decor = act.getWindow().getDecorView();
		// NATIVE graphics mode makes this draw produce real pixels, and the bitmap takes the
		// decor's laid-out size.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// A relative path, so the file lands under target in the working directory, and the write
		// fails if that folder is missing.
		File png = new File("target/across2-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
		// Destroying the activity ends the canvas's frame loop.
		c.destroy();
	}
}
