// Stand-in for the MOGA game pad's controller SDK (the pad is a device that can't be had here).
// Without a pad it answers not connected, every key up and the stick at rest; only a test's own
// call connects a pad, presses or releases a key, or moves the stick.
package com.bda.controller;

import android.content.Context;
import android.util.SparseIntArray;

public class Controller {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_CONNECTED = 1;
	public static final int STATE_CONNECTION = 1;

	volatile int mConnection = 0;
	final SparseIntArray mKeys = new SparseIntArray();
	final float[] mAxes = new float[2];

	public static Controller getInstance(Context context) {
		return new Controller();
	}

	public void setPad(boolean connected) {
		mConnection = connected ? ACTION_CONNECTED : 0;
	}

	public void setKeyCode(int keyCode, int action) {
		mKeys.put(keyCode, action);
	}

	public void setAxisValue(int axis, float value) {
		mAxes[axis] = value;
	}

	// There is no pad service to bind to or release.
	public void init() {
	}

	public void exit() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public int getState(int state) {
		return state == STATE_CONNECTION ? mConnection : 0;
	}

	public int getKeyCode(int keyCode) {
		return mConnection != 0 ? mKeys.get(keyCode, ACTION_UP) : ACTION_UP;
	}

	public float getAxisValue(int axis) {
		return mConnection != 0 ? mAxes[axis] : 0.0f;
	}
}
