/*
 * Stages spcAlertDialog's static fields the way the game does, starts the dialog activity, and
 * checks the answers it leaves in result_ans and in across2's fields. dialog_pause_stop_ctrl is
 * polled as the busy signal, returning 1 while a dialog is up and for a few polls after it.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class DialogHostTest extends HostTest {

	spcAlertDialog showList() {
		// Three items with 2 yield an adapter of 2 rows, as asserted below.
		spcAlertDialog.ItemTable(new String[] { "New game", "Continue", "Options" }, 2);
		spcAlertDialog.dialog("Menu", "Back");
		return open();
	}

	spcAlertDialog showNormal(int mode) {
		spcAlertDialog.dialog_normal("Title", "Message", "Yes", "No", mode);
		return open();
	}

	/** Starts the dialog host as the game does, with what was staged. */
	spcAlertDialog open() {
		act.startActivity(new Intent(act, spcAlertDialog.class));
		return startedDialog();
	}

	static AlertDialog shown() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aListRowOrBackIsTheAnswer() throws Exception {
		startMounted();
		spcAlertDialog dlg = showList();
		// a second host started while this one is live closes at once and leaves it busy
		open();
		endFinishedDialogs();
		// The poll still reports busy, so the second host did not clear the first one's state.
		assertEquals(1, spcAlertDialog.dialog_pause_stop_ctrl(0));
		ListView list = shown().findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// A row click answers with the row index; the Back button answers -2, unlike a normal
		// dialog's negative, which answers 1.
		shadowOf(list).performItemClick(1);
		assertEquals(1, spcAlertDialog.result_ans);
		assertTrue(dlg.isFinishing());
		// Closing the dialog clears the canvas's dialog_show, so its frames may open the next
		// dialog.
		assertFalse(across2.canvas.dialog_show);
		endFinishedDialogs();
		// the host stays busy for three polls after the dialog closed
		assertEquals(1, spcAlertDialog.dialog_pause_stop_ctrl(0));
		assertEquals(1, spcAlertDialog.dialog_pause_stop_ctrl(0));
		assertEquals(1, spcAlertDialog.dialog_pause_stop_ctrl(0));
		assertEquals(0, spcAlertDialog.dialog_pause_stop_ctrl(0));

		showList();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-2, spcAlertDialog.result_ans);
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void aLargeDisplayUsesTheLargeLayouts() throws Exception {
		startMounted();
		showList();
		assertNotNull(shown().findViewById(R.id.Blist));
	}

	@Test
	public void eachModesButtonsDoWhatTheModeSays() throws Exception {
		startMounted();
		// The empty no-label gives DMODE_OK, which hides the negative button; its positive answers
		// 0.
		across2.canvas.dialog_req("Error", "Please sign in.", "OK", "");
		startedDialog();
		assertEquals(View.GONE, shown().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, spcAlertDialog.result_ans);

		across2.canvas.dialog_req("Save", "Save now?", "Yes", "No");
		startedDialog();
		assertEquals(spcAlertDialog.DMODE_NOR, spcAlertDialog.normal_dialog_mode);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, spcAlertDialog.result_ans);

		// DMODE_KAKIN_SAVE: negative sets kakin_cancel_flg, and positive requests the first
		// premium SKU.
		showNormal(spcAlertDialog.DMODE_KAKIN_SAVE);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, across2.kakin_cancel_flg);
		showNormal(spcAlertDialog.DMODE_KAKIN_SAVE);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(across2.SKU_PREMIUM[0], across2.kakin_ctrl_name);

		showNormal(spcAlertDialog.DMODE_END);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, spcAlertDialog.application_finish);

		// In DMODE_ERR the negative sets application_finish, and the canvas's next frame posts
		// finish() to across2.
		showNormal(spcAlertDialog.DMODE_ERR);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, spcAlertDialog.application_finish);
		assertTrue(act.isFinishing());
	}

	@Test
	public void theWaitDialogShowsAndThePollReportsBusy() throws Exception {
		startMounted();
		// A wait dialog is a ProgressDialog, and the poll reports busy while it shows.
		spcAlertDialog.dialog_pause("Loading", "Please wait");
		open();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		assertEquals(1, spcAlertDialog.dialog_pause_stop_ctrl(0));
	}
}
