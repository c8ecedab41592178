/*
 * Sends key events through across2.dispatchKeyEvent and checks where they end up: a back release
 * opens the quit dialog, whose Yes finishes the activity, and gamepad, D-pad and menu keys are
 * recorded in the canvas's key_act.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;

public class KeysTest extends HostTest {

	boolean press(int action, int keyCode) {
		return act.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void backAsksToQuitAndYesEndsTheGame() throws Exception {
		startMounted();
		assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		startedDialog();
		assertEquals(spcAlertDialog.DMODE_END, spcAlertDialog.normal_dialog_mode);
		click(DialogInterface.BUTTON_POSITIVE);
		until(() -> act.isFinishing());
		assertTrue(act.isFinishing());
	}

	@Test
	public void gamepadButtonsReachTheCanvasAndCancelTheNextBackPress() throws Exception {
		startMounted();
		// The volume key is consumed but never recorded, so it keeps the ACTION_UP the canvas
		// starts with.
		assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(KeyEvent.ACTION_UP, across2.canvas.key_act[KeyEvent.KEYCODE_VOLUME_UP]);

		press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(KeyEvent.ACTION_DOWN, across2.canvas.key_act[KeyEvent.KEYCODE_BUTTON_A]);
		assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(KeyEvent.ACTION_UP, across2.canvas.key_act[KeyEvent.KEYCODE_DPAD_CENTER]);
		press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		// Right after gamepad input the back release is swallowed: no dialog is started within the
		// 200 ms of frames that follow.
		assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(200);
		assertNull(shadowOf(act).getNextStartedActivity());

		// Menu goes through onKeyEventMenu, which records its action like any pad key.
		assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(KeyEvent.ACTION_DOWN, across2.canvas.key_act[KeyEvent.KEYCODE_MENU]);
	}
}
