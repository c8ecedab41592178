/*
 * A View that runs its own thread, which calls frame() about every 33 ms until terminate_flg is
 * set, and paints a status line and progress bar from the activity's fields. Each frame counts
 * down the static pause counters that the activity sets and polls the activity: controller input,
 * the billing wait, a download retry and the mount state. A change of mount state to -1 or -3 can
 * open a dialog. Dialogs go through dialog_open, which stages strings on the activity and starts
 * spcAlertDialog from the main handler. dialog_show lets only one dialog be staged at a time.
 */
package com.BelvoNix.AcrossAge2.gp;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

/**
 * The game's view and its frame loop. The game itself (its scenes, data and rendering) is not part
 * of this project: this class stands in for it with a plain status screen (the download text and
 * progress bar), the input the game would read, and the dialogs the loop asks for.
 */
public class across2Canvas extends View implements Runnable {

	across2 _parent;
	Paint gpaint;
	Thread _thread;

	boolean pause_flg = false;
	int suspend_flg = 0;
	int resume_fukki_flg = 0;
	int quick_load_enable = 0;
	/**
	 * Written from outside the frame thread and read by the loop, hence volatile; run() sets it
	 * back to false once the loop exits.
	 */
	volatile boolean terminate_flg = false;
	boolean destroy_flg = false;
	int dpadNextKeyCansel = 0;
	boolean japan;
	byte[] gameLibWork = null;

	/**
	 * These three are static, so they are shared by every canvas; frame() lowers each by one per
	 * frame until it reaches zero.
	 */
	static int resume_render_stop = 0;
	static boolean pause_now = false;
	static int pause_wait = 0;

	// the game's input: the latest action of each key code, and the analog stick
	int[] key_act = new int[KeyEvent.getMaxKeyCode() + 1];
	float pad_x;
	float pad_y;

	/**
	 * Set by dialog_open and cleared only through setDialogShow, so while it is true, further
	 * dialog requests and mount-state dialogs are dropped.
	 */
	boolean dialog_show = false;
	/**
	 * The mount state last acted on. It is updated only when no dialog is showing, so a change
	 * seen during a dialog is handled on a later frame.
	 */
	int mount_state_chk = 0;

	public across2Canvas(across2 parent, int width, int height) {
		super(parent);
		_parent = parent;
		japan = Locale.getDefault().getLanguage().equals("ja");
		gpaint = new Paint();
		gpaint.setAntiAlias(true);
		// Every key reads as released until its first event arrives.
		Arrays.fill(key_act, KeyEvent.ACTION_UP);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		// The thread is only created here; onAttachedToWindow starts it.
		_thread = new Thread(this);
	}

