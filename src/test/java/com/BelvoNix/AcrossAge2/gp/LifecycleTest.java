/*
 * Drives across2 through pause, stop, restart, resume and destroy, and checks the canvas flags
 * each step sets, that the frame loop counts them back to zero, and that the loop thread ends on
 * destroy.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LifecycleTest extends HostTest {

	@Test
	public void pauseStopRestartAndResumeDriveTheCanvas() throws Exception {
		startMounted();
		ActivityController<?> c = started.get(0);
		c.pause();
		assertTrue(across2Canvas.pause_now);
		// pause sets pause_wait to 10 and resume_render_stop to 30; restart later sets
		// resume_render_stop to 10.
		assertEquals(10, across2Canvas.pause_wait);
		assertEquals(30, across2Canvas.resume_render_stop);
		c.stop();
		assertTrue(across2.canvas.pause_flg);
		assertEquals(1, across2.stop_flg);
		c.restart();
		assertFalse(across2.canvas.pause_flg);
		assertEquals(10, across2Canvas.resume_render_stop);
		c.resume();
		assertFalse(across2Canvas.pause_now);
		assertEquals(0, across2.stop_flg);
		// Each frame lowers every counter by one, so 10 frames take about a third of a second.
		until(() -> across2Canvas.pause_wait + across2Canvas.resume_render_stop + across2.canvas.resume_fukki_flg == 0);
		assertEquals(0, across2Canvas.resume_render_stop);
		assertEquals(0, across2.canvas.resume_fukki_flg);
	}

	@Test
	public void destroyEndsTheFrameLoopAndKeepsTheQuickLoadFlag() throws Exception {
		startMounted();
		across2Canvas canvas = across2.canvas;
		Thread frames = canvas._thread;
		canvas.quick_load_enable = 1;
		started.get(0).destroy();
		frames.join(2000);
		assertFalse(frames.isAlive());
		// run() clears terminate_flg on exit, so the flag reads false once the thread has ended.
		assertFalse(canvas.terminate_flg);
		assertNull(across2.canvas);

		startMounted();
		// quick_load_enable set on the destroyed canvas shows up on the new one.
		assertEquals(1, across2.canvas.quick_load_enable);
	}
}
