/*
 * Buys the first premium SKU through across2's billing module against the IabHelper in stubs,
 * whose store answers unpaid unless told to pay, and checks the answer fields and the purchase
 * dialog. It also round-trips the saved access times.
 */
package com.BelvoNix.AcrossAge2.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.BelvoNix.AcrossAge2.gp.util.IabHelper;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;

public class PurchaseTest extends HostTest {

	@Before
	public void freshProcess() {
		// These statics outlive an activity, so each test clears them first.
		across2.req_purchase_item = "";
		across2.have_req_purchase_item = 0;
	}

	void buyUnlockItem(boolean storePays) throws Exception {
		startMounted();
		across2.mHelper.setStorePays(storePays);
		// Purchases are requested only after the billing module reports ready.
		until(() -> act.google_kakin_run_wait() != 0);
		act.kakin_module_req(across2.SKU_PREMIUM[0]);
		// The flow ends either with an answer in kakin_ctrl_ans or with the cancel flag.
		until(() -> across2.kakin_ctrl_ans != -1 || across2.kakin_cancel_flg != 0);
	}

	@Test
	public void theUnpaidStoreEndsThePurchaseCancelled() throws Exception {
		buyUnlockItem(false);
		assertEquals(-1, across2.kakin_ctrl_ans);
		assertEquals(1, across2.kakin_cancel_flg);
	}

	@Test
	public void aPaidPurchaseEndsBoughtWithTheDialog() throws Exception {
		buyUnlockItem(true);
		startedDialog();
		assertEquals("Purchase", spcAlertDialog.str_title);
		assertEquals(1, across2.kakin_ctrl_ans);
		assertEquals(across2.SKU_PREMIUM[0], across2.req_purchase_item);
	}

	@Test
	public void anItemAlreadyOwnedEndsBoughtWithoutAPurchaseFlow() throws Exception {
		// This helper writes the same preferences file as the app's, so the app then finds the SKU
		// already owned: the answer is 1 with no new purchase and req_purchase_item unchanged.
		IabHelper store = new IabHelper(app, "");
		store.setStorePays(true);
		store.launchPurchaseFlow(null, across2.SKU_PREMIUM[0], 0, (result, purchase) -> { }, "");
		buyUnlockItem(false);
		assertEquals(1, across2.kakin_ctrl_ans);
		assertEquals("", across2.req_purchase_item);
		startedDialog();
	}

	@Test
	public void theAccessTimesAreKeptAndAShortFileResetsThem() throws Exception {
		startMounted();
		across2.new_kakin_access_time = 2000000000000L;
		across2.old_kakin_access_time = 1000000000000L;
		across2.kakin_time_write();
		across2.new_kakin_access_time = across2.old_kakin_access_time = 0;
		across2.kakin_time_load();
		assertEquals(2000000000000L, across2.new_kakin_access_time);
		assertEquals(1000000000000L, across2.old_kakin_access_time);

		try (OutputStream out = app.openFileOutput("GK_FILE", Context.MODE_PRIVATE)) {
			// A 3-byte file is too short to hold both times, so the load sets both to the current
			// time.
			out.write(new byte[3]);
		}
		long now = System.currentTimeMillis();
		across2.kakin_time_load();
		assertTrue(across2.new_kakin_access_time >= now);
		assertEquals(across2.new_kakin_access_time, across2.old_kakin_access_time);
	}
}