	// 描画スレッドは画面に付いてから動かす (across2.onResume が終わってから)
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a NEW thread may be started, so a second attach does not call start() again, which
		// would throw.
		if (_thread.getState() == Thread.State.NEW) {
			_thread.start();
		}
	}

	// 描画スレッド: 約33msごとに1フレーム、terminate_flg が立つまで
	public void run() {
		int cnt;

		while (!terminate_flg) {
			if (!pause_flg && !pause_now) {
				frame();
			}
			// Sleeping in 1 ms steps lets terminate_flg end the loop within about a millisecond
			// rather than a whole frame; a full wait is 33 sleeps, so at most about 30 frames a
			// second.
			for (cnt = 0; cnt < 33 && !terminate_flg; cnt++) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
		}
		terminate_flg = false;
	}

	void frame() {
		final across2 parent = _parent;
		int state;

		if (pause_wait > 0) {
			pause_wait--;
		}
		// While this counts down, no redraw is requested; for example, 30 means about 30 frames,
		// roughly one second.
		if (resume_render_stop > 0) {
			resume_render_stop--;
		}
		if (resume_fukki_flg > 0) {
			resume_fukki_flg--;
		}

		if (parent.mController != null) {
			parent.moga_key_ctrl();
		}
		parent.kakin_module_req_wait();

		// The finish is posted to the main thread on every frame for as long as the flag stays
		// nonzero.
		if (spcAlertDialog.application_finish != 0) {
			across2.handler_serface.post(new Runnable() {
				public void run() {
					parent.finish();
				}
			});
		}

		if (across2.mDownloaderRetry) {
			// The flag is cleared before the downloader is set up again, so one request causes one
			// restart.
			across2.mDownloaderRetry = false;
			parent.downloader_init();
			parent.downloader_onCreate(1);
		}

		if (parent.mMountState == -10) {
			parent.compDownloaderView();
		}

		state = parent.mMountState;
		// Example: the state goes from 2 to -1 with free space left, which gives the Retry/Quit
		// dialog in DMODE_ERR; with storage full, it gives the Quit/Back dialog.
		if (state != mount_state_chk && !dialog_show) {
			mount_state_chk = state;
			if (state == -1 || state == -3) {
				if (parent.isStorageFreeSizeEmpty()) {
					dialog_open("Storage full", "There is not enough free space for the game data.",
							"Quit", "Back", spcAlertDialog.DMODE_ERR_EX_MEM);
				} else {
					dialog_open("Error", "The game data could not be read.",
							"Retry", "Quit", spcAlertDialog.DMODE_ERR);
				}
			}
		}

		if (resume_render_stop == 0) {
			// postInvalidate is used because frame() runs off the main thread.
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		float w = getWidth();
		float h = getHeight();

		// Example: on an 800x480 view, the text is 30 px tall at (80, 240), and the bar runs from
		// x 80 to 720 between y 288 and 312; with mPB_par 50, the green part ends at 80 +
		// 640*50/100 = 400.
		c.drawColor(Color.rgb(0, 0, 64));
		gpaint.setColor(Color.WHITE);
		gpaint.setTextSize(h / 16);
		c.drawText(_parent.mDownStatText, w / 10, h / 2, gpaint);

		gpaint.setColor(Color.GRAY);
		c.drawRect(w / 10, h * 0.6f, w * 0.9f, h * 0.65f, gpaint);
		gpaint.setColor(Color.GREEN);
		c.drawRect(w / 10, h * 0.6f, w / 10 + w * 0.8f * _parent.mPB_par / 100, h * 0.65f, gpaint);
	}

	void setDialogShow(boolean show) {
		dialog_show = show;
	}

	// spcAlertDialog を開く (表示中なら開かない)
	void dialog_open(String title, String message, String yes, String no, int mode) {
		final across2 parent = _parent;

		if (dialog_show) {
			return;
		}
		// Set before the post, so a call on the next frame already returns early.
		dialog_show = true;

		parent.dialog_t_str = title;
		parent.dialog_m_str = message;
		parent.dialog_y_str = yes;
		parent.dialog_n_str = no;
		parent.dialog_b_mod = mode;

		// The staged fields are read inside the runnable on the main thread, and spcAlertDialog
		// shows them once its activity starts.
		across2.handler_serface.post(new Runnable() {
			public void run() {
				spcAlertDialog.dialog_normal(parent.dialog_t_str, parent.dialog_m_str,
						parent.dialog_y_str, parent.dialog_n_str, parent.dialog_b_mod);
				parent.startActivity(new Intent(parent, spcAlertDialog.class));
			}
		});
	}

	public void dialog_req(String title, String message, String yes, String no) {
		// An empty no-label selects the one-button DMODE_OK; any other label selects DMODE_NOR.
		dialog_open(title, message, yes, no, no.equals("") ? spcAlertDialog.DMODE_OK : spcAlertDialog.DMODE_NOR);
	}

	public boolean onKeyEventBack(KeyEvent event) {
		// Only the release opens the quit dialog, but the press is consumed as well.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog_open("Quit", "Quit the game?", "Yes", "No", spcAlertDialog.DMODE_END);
		}
		return true;
	}

	public boolean onKeyEventMenu(KeyEvent event) {
		moga_key_event(event.getKeyCode(), event.getAction());
		return true;
	}

	public void icade_key_event(int keyCode, KeyEvent event) {
		moga_key_event(keyCode, event.getAction());
	}

	public void moga_key_event(int keyCode, int action) {
		// The key code indexes key_act directly, so any code above getMaxKeyCode() throws an
		// ArrayIndexOutOfBoundsException.
		key_act[keyCode] = action;
	}

	public void analog_pad_key_get(float x, float y) {
		pad_x = x;
		pad_y = y;
	}

	void kakin_save_ok() {
		_parent.kakin_module_req(across2.SKU_PREMIUM[0]);
	}

	void kakin_save_no() {
		across2.kakin_cancel_flg = 1;
	}

	void finish_bought_dialog() {
		dialog_req("Purchase", "The full version has been unlocked.", "OK", "");
	}

	// 停止からの復帰: フレームは pause_flg が下りると再開する
	void resume_prog() {
		postInvalidate();
	}

	void movie_pause_sys() {
		// the stand-in plays no movie, so there is none to pause
	}

	// data[idx] から size バイトに value を下位バイトから書き込む
	void bdat_set(byte[] work, byte[] data, int idx, int value, int size) {
		int loop;
		for (loop = 0; loop < size; loop++) {
			data[idx + loop] = (byte) (value >> (loop * 8));
		}
	}

	int bdat_get(byte[] work, byte[] data, int idx, int size) {
		int loop;
		int value = 0;
		for (loop = 0; loop < size; loop++) {
			// The & 0xff stops sign extension; bytes 0x34, 0x12 give 0x1234 = 4660. With size 4
			// and a top byte of 0x80 or more, the result is negative.
			value |= (data[idx + loop] & 0xff) << (loop * 8);
		}
		return value;
	}
}
