/*
 * Feeds the controller object across2 holds and checks that, only while a pad is reported
 * connected, each frame's moga_key_ctrl passes its keys and stick to the canvas.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bda.controller.Controller;

import org.junit.Test;

public class MogaTest extends HostTest {

	@Test
	public void aConnectedPadsKeysAndStickReachTheCanvas() throws Exception {
		startMounted();
		act.mController.setPad(true);
		act.mController.setKeyCode(KeyEvent.KEYCODE_BUTTON_A, Controller.ACTION_DOWN);
		act.mController.setAxisValue(MotionEvent.AXIS_Y, 0.5f);
		until(() -> across2.canvas.pad_y != 0 && across2.canvas.key_act[KeyEvent.KEYCODE_BUTTON_A] == Controller.ACTION_DOWN);
		assertTrue(act.isMogaConnect());
		assertEquals(KeyEvent.ACTION_DOWN, across2.canvas.key_act[KeyEvent.KEYCODE_BUTTON_A]);
		// The Y axis reaches the canvas negated: 0.5 arrives as -0.5.
		assertEquals(-0.5f, across2.canvas.pad_y, 0);

		// an unchanged key is not handed on again
		across2.canvas.key_act[KeyEvent.KEYCODE_BUTTON_A] = -1;
		// The marker stays -1 for 200 ms, so frames forward only keys whose action changed.
		frames(200);
		assertEquals(-1, across2.canvas.key_act[KeyEvent.KEYCODE_BUTTON_A]);
	}

	@Test
	public void withoutAPadNothingReachesTheCanvas() throws Exception {
		startMounted();
		// setPad is never called, so keys and axis stay at the canvas's start values.
		act.mController.setKeyCode(KeyEvent.KEYCODE_BUTTON_A, Controller.ACTION_DOWN);
		act.mController.setAxisValue(MotionEvent.AXIS_Y, 0.5f);
		frames(200);
		assertFalse(act.isMogaConnect());
		assertEquals(KeyEvent.ACTION_UP, across2.canvas.key_act[KeyEvent.KEYCODE_BUTTON_A]);
		assertEquals(0, across2.canvas.pad_y, 0);
	}
}
