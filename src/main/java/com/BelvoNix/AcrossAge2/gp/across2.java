/*
 * Hosts the game as a single landscape activity and connects in-app purchases through IabHelper,
 * expansion-file download and OBB mounting, an external game controller, and game-services
 * sign-in. onCreate starts billing setup, the controller and the downloader state, and the first
 * onResume builds the static across2Canvas that the rest of the code drives; onDestroy tears it
 * down and ends the process. Purchases run as two polled state machines: kakin_module_req_wait
 * steps kakin_ctrl_mode once per call, and google_kakin_ctrl steps kakin_module_mode, while the
 * billing listeners write their outcome into shared static fields such as have_req_purchase_item,
 * kakin_module_stat and mHelperStatus. Expansion files are located by version code, optionally
 * moved into the app's files folder and mounted through StorageManager, and the mounted version is
 * remembered in mount.dat so an offline start can skip the download check.
 */
package com.BelvoNix.AcrossAge2.gp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.BelvoNix.AcrossAge2.gp.util.IabHelper;
import com.BelvoNix.AcrossAge2.gp.util.IabResult;
import com.BelvoNix.AcrossAge2.gp.util.Inventory;
import com.BelvoNix.AcrossAge2.gp.util.Purchase;
import com.bda.controller.Controller;
import com.valroren.libs.basegameutils.BaseGameActivity;
import com.google.android.gms.games.Player;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Most state is static, so the billing listeners, which are static fields themselves, the posted
 * Runnables and the canvas read and write the same values as the activity instance.
 */
public class across2 extends BaseGameActivity implements IDownloaderClient {

	/**
	 * Set to the current instance by downloader_init; the static finishDownloaderView finishes the
	 * activity through it, so it is only usable after downloader_init has run.
	 */
	public static across2 gameCrass;

	/**
	 * Set to 1 by google_kakin_req_wait when kakin_module_stat is 2; kakin_module_req_wait state 5
	 * then goes straight to the bought state 8.
	 */
	static int google_already_bought = 0;
	/**
	 * Set to 1 by the inventory listener when the first SKU_PREMIUM entry is found owned.
	 */
	static int google_already_bought_sys_item = 0;

	/**
	 * Raised to 1 by kakin_module_req_wait when it picks up a pending cancel (kakin_cancel_flg_w
	 * == 1); cleared at the start of each purchase.
	 */
	static int kakin_cancel_flg = 0;

	/** 課金をキャンセルした場合の状態をセットする */
	static int kakin_cancel_flg_w = 0;

	static String[] kakin_item_id = new String[10];
	static int[] kakin_item_id_info = new int[10];
	static int kakin_item_id_cnt = 0;

	/**
	 * Values used: -1 no check pending, 0 after google_kakin_req, 1 when the inventory listener
	 * confirms an item that the purchase flow reported as already owned; 1 sends
	 * kakin_module_req_wait straight to the bought state 8.
	 */
	static int sys_kakin_chk_flg = -1;
	static int next_err_sys_kakin_chk_flg = -1;
	/**
	 * Serves both as a countdown of polls in kakin_module_req_wait state 1 while sys_kakin_chk_flg
	 * is -1, and as a sleep in milliseconds in google_kakin_req_start; google_kakin_req sets it to
	 * 100.
	 */
	static int sys_kakin_chk_cnt = 0;

	/**
	 * Bit flags OR-ed into mHelperStatus: INIT or ERR marks setup as ended, GET_LIST or GET_ERR
	 * marks the inventory query as ended, and google_kakin_run_wait needs one bit from each pair.
	 */
	static final int HELPER_INIT = 1;
	static final int HELPER_ERR = 2;
	static final int HELPER_REQ_FINISH = 4;
	static final int HELPER_REQ_WAIT = 8;
	static final int HELPER_GET_LIST = 16;
	static final int HELPER_GET_ERR = 32;
	/**
	 * 0 normally; the purchase listener sets 1 after a failure other than cancel or already-owned,
	 * and google_kakin_ctrl switches it to 2 when it requeries the inventory. The inventory
	 * listener captures it and resets it to 0 each time it runs.
	 */
	static int mHelper_next_error = 0;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	static final String SKU_INFINITE_GAS = "infinite_gas";
	static final int TANK_MAX = 4;

	private static final String LOG_TAG = "LVLDownloader";
	private static final float SMOOTHING_FACTOR = 0.005F;

	static String Key1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjewJ5YC7XkvLaC9K4uS6vyr+WaoG305B/hZk46hOFIXtYlD8w3MsI4fU";
	static String Key5 = "";

	static String Key2 = "ljlqxcpkuxEUhFdb0rA1oRxeMlBbtdGES9Gi25zgUH1VqoX1w0FosfGngyxQsZ+IPyxsc4adh6Lk5RVNXCgyEHFJfwVXZ2lv8E/1";
	static String Key4 = "MfUT/JM7k6CnhY1FnlJIbLStphdBED65BYdEnQm7BiLZlcWuEugj/aejrVj3ZoIQaFqUsmDmdFvuuyVBl1bjMQIDAQAB";
	static String Key3 = "Ox5IxSb48CN+HjxgiRPwh7KrjJHs6/j/RV8kFuQEkvSxiqlHzxLsqo1DhpVLQK06p3jbWKEueAeFd6OlAIPEjOn0+6HvZv3+jPM8";
	/**
	 * Joined in the order Key1, Key2, Key3, Key4, Key5, which differs from the declaration order;
	 * all five are declared above, so they are already initialized when this static initializer
	 * runs. This value is what google_kakin_run_init hands to IabHelper.
	 */
	static String base64EncodedPublicKey = Key1 + Key2 + Key3 + Key4 + Key5;

	static int kakin_req_flg = 0;

	static Context _context;
	static Activity myact;

	static int kakin_ctrl_flg;
	static String kakin_ctrl_name;
	static int kakin_dialog_put_flg;
	/**
	 * Nonzero once the current purchase step has finished; kakin_module_wait polls for it.
	 */
	static int kakin_module_end_flg;
	static int kakin_module_err;
	/**
	 * Drives google_kakin_ctrl: 6 waits for the purchase outcome, 7 and 2 raise
	 * kakin_module_end_flg, 1 and 3 move to 2, 8 returns to 0; 3 is set when the helper is
	 * created.
	 */
	static int kakin_module_mode;
	/**
	 * Outcome read by google_kakin_req_wait: 1 success, 2 already bought, 3 and 5 special
	 * failures, and anything else, such as the 4 set on error or cancel, a general failure.
	 */
	static int kakin_module_stat;

	/**
	 * Kept in the private file GK_FILE as 16 little-endian bytes by kakin_time_load and
	 * kakin_time_write.
	 */
	static long new_kakin_access_time;
	static long old_kakin_access_time;

	// has the player purchased the premium edition, aka "VIP"
	static boolean mIsPremium = false;

	// does the player have a valid subscription?
	static boolean mSubscribedToInfiniteGas = false;
	static final String SKU_PREMIUM[] = { new String("acrossage2_unlockfull") };
	static int kakin_canncel_set_flg = 0;
	/*
	 * 購入済みflg
	 * 
	 * 追加する場合はSKU_PREMIUMの要素を追加する
	 */
	static int have_SKU_PREMIUM[] = new int[SKU_PREMIUM.length];

	/**
	 * Item key of the purchase in flight; empty means no purchase was requested, which changes how
	 * the inventory listener finishes.
	 */
	static String req_purchase_item = "";
	/**
	 * Purchase progress: 0 initially, -1 once the flow is launched and pending, 1 bought, 2
	 * reported as already owned or bought while already 1, -2 failed or not found in the
	 * inventory.
	 */
	public static int have_req_purchase_item = 0;

	static final String SKU_GAS[] = { new String("item1"), new String("item2") };

	// The helper object
	public static IabHelper mHelper = null;

	/**
	 * Cleared when the helper is created and then OR-ed with the HELPER_* bits by the setup and
	 * inventory callbacks.
	 */
	static int mHelperStatus = 0;

	/**
	 * Reset to -1 on every google_kakin_run_init call and set to 0 only when that call creates the
	 * helper.
	 */
	static int application_protect = -1;
	static int application_protect_wait = 0;

	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * 1 while an IabHelper exists; keeps google_kakin_run_init from creating a second one and
	 * google_kakin_run_end from disposing twice.
	 */
	static int google_kakin_module_flg = 0;

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs when queryInventoryAsync finishes, after setup and again when google_kakin_ctrl
		// requeries after a failed purchase. It refreshes have_SKU_PREMIUM, then judges the
		// pending purchase in req_purchase_item, and finally acts on the mhelper_err value
		// captured on entry.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			int mhelper_err = 0;
			int loop;
			{
				int old_have_SKU_PREMIUM;

				// The pending error mode is captured and cleared first, so a later query does not
				// act on it again, whichever return path this call takes.
				mhelper_err = mHelper_next_error;
				mHelper_next_error = 0;

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					mHelperStatus |= HELPER_GET_ERR;
					return;
				}

				// A failed query only marks the list as an error unless a purchase error was
				// pending, in which case the purchase step is also finished with an error result.
				if (result.isFailure()) {
					mHelperStatus |= HELPER_GET_ERR;
					if (mhelper_err != 0) {
						kakin_module_stat = -1;
						kakin_module_mode = 2;
						kakin_module_stat = 4;
						kakin_module_err = 1;
					}
					return;
				}

				// Each SKU is set to 0 first and to 1 only if owned, so an item missing from this
				// inventory reads as not owned even if it was owned before. mIsPremium ends up
				// reflecting the last SKU checked.
				for (loop = 0; loop < SKU_PREMIUM.length; loop++) {
					Purchase premiumPurchase = inventory
							.getPurchase(SKU_PREMIUM[loop]);
					mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

					old_have_SKU_PREMIUM = have_SKU_PREMIUM[loop];

					have_SKU_PREMIUM[loop] = 0;

					if (mIsPremium) {

						/*
						 * 商品を購入済みかの確認
						 */
						if (inventory.hasPurchase(SKU_PREMIUM[loop])) {
							// An item that has just changed from not owned to owned while
							// mhelper_err is 1 raises it to 2, which the end of this method treats
							// as a confirmed purchase.
							if (old_have_SKU_PREMIUM == 0) {
								if (mhelper_err == 1) {
									// 購入後の再取得だった
									mhelper_err = 2;
								}

							}
							have_SKU_PREMIUM[loop] = 1;

							if (loop == 0) {
								google_already_bought_sys_item = 1;
							}

						}
					}

				}

				// With a purchase in flight, the owned state of that one item decides the outcome,
				// and every branch returns before HELPER_GET_LIST is set.
				if (!(req_purchase_item.equals(""))) {
					Purchase premiumPurchase = inventory
							.getPurchase(req_purchase_item);
					mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
					if (mIsPremium) {

						// 2 means the purchase flow reported the item as already owned, so
						// sys_kakin_chk_flg is raised for kakin_module_req_wait instead of
						// recording a new purchase.
						if (have_req_purchase_item == 2) {
							sys_kakin_chk_flg = 1;
							kakin_cancel_flg_w = -1;
							kakin_module_stat = 1;
							return;

						} else {
							have_req_purchase_item = 1;
							kakin_cancel_flg_w = -1;
							kakin_module_stat = 1;
							return;
						}

					} else {

						kakin_module_stat = -1;
						kakin_module_mode = 2;
						kakin_module_stat = 4;
						kakin_module_err = 1;
						have_req_purchase_item = -2; // gameクラスの処理用

						return;

					}
				} else {
					// With no purchase requested, a pending -1 becomes -2 without setting the
					// error fields.
					if (have_req_purchase_item == -1) {
						have_req_purchase_item = -2; // ここではエラーにしない
														// (google_kakin_ctrl()で最終判定)
					}
				}

			}

			mHelperStatus |= HELPER_GET_LIST;

			// Reached only when no purchase item was set: a pending error 1 finishes the step as
			// failed, while 2 records a purchase.
			if (mhelper_err == 1) {
				kakin_module_stat = -1;
				kakin_module_mode = 2;
				kakin_module_stat = 4;
				kakin_module_err = 1;
				return;
			}

			// 購入後の再取得で購入が確認できた
			if (mhelper_err == 2) {
				have_req_purchase_item = 1;
				kakin_module_stat = 1;

			}
		}
	};

	// The developer payload is not checked; every purchase is accepted.
	static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	// 返り値
	// 0 処理中
	// 1 終了 (セットアップと在庫取得が終わった、またはヘルパーがない)

	public int google_kakin_run_wait() {
		// Without a helper there is nothing to wait for, so the module flag is cleared and the
		// wait counts as finished.
		if (mHelper == null) {
			google_kakin_module_flg = 0;
			return 1;
		}

		// Both phases must have ended: setup (success or error) and the inventory query (list or
		// error).
		if ((mHelperStatus & (HELPER_INIT | HELPER_ERR)) != 0) {
			if ((mHelperStatus & (HELPER_GET_LIST | HELPER_GET_ERR)) != 0) {
				// 終了した
				return 1;
			}
		}

		return 0;

	}

	/**
	 * Resets the per-session purchase state and, only while no helper exists, creates IabHelper
	 * and starts its asynchronous setup; the setup callback in turn starts the inventory query.
	 * Callers then poll google_kakin_run_wait until it returns 1.
	 */
	void google_kakin_run_init() {

		int loop;

		mHelper_next_error = 0;

		kakin_canncel_set_flg = 0;
		// -1 marks each premium SKU as unknown until the inventory listener writes 0 or 1.
		for (loop = 0; loop < have_SKU_PREMIUM.length; loop++) {
			have_SKU_PREMIUM[loop] = -1;
		}

		application_protect = -1;
		if (google_kakin_module_flg == 0) {
			google_kakin_module_flg = 1;

			AllKey = Key1 + Key2 + Key3 + Key4 + Key5;

			application_protect = 0;

			kakin_module_mode = 3;
			mHelperStatus = 0; // clear
			mHelper = new IabHelper(this, base64EncodedPublicKey);

			mHelper.enableDebugLogging(true);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						mHelperStatus |= HELPER_ERR;
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) {
						mHelperStatus |= HELPER_ERR;
						return;
					}

					// IAB is fully set up. Now, let's get an inventory of
					// stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);

					mHelperStatus |= HELPER_INIT;
				}
			});

		}
	}

	/**
	 * Disposes the helper and leaves the purchase step idle (mode, stat and err 0) with the end
	 * flag raised; a second call does nothing because google_kakin_module_flg is already 0.
	 */
	void google_kakin_run_end() {

		if (google_kakin_module_flg != 0) {
			google_kakin_module_flg = 0;
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
			kakin_module_end_flg = 1;
			kakin_module_mode = 0;
			kakin_module_stat = 0;
			kakin_module_err = 0;
		}
	}

	/**
	 * With mode nonzero it is a single poll: one google_kakin_ctrl step, then the end flag is
	 * returned, nonzero meaning finished. With mode 0 it blocks the calling thread, stepping every
	 * 100 ms until the end flag is set, and returns 0.
	 */
	int kakin_module_wait(int mode) {

		while (kakin_module_end_flg == 0) {

			google_kakin_ctrl();

			if (mode != 0) {
				return kakin_module_end_flg;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

		}

		if (mode != 0) {
			return kakin_module_end_flg;
		}

		return 0;

	}

	/**
	 * Advances the purchase step once per call according to kakin_module_mode; modes it does not
	 * list, such as 0, do nothing.
	 */
	void google_kakin_ctrl() {

		switch (kakin_module_mode) {
		case 6: // wait

			// buy_wait_cnt counts calls made while this window has focus and drops to 0 whenever
			// focus is missing, so the thresholds below only count time with the window in front.
			if (hasWindowFocus() == true) {
				buy_wait_cnt++;
			} else {
				buy_wait_cnt = 0;
			}

			// After five focused calls following a failed purchase, the inventory is queried once;
			// switching mHelper_next_error to 2 keeps this from repeating. The query is posted to
			// the main handler and the calling thread waits at most 50 sleeps of 10 ms for the
			// Runnable to have issued it.
			if (buy_wait_cnt >= 5) {
				if (mHelper_next_error == 1) { // エラータイプ切り替え(在庫確認)
					mHelper_next_error = 2;
					int cnt = 0;
					// 在庫を確認する
					list_synch_flg = 0;

					Runnable runnable = new Runnable() {
						public void run() {
							mHelper.queryInventoryAsync(mGotInventoryListener);
							list_synch_flg = 1;

						}

					};
					handler.post(runnable);

					while (list_synch_flg == 0) {

						if (cnt < 50) {
							cnt++;
						} else {
							break;
						}

						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}

					}
				}
			}

			// While a requery is outstanding the counter stays at 0, so the 100-call timeout
			// cannot fire until the inventory listener clears mHelper_next_error.
			if (mHelper_next_error == 2) {
				buy_wait_cnt = 0;
			}

			// After 100 consecutive focused calls the step ends with stat 4, whatever the purchase
			// state.
			if (buy_wait_cnt >= 100) { // タイムオーバー
				kakin_module_stat = 4;
				kakin_module_mode = 7;
			} else {
				// Still pending: an item is set and no listener has reported on it yet.
				if (have_req_purchase_item == -1
						&& !(req_purchase_item.equals(""))) { // 処理中
				} else if (have_req_purchase_item == -2) {
					kakin_module_stat = -1;
					kakin_module_mode = 2;
					kakin_module_stat = 4;
					kakin_module_err = 1;
				} else {
					// -1 with no item set ends the step without touching google_kakin_req_ans.
					if (have_req_purchase_item == -1) {
						kakin_module_mode = 7;
						break;
					}

					// 1 or 2 counts as success (answer 0); any other value, such as the initial 0,
					// is a failure (-1).
					switch (have_req_purchase_item) {
					case 1:
					case 2:
						google_kakin_req_ans = 0;
						break;
					default:
						google_kakin_req_ans = -1;
						break;
					}

					kakin_module_mode = 7;
				}
			}

			break;

		case 8:
			kakin_module_mode = 0;

			break;

		case 7:
			if (kakin_module_end_flg == 0) {
				kakin_module_end_flg = 1;
			}
			break;

		case 1:
			// Falls through to case 3 after resetting the wait counter.
			buy_wait_cnt = 0;
		case 3:
			kakin_module_mode = 2;

			break;

		case 2:
			// Mode 2 finishes the step once and returns to idle mode 0.
			if (kakin_module_end_flg == 0) {
				kakin_module_end_flg = 1;
				kakin_module_mode = 0;
			}

			break;

		}

	}

	// Provides purchase notification while this app is running
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// called when someone is trying to purchase
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (mHelper == null) { // 保険

				kakin_module_stat = -1;

				kakin_module_mode = 2;
				kakin_module_stat = 4;
				kakin_module_err = 1;

				return;
			}

			if (result.isFailure()) {
				// Only a failure that is neither cancel nor already-owned leaves blnNG true, which
				// sets mHelper_next_error to 1 so google_kakin_ctrl requeries the inventory;
				// have_req_purchase_item stays -1 meanwhile.
				boolean blnNG = true;
				switch (result.getResponse()) {
				case 1: // User Canceled
					kakin_module_stat = 4;
					kakin_cancel_flg_w = 1;
					blnNG = false;
					break;
				case 7: // 購入済み
					// Recorded as 2 so that the inventory listener, on finding the item, raises
					// sys_kakin_chk_flg rather than reporting a new purchase.
					have_req_purchase_item = 2;
					kakin_module_stat = 1;
					blnNG = false;
					break;
				default:
					if (mHelper == null) {
						blnNG = false;
						kakin_module_stat = -1;

						kakin_module_mode = 2;
						kakin_module_stat = 4;
						kakin_module_err = 1;
					}
					break;
				}

				if (blnNG) {
					mHelper_next_error = 1;
				}

				return;
			}

			// A successful purchase clears any pending error so a later inventory query is not
			// treated as a recheck.
			mHelper_next_error = 0;

			if (!verifyDeveloperPayload(purchase)) {

				kakin_module_stat = -1;

				kakin_module_mode = 2;
				kakin_module_stat = 4;
				kakin_module_err = 1;

				return;

			}

			// 購入OKとする

			for (int loop = 0; loop < SKU_PREMIUM.length; loop++) {

				// Only a purchase of a SKU_PREMIUM item changes have_req_purchase_item: 1 becomes
				// 2, anything else becomes 1.
				if (req_purchase_item.equals(SKU_PREMIUM[loop])) {

					if (have_req_purchase_item == 1) {
						have_req_purchase_item = 2;
					} else {
						have_req_purchase_item = 1;
					}
					kakin_cancel_flg_w = -1;
					kakin_module_stat = 1;

					mIsPremium = true;
				}
			}

			if (purchase.getSku().equals(SKU_GAS)) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return;
			} else if (purchase.getSku().equals(SKU_INFINITE_GAS)) {
				// bought the infinite gas subscription
				mSubscribedToInfiniteGas = true;

			}

		}

	};
	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (mHelper != null) {
				result.isSuccess();
			}
		}
	};

	/**
	 * Polls counted by google_kakin_ctrl mode 6; see the thresholds 5 and 100 there.
	 */
	static int buy_wait_cnt = 0;
	/**
	 * Set to 1 by the posted Runnable once queryInventoryAsync has been called, which lets the
	 * waiting loop in google_kakin_ctrl stop early.
	 */
	static int list_synch_flg = 0;

	static int kakin_ans_flg = 0;
	static int kakin_ans_on = 0;

	/**
	 * -9999 while a purchase is running; the final answer is 0 success, 2 already bought, -1
	 * failure, or the -99 and -97 codes from google_kakin_req_wait.
	 */
	int google_kakin_req_ans;
	String google_name;
	String google_item_key;

	int google_kakin_req_flg = 0;

	Handler kakin_ctrl_handler = new Handler();
	Handler kakin_dialog_handler = new Handler();

	/**
	 * Passed to launchPurchaseFlow; set in onCreate.
	 */
	Activity mainActivity = null;
	/**
	 * 1 marks a duplicate activity created while a canvas already exists; such an instance
	 * finishes at once and the lifecycle methods skip the game work for it.
	 */
	int death_mode = 0;
	/**
	 * True from onCreate until the first onResume builds the canvas.
	 */
	public boolean onCreate_flg = false;
	long resume_timer = 0;

	/**
	 * Starts a purchase of item_key: resets the cancel flags, sets the answer to -9999 and mode 6,
	 * then posts a Runnable to the main handler that launches the billing flow. If the helper is
	 * not set up or launching throws, the Runnable ends the step at once with answer -1.
	 */
	void google_kakin_req_start(String name, String item_key, int mode) {

		kakin_cancel_flg = 0;
		kakin_cancel_flg_w = 0;

		// When no check is pending, sleeps sys_kakin_chk_cnt milliseconds and then zeroes the
		// count.
		if (sys_kakin_chk_flg == -1) {
			try {
				Thread.sleep(sys_kakin_chk_cnt);
			} catch (InterruptedException e) {
			}
			sys_kakin_chk_cnt = 0;
		}

		// An item already confirmed as owned ends the request immediately with answer 0 and no
		// billing call.
		if (sys_kakin_chk_flg == 1) {
			kakin_module_mode = 0;
			kakin_module_end_flg = 1;
			google_kakin_req_flg = 0;
			dialog_put_flg = 0;
			google_kakin_req_ans = 0;
			kakin_dialog_req_flg = 0;
			return;
		}
		google_kakin_req_ans = -9999;

		google_name = name;
		google_item_key = item_key;

		dialog_put_flg = 1;

		// 処理
		kakin_module_end_flg = 0;

		buy_wait_cnt = 0;

		kakin_module_mode = 6; // wait

		Runnable runnable = new Runnable() {
			public void run() {

				int err = 0;

				google_already_bought = 0;

				google_kakin_req_flg = 1;

				if (google_kakin_module_flg != 0) {

					try {

						// Recorded before launching so the purchase and inventory listeners know
						// which item to judge; -1 marks it pending.
						req_purchase_item = google_item_key;
						have_req_purchase_item = -1;

						mHelper.launchPurchaseFlow(mainActivity,
								google_item_key, RC_REQUEST,
								mPurchaseFinishedListener, "ValroRen");

					} catch (Exception e) {
						err = -1;
					}
				} else {
					err = -1;
				}

				if (err == -1) {
					kakin_module_mode = 0;
					kakin_module_end_flg = 1;
					google_kakin_req_flg = 0;
					dialog_put_flg = 0;
					google_kakin_req_ans = err;
				} else {
					buy_wait_cnt = 0;
					kakin_module_mode = 6; // wait
					dialog_put_flg = 0;
				}

			}
		};
		handler.post(runnable);

	}

	void google_kakin_chk() {

	}

	/**
	 * Returns the answer computed so far and resets the owned-item check to sys_kakin_chk_flg 0
	 * with a countdown of 100.
	 */
	int google_kakin_req(String name, String item_key) {

		sys_kakin_chk_flg = 0;
		sys_kakin_chk_cnt = 100;
		return google_kakin_req_ans;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// The billing result for RC_REQUEST arrives here and has to reach the helper; results the
		// helper does not take go to the base class, and nothing is forwarded while no helper
		// exists.
		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	static Intent kakin_intent = null;
	static int kakin_intent_flg = 0;

	static int kakin_dialog_req_flg = 0;

	public int canvas_height;
	public int canvas_width;

	public int sys_width;
	public int sys_height;
	public float sys_density;

	/**
	 * Result published by kakin_module_req_wait state 6: 1 bought or already owned, 2 from answer
	 * -3, -2 from -99, -1 for other failures; it is also -1 while a request runs.
	 */
	static int kakin_ctrl_ans = 0;
	static int kakin_ctrl_answ = -1;
	/**
	 * State of kakin_module_req_wait; -1 is idle.
	 */
	static int kakin_ctrl_mode = -1;
	static int kakin_ctrl_timer = 0;
	/**
	 * Countdown of kakin_module_req_wait calls before state 0 may proceed; kakin_module_req zeroes
	 * it.
	 */
	static int kakin_ctrl_init_chk = 30;
	static int kakin_ctrl_after_init_chk = 0;

	static int kakin_already_bought = 0;
	/**
	 * 0 makes dispatchKeyEvent consume the volume keys.
	 */
	static int enable_vol = 0;

	static int dialog_put_flg = 0;
	static int crack_flg = 0;
	/**
	 * 1 while onDestroy tears the canvas down; onCreate and onRestart spin until it is 0.
	 */
	static int now_finish_flg = 0;

	static int finish_flg = 0;
	static int stop_flg = 0;

	/**
	 * Carries canvas.quick_load_enable from onDestroy to the next canvas built in onResume.
	 */
	static int power_off_flg = 0;
	/**
	 * 1 during teardown in onDestroy; the first onResume spins until it is 0.
	 */
	static int power_off_wait = 0;

	/**
	 * The single game view shared by every instance; while it exists, onCreate rejects a new
	 * activity.
	 */
	static across2Canvas canvas = null;

	/**
	 * When nonzero, the lifecycle callbacks skip the game work and onStop finishes the activity;
	 * onDestroy clears it.
	 */
	static int sys_kill_flg = 0;

	public static Handler handler = new Handler();
	public static Handler handler_serface = new Handler();

	/**
	 * Nesting depth of dispatchKeyEvent and the key code seen at depth 0, used to drop that key
	 * when it comes back in during super.dispatchKeyEvent.
	 */
	static int dispachKeyFlg = 0;
	static int dispachKeyevent = -1;

	/**
	 * Saved as mount.dat; obb_file_mount_ok writes the mounted version code into its two bytes
	 * through canvas.bdat_set.
	 */
	public byte[] mount_data = new byte[2];
	/**
	 * Mount progress: 0 reset, 1 mounting, 2 mounted by callback, 3 found already mounted, -1 no
	 * file or mount failed, -3 no external files folder, -10 download completed while the state
	 * was still 0.
	 */
	public int mMountState;
	public boolean mMountOK;
	public int mMountOKChkCnt;

	/**
	 * 0 makes getObbFilesVersionCode leave a file in the obb folder instead of moving it.
	 */
	public int mMountRetryCnt;
	/**
	 * Version code of the main OBB chosen by getObbVersionCode; the one-argument path helpers use
	 * it.
	 */
	public int mObbVersionCode;
	private boolean mUseObbFolder;

	public Controller mController = null;
	/**
	 * Each row maps the key code queried from the controller (column 0) to the code reported to
	 * the canvas (column 1); moga_key_act holds the last action seen per row.
	 */
	int[][] moga_key_tbl = {
			{ KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP },
			{ KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN },
			{ KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT },
			{ KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT },
			{ KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_A },
			{ KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_B },
			{ KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_X },
			{ KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_Y },
			{ KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_L1 },
			{ KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_R1 },
			{ KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_SELECT },
			{ KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_START } };
	/**
	 * Axis ids polled into moga_axis; only the first column is read.
	 */
	int[][] moga_axis_tbl = { { MotionEvent.AXIS_X, 0 }, { MotionEvent.AXIS_Y, 0 } };
	public int[] moga_key_act = new int[12];
	public float[] moga_axis = new float[2];
	public int moga_connect;
	public int moga_ver;

	boolean mHardMode = false;

	final String TAG = "";

	// 課金アクセス時刻の読み込み
	public static void kakin_time_load() {
		int loop;
		int err = 0;
		int rcnt = 16;

		int dat;
		byte[] dwork = new byte[16];
		InputStream in = null;

		try {
			in = _context.openFileInput("GK_FILE");
		} catch (Exception e) {
			// not execute error
		}

		if (in != null) {
			while (true) {
				try {
					dat = in.read(dwork, 0, dwork.length);
				} catch (Exception ee) {
					dat = -1;
					err = 1;
					break;
				}

				if (dat != -1) {
					rcnt -= dat;
				}

				if (dat == -1) {
					break;
				}

				// Reading continues until the 16 expected bytes are counted or the stream ends.
				if (rcnt > 0) {
					continue;
				}
				break;
			}

			if (rcnt > 0) {
				err = 1;
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception ee) {
					err = 1;
				}
			}
			if (err != 0) {
				new_kakin_access_time = System.currentTimeMillis();
				old_kakin_access_time = new_kakin_access_time;
				kakin_time_write();
				return;
			}

			new_kakin_access_time = 0;
			for (loop = 0; loop < 8; loop++) {
				new_kakin_access_time |= ((long) (dwork[loop] & 0xff)) << (loop * 8);
			}

			old_kakin_access_time = 0;
			for (loop = 8; loop < 16; loop++) {
				old_kakin_access_time |= ((long) (dwork[loop] & 0xff))
						<< ((loop - 8) * 8);
			}
			return;
		}
		new_kakin_access_time = System.currentTimeMillis();
		old_kakin_access_time = new_kakin_access_time;
		kakin_time_write();
	}

	/**
	 * Stores new_kakin_access_time then old_kakin_access_time, least significant byte first,
	 * matching kakin_time_load. If the write fails, both are reset to the current time in memory
	 * only.
	 */
	public static void kakin_time_write() {
		int loop;
		int err = 0;

		byte[] datap = new byte[16];
		long w;

		w = new_kakin_access_time;

		for (loop = 0; loop < 8; loop++) {
			datap[loop] = (byte) (w & 0xff);
			w >>= 8;
		}

		w = old_kakin_access_time;

		for (loop = 0; loop < 8; loop++) {
			datap[loop + 8] = (byte) (w & 0xff);
			w >>= 8;
		}

		OutputStream out = null;

		try {
			out = _context.openFileOutput("GK_FILE", Context.MODE_PRIVATE);

			out.write(datap, 0, datap.length);
			out.close();
		} catch (Exception ee) {
			if (out != null) {
				try {
					out.close();
				} catch (Exception eee) {
					// ignore error at this point 無視
				}

			}
			err = 1;
		}

		if (err != 0) {
			new_kakin_access_time = System.currentTimeMillis();
			old_kakin_access_time = new_kakin_access_time;
		}

	}

	public static boolean NetisConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network counts as not connected.
		if (ni != null) {
			return cm.getActiveNetworkInfo().isConnected();
		} else {
			return false;
		}
	}

	/**
	 * Polls the purchase step once and, when it has finished, turns kakin_module_stat into
	 * google_kakin_req_ans. Example: stat 2 gives answer 2 and google_already_bought 1; stat 4
	 * gives -1. Until then the answer stays -9999.
	 */
	void google_kakin_req_wait() {
		int ret = 0;

		if (kakin_module_wait(1) != 0) {

			switch (kakin_module_stat) {
			case 1:
				ret = 0;
				google_already_bought = 0;
				break;
			case 2:
				ret = 2;
				google_already_bought = 1;
				break;
			case 3:
				ret = -99;
				google_already_bought = 0;
				break;
			case 5:
				ret = -97;
				break;
			default:
				ret = -1;
				break;

			}
			kakin_module_end_flg = 1;
			google_kakin_req_flg = 0;
			dialog_put_flg = 0;

			google_kakin_req_ans = ret;

		}
	}

	/**
	 * Billing setup starts here from onCreate; onDestroyKakin undoes it through
	 * google_kakin_run_end.
	 */
	void onCreateKakin() {
		google_kakin_run_init();
	}

	void onStartKakin() {
	}

	void onStopKakin() {
	}

	void onDestroyKakin() {
		google_kakin_run_end();
	}

	private void prependLogEntry(CharSequence cs) {
	}

	private void logProductActivity(String product, String activity) {
	}

	/**
	 * Queues a purchase of name for kakin_module_req_wait: state 0, answer -1, and the start-up
	 * countdown skipped.
	 */
	void kakin_module_req(String name) {
		kakin_ctrl_name = name;
		kakin_ctrl_flg = 0;
		kakin_ctrl_ans = -1;
		kakin_dialog_req_flg = 1;
		kakin_ctrl_mode = 0;
		kakin_module_end_flg = 0;
		if (kakin_ctrl_init_chk > 0) {
			kakin_ctrl_init_chk = 0;
		}
	}

	/**
	 * Advances the purchase dialog one state per call and returns 1 while busy, 0 when idle, and
	 * -1 once after a cancel. The caller keeps calling it: billing setup is awaited in state 1,
	 * the purchase started in 3, polled in 4 and 5, and the result published to kakin_ctrl_ans in
	 * 6.
	 */
	int kakin_module_req_wait() {
		int ret = 1;

		if (kakin_ctrl_init_chk > 0) {
			kakin_ctrl_init_chk--;
		}

		switch (kakin_ctrl_mode) {
		case -1:
			// After an already-owned result, a pending cancel or success mark is discarded
			// together with the bought flag.
			if (kakin_cancel_flg_w != 0 && kakin_already_bought != 0) {
				kakin_cancel_flg = 0;
				kakin_cancel_flg_w = 0;
				kakin_already_bought = 0;
				kakin_canncel_set_flg = 0;
			}
			if (kakin_cancel_flg_w == 1) {
				kakin_cancel_flg_w = 0;
				kakin_cancel_flg = 1;
				ret = -1;
				break;
			}
			ret = 0;
			break;

		case 0:
			// Starting waits for both countdowns; an item already confirmed as owned skips
			// straight to state 8.
			if (kakin_ctrl_after_init_chk <= 0 && kakin_ctrl_init_chk <= 0) {
				if (sys_kakin_chk_flg == 1) {
					kakin_ctrl_mode = 8;
					sys_kakin_chk_flg = -1;
					break;
				}
				google_kakin_chk();
				kakin_ctrl_mode = 1;
			}
			break;

		case 1:
			if (google_kakin_run_wait() != 0) {
				// With no owned-item check pending, sys_kakin_chk_cnt polls are waited out first.
				if (sys_kakin_chk_flg == -1 && sys_kakin_chk_cnt > 0) {
					sys_kakin_chk_cnt--;
					break;
				}
				if (sys_kakin_chk_flg == 1) {
					kakin_ctrl_mode = 8;
					break;
				}
				kakin_ctrl_mode = 2;
			}
			break;

		case 2:
			kakin_ctrl_mode = 3;
			break;

		case 3:
			// 購入済みの場合は購入処理をしない
			if (kakin_ctrl_name.equals(SKU_PREMIUM[0])
					&& have_SKU_PREMIUM[0] == 1) {
				kakin_ctrl_mode = 8;
				break;
			}
			kakin_already_bought = 0;
			google_already_bought = 0;
			google_kakin_req_start("exe", kakin_ctrl_name, 0);
			kakin_ctrl_mode = 4;
			kakin_ctrl_timer = 0;
			break;

		case 4:
			google_kakin_req_wait();
			// -9999 means google_kakin_req_wait has not yet seen the step finish.
			if (google_kakin_req_ans != -9999) {
				kakin_ctrl_mode = 5;
			}
			break;

		case 5:
			// Polls again; once finished, an already-bought result goes to 8 and other answers are
			// mapped onto kakin_ctrl_answ. Example: -99 gives -2, 0 goes to the bought state, -1
			// gives -1.
			if (kakin_module_wait(1) != 0) {
				if (google_already_bought == 1) {
					kakin_ctrl_mode = 8;
					break;
				}
				switch (google_kakin_req("exe", kakin_ctrl_name)) {
				case -99:
					kakin_ctrl_answ = -2;
					kakin_ctrl_mode = 6;
					break;
				case -98:
					kakin_ctrl_answ = -1;
					kakin_ctrl_mode = 7;
					break;
				case -97:
					kakin_ctrl_answ = -1;
					kakin_ctrl_mode = 7;
					break;
				case -3:
					kakin_ctrl_answ = 2;
					kakin_ctrl_mode = 6;
					break;
				case 0:
					kakin_ctrl_mode = 8;
					break;
				default:
					kakin_ctrl_answ = -1;
					kakin_ctrl_mode = 7;
					break;
				}
			}
			break;

		case 6:
			// Publishing the answer returns the machine to idle and gives input focus back to the
			// canvas.
			kakin_ctrl_ans = kakin_ctrl_answ;
			kakin_ctrl_mode = -1;
			dialog_put_flg = 0;
			kakin_dialog_req_flg = 0;
			canvas.setFocusableInTouchMode(true);
			canvas.setFocusable(true);
			canvas.requestFocus();
			break;

		case 7:
			kakin_ctrl_mode = 6;
			break;

		case 8:
			// The bought state shows the canvas's finished dialog and answers 1.
			kakin_dialog_put_flg = 1;
			canvas.finish_bought_dialog();
			kakin_ctrl_answ = 1;
			kakin_ctrl_mode = 6;
			kakin_already_bought = 1;
			break;

		default:
			break;
		}

		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The no-title feature is requested before anything else touches the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// Waits while now_finish_flg shows a teardown in onDestroy before reading canvas.
		while (now_finish_flg != 0) {
			Thread.yield();
		}

		// A second activity created while the canvas still lives, or while stopped, marks itself
		// with death_mode 1 and finishes; only the first one does setup, and the canvas itself is
		// built later in the first onResume.
		if (stop_flg != 0 || canvas != null) {
			death_mode = 1;
			finish();
		} else {
			if (canvas == null) {

				mainActivity = this;
				myact = this;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				_context = this;
				if (sys_kill_flg == 0) {

					now_finish_flg = 0;
					stop_flg = 0;

					_context = this;
					try {
						Thread.sleep(150);
					} catch (Exception exx) {
						// ignore error at this point 無視
					}

					onCreateKakin();

					moga_onCreate(this);
					GameCenter_onCreate(this);

					downloader_init();
					onCreate_flg = true;

				}
			}
		}
	}

	@Override
	public void onRestart() {

		super.onRestart();

		// Duplicate or killed instances return before touching the shared canvas.
		if (sys_kill_flg != 0 || death_mode != 0) {
			return;
		}
		while (now_finish_flg != 0) {
			Thread.yield();
		}

		if (canvas != null) {
			if (canvas.pause_flg == true) {
				canvas.resume_prog();
				canvas.pause_flg = false;
				across2Canvas.resume_render_stop = 10;
			}
		}
	}

	@Override
	public void onStop() {

		super.onStop();
		// For the live instance with a canvas, marks the game stopped and sets the canvas's pause
		// flag; suspend_flg is reset only when the canvas was not already paused.
		if (sys_kill_flg != 0) {
			finish(); // at an instant
		} else if (death_mode == 0) {
			if (death_mode != 0) {
				finish(); // at an instant
			} else {
				if (canvas != null) {
					stop_flg = 1;
					if (!canvas.pause_flg) {
						canvas.pause_flg = true;
						canvas.suspend_flg = 0;
					}
					across2Canvas.resume_render_stop = 30;
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (sys_kill_flg != 0 || death_mode != 0) {
			return;
		}
		onStartKakin();
		downloader_onStart();
	}

	@Override
	protected void onPause() {

		if (sys_kill_flg != 0) {
			super.onPause();
			return;
		} else {
			// Before super.onPause the canvas is flagged as pausing and the controller paused;
			// afterwards the live instance marks itself stopped and pauses the canvas's movie.
			if (canvas != null) {
				across2Canvas.resume_render_stop = 30;
				across2Canvas.pause_now = true;
			}
			moga_onPause();

			super.onPause();

			if (death_mode == 0) {
				if (canvas != null) {
					stop_flg = 1;
					across2Canvas.pause_wait = 10;
					canvas.resume_fukki_flg = 0;
					canvas.movie_pause_sys();
				}
			}
		}
	}

	@Override
	public void onResume() {

		if (sys_kill_flg != 0) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onResume();

			return;

		} else if (death_mode != 0) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onResume();
			return;
		} else {

			// The first resume after onCreate builds the canvas at the display's pixel size and
			// sets it as the content view; later resumes set the canvas's pause and resume
			// counters, choosing resume_fukki_flg 13 without window focus and 5 with it.
			if (onCreate_flg == true) {
				while (power_off_wait != 0) {
					Thread.yield();
				}

				onCreate_flg = false;
				getWindow().setFormat(PixelFormat.TRANSLUCENT);
				getWindow()
						.addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN
										| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				DisplayMetrics metrics = new DisplayMetrics();

				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				canvas_width = sys_width = metrics.widthPixels;
				canvas_height = sys_height = metrics.heightPixels;
				sys_density = metrics.density;

				canvas = new across2Canvas(this, sys_width, sys_height);

				// A quick-load marker saved by onDestroy is handed to the new canvas and then
				// cleared.
				if (power_off_flg != 0) {
					canvas.quick_load_enable = 1;
				}

				power_off_flg = 0;

				canvas._parent = this;

				try {
					Thread.sleep(500);
				} catch (Exception exx) {
					// ignore error at this point 無視
				}

				setContentView(canvas);

			} else {

				if (canvas != null) {

					if (!hasWindowFocus()) {
						across2Canvas.pause_wait = 20;
						across2Canvas.resume_render_stop = 20;
						canvas.resume_fukki_flg = 13;
						if (Build.VERSION.SDK_INT >= 17 && canvas != null) {
							canvas.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
					} else {
						across2Canvas.pause_wait = 20;
						try {
							Thread.sleep(100);
						} catch (Exception exx) {
							// ignore error at this point 無視
						}
						across2Canvas.resume_render_stop = 20;
						if (Build.VERSION.SDK_INT >= 17 && canvas != null) {
							canvas.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
						canvas.resume_fukki_flg = 5;
					}

					across2Canvas.pause_now = false;
				}

			}

			resume_timer = System.currentTimeMillis() + (1000 + 200);

			// downloader_onCreate(0) acts only once after downloader_init, so later resumes just
			// reconnect the download client.
			if (canvas != null) {
				downloader_onCreate(0);
				downloader_onStart();

				onStartKakin();
				death_mode = 0;
				power_off_wait = 0;
			}
			stop_flg = 0;

			moga_onResume();

			if (Build.VERSION.SDK_INT >= 17 && canvas != null) {
				canvas.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
			super.onResume();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// With now_finish_flg set it returns at once; a duplicate instance still releases the
		// controller and downloader but leaves the canvas alone. The live instance stops billing,
		// asks the canvas's render thread to stop, waits up to 2000 yields for it to clear
		// terminate_flg, then kills the process.
		if (sys_kill_flg != 0) {
			sys_kill_flg = 0;
			try {
				Thread.sleep(100);
			} catch (Exception exx) {
			}

			now_finish_flg = 0;
		} else {

			if (now_finish_flg != 0) {
				return;
			}

			moga_onDestroy();
			GameCenter_onDestroy();

			downloader_onStop();
			downloader_onDestroy();

			if (death_mode == 0) {
				if (canvas != null) {

					onStopKakin();
					onDestroyKakin();

					now_finish_flg = 1;

					power_off_wait = 1;

					canvas.pause_flg = false;
					canvas.terminate_flg = true;
					canvas.destroy_flg = true;

					{
						int cnt = 0;
						// 描画スレッドの終了を待つ
						while (cnt < 2000 && canvas.terminate_flg) {
							cnt++;
							Thread.yield();
						}
					}

					power_off_flg = 0;

					// power_off_flg ends as 1 exactly when the canvas had quick_load_enable set.
					if (power_off_flg == 0 && canvas.quick_load_enable != 0) {
						power_off_flg = 1;
					}
					power_off_wait = 1;

					if (canvas._thread != null) {
						canvas._thread = null;
					}
					canvas.gpaint = null;
					canvas._parent = null;

					finish_flg = 0;

					canvas = null;

					now_finish_flg = 0;

					android.os.Process.killProcess(android.os.Process.myPid());

					power_off_wait = 0;
					now_finish_flg = 0;
				}
			}

			stop_flg = 0;

		}

	}

	/**
	 * True while canvas.dpadNextKeyCansel is set, so the key is consumed; an ACTION_UP clears it,
	 * so suppression covers events up to and including the next release of Back, Menu or DPAD
	 * center.
	 */
	boolean dpadKeyCanselChk(int evact) {

		int cansel_sta = 0;

		if (canvas.dpadNextKeyCansel != 0) {
			if (evact == KeyEvent.ACTION_UP) {
				canvas.dpadNextKeyCansel = 0;
			}
			cansel_sta = 1;
		}

		return cansel_sta != 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Routes keys to the canvas and decides whether the system also sees them. Volume keys are
		// consumed unless enable_vol is set, and any exception during handling consumes the key.
		boolean status = false;

		int evkey = event.getKeyCode();

		if (dispachKeyFlg == 0) { // 最初の一回は現在のキーをセットする
			dispachKeyevent = evkey;

		}

		if (dispachKeyFlg != 0 && (evkey == dispachKeyevent)) {
			// 再入処理時に同じイベントが流れてきたらなにもしない
			status = true;
		} else {
			dispachKeyFlg++;
			try {

				int evact = event.getAction();

				switch (evkey) {

				// 音量キーは無視する
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
				{
					if (enable_vol == 0) {
						status = true;
					}
					break;
				}

				case KeyEvent.KEYCODE_BACK:
					if (dpadKeyCanselChk(evact)) {
						status = true;
					} else {
						status = canvas.onKeyEventBack(event);
					}

					break;

				case KeyEvent.KEYCODE_MENU:
					if (dpadKeyCanselChk(evact)) {
						status = true;
					} else {
						status = canvas.onKeyEventMenu(event);
					}

					break;

				case KeyEvent.KEYCODE_DPAD_CENTER:

					if (dpadKeyCanselChk(evact)) {
						status = true;
						break;
					}
					canvas.icade_key_event(evkey, event);
					break;

				//ICADE関連
				case KeyEvent.KEYCODE_BUTTON_SELECT:
				case KeyEvent.KEYCODE_BUTTON_B:
				case KeyEvent.KEYCODE_BUTTON_START:
				case KeyEvent.KEYCODE_BUTTON_Y:
				case KeyEvent.KEYCODE_BUTTON_A:
				case KeyEvent.KEYCODE_BUTTON_X:
				case KeyEvent.KEYCODE_BUTTON_L1:
				case KeyEvent.KEYCODE_BUTTON_R1:
				{
					// A gamepad face, shoulder, start or select button arms suppression of the
					// following Back, Menu or center key until one of those is released.
					canvas.dpadNextKeyCansel = 5;
					canvas.icade_key_event(evkey, event);
					break;
				}
				default:
					canvas.icade_key_event(evkey, event);
					break;

				}

				// Consumed keys return at once; others also go through the normal activity
				// dispatch. The depth counter is lowered on every exit path.
				if (status) {
					if (dispachKeyFlg > 0) {
						dispachKeyFlg--;
					}
					return true;
				}

				status = super.dispatchKeyEvent(event);

				if (dispachKeyFlg > 0) {
					dispachKeyFlg--;
				}

			} catch (Exception e) {
				if (dispachKeyFlg > 0) {
					dispachKeyFlg--;
				}

				return true;
			}
		}

		return status;
	}

	static int promo_play_sync = 0;
	static int promo_view_flg = 0;
	static int promo_stop_sync = 0;

	String AllKey;

	public int dialog_b_mod;
	public String dialog_y_str;
	public String dialog_n_str;
	public String dialog_t_str;
	public String dialog_m_str;

	public void promoDraw(int mode) {

	}

	public void promo_stop() {

	}

	void promo_set(int num) {
	}

	private static final String DB_INITIALIZED = "db_initialized";
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	// Request codes for activities we start
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;

	private boolean mStatePaused;

	private int mState;
	private IDownloaderService mRemoteService;

	private IStub mDownloaderClientStub = null;
	public volatile String mDownStatText;
	public volatile long mPB_par;
	private long mProgressMax;

	public static String obbMountPath = null;

	private boolean mCancelValidation;

	private int downloader_flg;

	// ファイル読み込み
	public int readExpansionFile(String fileName, byte[] data, int read_start) {

		// Reads from the mounted expansion image into data from read_start with a single read
		// call, so fewer bytes than requested may come back; returns the count read, -1 at end of
		// file, or 0 if opening or reading throws.
		int len = 0;
		String fname = getExpansionFileName(fileName);
		File file = new File(fname);

		InputStream in = null;

		int read_size;

		read_size = data.length - read_start;

		// 外部ストレージからファイルの読み込み
		try {
			in = new FileInputStream(file);
			len = in.read(data, read_start, read_size);
			in.close();
			in = null;

		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ie) {
					// ignore eroor at this point 無視
				}
			}

		}

		return len;

	}

	public int getVersionCode() {

		// 自分のパッケージ情報を取得する
		PackageInfo packageInfo;
		// Falls back to 1 if the package lookup fails.
		int ver_code = 1;
		try {
			packageInfo = myact.getPackageManager().getPackageInfo(
					myact.getPackageName(), PackageManager.GET_META_DATA);

			// バージョンコード情報を格納
			ver_code = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore eroor at this point 無視

		}

		return ver_code;

	}

	public String getObbMountPath(int typ) {
		int ver_code;

		ver_code = mObbVersionCode;

		return getObbMountPath(typ, ver_code);
	}

	public String getObbMountPath(int typ, int ver_code) {

		// Builds the shared obb folder path; typ must be 0 (main) or 1 (patch). Example: typ 0 and
		// version 105 give <external storage>/Android/obb/<package>/main.105.<package>.obb. An
		// empty string comes back when external storage is unavailable.
		String path = "";

		String pac_name;
		File exdir;

		exdir = Environment.getExternalStorageDirectory();

		if (exdir != null) {

			pac_name = myact.getPackageName();

			String[] obb_typ = { "main", "patch" };

			path = exdir.getAbsolutePath() + "/Android/obb/" + pac_name + "/"
					+ obb_typ[typ] + "." + ver_code + "." + pac_name + ".obb";
		}

		return path;
	}

	// --------google download----------------//
	//
	// StorageManager を使用してOBBファイルをマウント
	//
	// --------------------------------------//
	public void onObbMount() {
		String path;

		// The mount result arrives later on the listener, which records the mounted directory and
		// state 2, or -1 on failure.
		path = getObbFilesMountPath(0);

		// OBBファイルをマウント
		mMountState = 1;
		StorageManager storageMgr = (StorageManager) getSystemService(STORAGE_SERVICE);
		storageMgr.mountObb(path, null, new OnObbStateChangeListener() {
			@Override
			public void onObbStateChange(String path, int state) {
				super.onObbStateChange(path, state);
				// マウントが成功した
				if (state == OnObbStateChangeListener.MOUNTED) {
					StorageManager storageMgr = (StorageManager) getSystemService(STORAGE_SERVICE);
					// This directory is what getExpansionFileName and readExpansionFile read from.
					obbMountPath = storageMgr.getMountedObbPath(path);
					obb_file_mount_ok(2);
				} else {
					// マウントが失敗した
					mMountState = -1;
				}
			}
		});

	}

	public boolean isObbMount() {

		String path;
		boolean stat;

		path = getObbFilesMountPath(0);

		StorageManager storageMgr = (StorageManager) getSystemService(STORAGE_SERVICE);

		stat = storageMgr.isObbMounted(path);

		// The first time the image is found already mounted, the path is filled in and state 3
		// recorded.
		if (stat) {
			if (obbMountPath == null) {
				obbMountPath = storageMgr.getMountedObbPath(path);
				obb_file_mount_ok(3);
			}
		}

		return stat;
	}

	public void obb_file_mount_ok(int typ) {
		int ver_code;

		mMountState = typ;

		// The stored version code lets expansionFilesDelivered recognize the same version when
		// offline.
		ver_code = getVersionCode();

		obb_mount_data_set(0, ver_code, 2);

	}

	/*
	 * 
	 * obbファイルの実パス取得 typ:0 メイン typ:1 パッチ
	 */
	public String getObbFilesPath(int typ) {
		int ver_code;

		ver_code = mObbVersionCode;

		return getObbFilesPath(typ, ver_code);
	}

	public String getObbFilesPath(int typ, int ver_code) {

		// Same naming as getObbMountPath but inside the app's external files folder: <files
		// dir>/main.<version>.<package>.obb.
		String path = "";

		String pac_name;
		File exdir;

		exdir = _context.getExternalFilesDir(null);

		if (exdir != null) {

			pac_name = myact.getPackageName();

			String[] obb_typ = { "main", "patch" };
			path = exdir.getAbsolutePath() + "/" + obb_typ[typ] + "."
					+ ver_code + "." + pac_name + ".obb";
		}

		return path;

	}

	/*
	 * 
	 * obbファイルバージョンコード取得
	 */
	public int getObbFilesVersionCode() {
		int ver_code;
		File file;
		String path;
		String dstPath;
		File dstFile;

		int i;
		// Looks in the app's files folder, then in the shared obb folder, and returns the version
		// found, -1 if none, or -2 when the file lies only in the obb folder and is not moved.
		int vc = -1;

		file = null;

		ver_code = getVersionCode();

		for (i = ver_code; i >= 102; i--) {
			path = getObbFilesPath(0, i);
			file = new File(path);
			if (file.exists()) {
				vc = i;
				break;
			}
			// Only two versions are probed: after the current one fails, i jumps to 103 and the
			// decrement makes the next probe 102. Example: version code 110 checks 110 then 102;
			// version 102 checks only 102; below 102 nothing is checked.
			if (i == ver_code) {
				if (ver_code > 102) {
					i = 103;
				}
			}
		}

		// 対象ファイルがobbフォルダに存在する場合、アプリのファイルフォルダへの移動を試みる

		if (vc == -1) {
			for (i = ver_code; i >= 102; i--) {
				path = getObbMountPath(0, i);
				file = new File(path);
				if (file.exists()) {
					vc = i;
					break;
				}
				if (i == ver_code) {
					if (ver_code > 102) {
						i = 103;
					}
				}
			}

			if (vc != -1) {
				dstPath = getObbFilesPath(0, vc);
				dstFile = new File(dstPath);

				// With mMountRetryCnt 0, as downloader_init leaves it, the file stays in place and
				// -2 tells compDownloaderView to mount from the obb folder; a failed move also
				// gives -2.
				if (mMountRetryCnt == 0) {
					return -2;
				} else {
					if (!file.renameTo(dstFile)) {
						// リネームの失敗
						return -2;
					}
				}
			}

		}

		return vc;

	}

	public String getObbFilesMountPath(int typ) {
		int ver_code;

		ver_code = mObbVersionCode;

		return getObbFilesMountPath(typ, ver_code);
	}

	public String getObbFilesMountPath(int typ, int ver_code) {

		String path;

		// mUseObbFolder is set by compDownloaderView from the result of getObbFilesVersionCode.
		if (mUseObbFolder) {
			path = getObbMountPath(typ, ver_code);
		} else {
			path = getObbFilesPath(typ, ver_code);
		}

		return path;

	}

	public int getObbVersionCode() {

		int ver_code;
		int i;

		File file;
		String path;

		ver_code = getVersionCode();

		// Probes the same two versions as getObbFilesVersionCode in the folder chosen by
		// mUseObbFolder, keeping the app's version code when neither exists.
		for (i = ver_code; i >= 102; i--) {
			path = getObbFilesMountPath(0, i);
			file = new File(path);
			if (file.exists()) {
				ver_code = i;
				break;
			}
			if (i == ver_code) {
				if (ver_code > 102) {
					i = 103;
				}
			}
		}

		return ver_code;

	}

	public boolean obb_file_crc_chk() {

		String path;

		boolean ret = false;
		File file;

		path = getObbFilesMountPath(0);
		file = new File(path);

		// Only the existence of the main OBB at the chosen path is checked; no checksum is
		// computed.
		if (file.exists()) {
			ret = true;
		}

		return ret;
	}

	public void obb_file_delete() {

		int ver_code;
		int i;
		File file;
		String path;

		ver_code = getVersionCode();
		// Unlike the lookups, walks every version from the current code down to 100, deleting the
		// main OBB in both folders, then clears mount.dat.
		for (i = ver_code; i >= 100; i--) {
			path = getObbFilesPath(0, i);
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			path = getObbMountPath(0, i);
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}

		}
		obb_mount_data_clr();

		return;
	}

	/*
	 * 外部記憶容量の残量を取得 引数 なし 戻り値 空き容量(バイト単位)
	 */
	public long getStorageFreeSize() {
		String state = Environment.getExternalStorageState();
		long freeByteSize = 0;
		File exdir;

		// 外部記憶装置がマウントされているか?
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// 外部記憶装置をFileとして取得
			exdir = Environment.getExternalStorageDirectory();
			if (exdir != null) {
				// 空き容量を取得
				freeByteSize = exdir.getFreeSpace();
			}
		}

		return freeByteSize;
	}

	/*
	 * 空き容量が無いか 引数 なし 戻り値 true 無い false ある
	 */
	public boolean isStorageFreeSizeEmpty() {

		boolean ret = false;
		// The threshold is 100 * 1024 * 1024 = 104857600 bytes; unmounted external storage reports
		// 0 free and so counts as empty.
		if (getStorageFreeSize() < (100 * 1024 * 1024)) {
			ret = true;
		}

		return ret;

	}

	void validateXAPKZipFiles() {
		// Called when the download completes: shows the bar full and, if no mount state was set
		// yet, marks -10.
		mPB_par = 100;

		if (mMountState == 0) {
			mMountState = -10;
		}

	}

	private void initializeDownloadUI() {
		mShowDownloaderView = true;

		// The stub is created and connected on the main handler so onServiceConnected and the
		// progress callbacks reach this activity; a failure is ignored and leaves the stub null.
		Runnable runnable = new Runnable() {
			public void run() {

				try {
					mDownloaderClientStub = DownloaderClientMarshaller
							.CreateStub(across2.this,
									projectDownloaderService.class);
					mDownloaderClientStub.connect(across2.this);
				} catch (Exception ee) {
					// ignore
				}
			}
		};

		handler.post(runnable);

	}

	public int downloadExpansionFiles() {
		int stat = -1;

		// Asks the downloader library to start its service if files are missing, with a
		// PendingIntent that reopens this activity class using the launch intent's action and
		// categories. Returns the library's status, or -1 if the package cannot be found.
		try {
			// ダウンロードサービス起動
			// Build an Intent to start this activity from the Notification
			Intent launchIntent = myact.getIntent();
			Intent intentToLaunchThisActivityFromNotification = new Intent(
					myact,
					myact.getClass()); // ダウンロード終了後に戻ってくるアクティビティ
			intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

			if (launchIntent.getCategories() != null) {
				for (String category : launchIntent.getCategories())
					intentToLaunchThisActivityFromNotification.addCategory(category);
			}

			// Build PendingIntent used to open this activity from Notification
			PendingIntent pendingIntent = PendingIntent.getActivity(myact, 0,
					intentToLaunchThisActivityFromNotification,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Request to start the download
			stat = DownloaderClientMarshaller.startDownloadServiceIfRequired(myact,
					pendingIntent, projectDownloaderService.class);

		} catch (PackageManager.NameNotFoundException e) {
			// ignore error at this point
		}
		return stat;
	}


	public int obb_mount_load() {

		int len;
		// Returns the byte count read (up to 2) or -1 after five failed tries.
		len = user_file_read("mount.dat", mount_data);
		return len;

	}

	public int obb_mount_save() {
		int len;

		len = user_file_write("mount.dat", mount_data, 0, mount_data.length);
		return len;

	}

	public void obb_mount_data_clr() {
		int loop;
		for (loop = 0; loop < mount_data.length; loop++) {
			mount_data[loop] = 0;
		}

		obb_mount_save();
	}

	public void obb_mount_data_init() {
		// A missing or unreadable mount.dat is replaced by two zero bytes.
		if (obb_mount_load() <= 0) {
			obb_mount_data_clr();
		}
	}

	public void obb_mount_data_set(int idx, int data, int size) {
		// Needs canvas, because the value is packed by canvas.bdat_set; the whole array is saved
		// after each change.
		canvas.bdat_set(canvas.gameLibWork, mount_data, idx, data, size);
		obb_mount_save();
	}

	public int obb_mount_data_get(int idx, int size) {
		int data = 0;

		// mount.dat is reloaded first, and 0 comes back if that fails.
		if (obb_mount_load() > 0) {
			data = canvas.bdat_get(canvas.gameLibWork, mount_data, idx, size);
		}

		return data;
	}

	public boolean netWorkCheck() {
		ConnectivityManager cm;
		NetworkInfo info;

		cm = (ConnectivityManager) myact.getSystemService(Context.CONNECTIVITY_SERVICE);

		info = cm.getActiveNetworkInfo();

		boolean stat;

		if (info != null) {
			stat = info.isConnected();
		} else {
			stat = false;
		}

		return stat;

	}

	// オフライン時、前回マウントしたバージョンと同じなら配信済みとみなす
	boolean expansionFilesDelivered() {

		int ver_code;
		int ver_data;

		// With a network the library check always runs; the 2-byte version stored by
		// obb_file_mount_ok is compared only when offline.
		if (!netWorkCheck()) {

			ver_code = getVersionCode();
			ver_data = obb_mount_data_get(0, 2);
			if (ver_code == ver_data) {
				return true;
			}

		}

		return false;

	}

	public void downloader_init() {

		// Resets the download and mount state from onCreate and loads or creates mount.dat;
		// clearing downloader_flg lets downloader_onCreate run once more.
		obbMountPath = null;

		downloader_flg = 0;

		mShowDownloaderView = false;

		gameCrass = this;

		// downloader
		mMountState = 0;
		mMountOK = false;
		mMountOKChkCnt = 0;

		mStatePaused = false;

		mMountRetryCnt = 0;
		mDownloaderRetry = false;

		obb_mount_data_init();

		mDownStatText = "";
		mPB_par = 0;

	}

	public void downloader_onCreate(int mode) {

		// mode 0, as onResume passes, goes straight to locating and mounting the OBB; any other
		// mode first checks delivery and shows the download UI when the library needs a download.
		if (downloader_flg == 0) {
			downloader_flg = 1;

			if (mode == 0) {
				compDownloaderView();
			} else {
				if (!expansionFilesDelivered()) {

					int startResult = downloadExpansionFiles();

					if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
						// Display Downloader screen
						initializeDownloadUI();
					} else {
						compDownloaderView();
					}

				} else {

					compDownloaderView();

				}
			}

		}
	}

	public void downloader_onStart() {

		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}

	}

	public void downloader_onStop() {

		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}

	}

	public void downloader_onDestroy() {

		// 検証中止
		mCancelValidation = true;
		// Dropping the stub makes downloader_onStart and downloader_onStop do nothing afterwards.
		mDownloaderClientStub = null;
	}

	// downloader
	private static boolean mShowDownloaderView;

	public static void finishDownloaderView() {

		mShowDownloaderView = false;
		// Needs gameCrass, set by downloader_init.
		gameCrass.finish();

	}

	public static boolean isDownloaderView() {
		return mShowDownloaderView;
	}

	public static boolean mDownloaderRetry;

	public static void retryDownloader() {
		mDownloaderRetry = true;

	}

	public void compDownloaderView() {

		// Ends any download client, then chooses the OBB: the files folder first, the obb folder
		// when getObbFilesVersionCode reports -2, then the version, and an asynchronous mount if
		// the file exists. Failures end in mMountState -3 or -1.
		mMountState = 0;
		mShowDownloaderView = false;

		// ダウンロードプログラム解放
		downloader_onStop();
		downloader_onDestroy();

		mDownStatText = getString(R.string.text_verifying_download);

		File exdir = _context.getExternalFilesDir(null);
		int vc;

		if (exdir == null) {
			mMountState = -3; // フォルダがなかった
		} else {
			mUseObbFolder = false;

			vc = getObbFilesVersionCode();
			if (vc == -1) {

				mMountState = -1;
			} else {

				if (vc == -2) {
					mUseObbFolder = true;
				}

				mObbVersionCode = getObbVersionCode();

				if (obb_file_crc_chk()) {

					onObbMount();

				} else {
					mMountState = -1;
				}
			}
		}

	}

	@Override
	public void onServiceConnected(Messenger m) {
		// Registers this client's messenger with the download service so state and progress
		// updates come here; needs mDownloaderClientStub from initializeDownloadUI.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		setState(newState);

		switch (newState) {
		case 5: // completed
		{
			validateXAPKZipFiles();

			break;

		}
		default:
			break;
		}

	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		mProgressMax = progress.mOverallTotal;

		// Whole-number percent capped at 100. Example: 250 of 1000 bytes gives 25; a total of 0
		// shows 0.
		if (progress.mOverallTotal > 0) {
			mPB_par = (progress.mOverallProgress * 100L)
					/ progress.mOverallTotal;
			if (mPB_par > 100) {
				mPB_par = 100;
			}
		} else {
			mPB_par = 0;
		}

	}

	public static String getExpansionFileName(String fname) {

		// Meaningful only after a mount has set obbMountPath.
		return obbMountPath + "/" + fname;

	}

	// ファイル読み込み (最大5回リトライ)
	int user_file_read(String fname, byte[] data) {

		int i;
		InputStream in = null;
		int dat, err;
		int idx = 0;

		// Each attempt restarts at offset 0 and reads until data is full or the file ends, so the
		// result is the byte count of the successful attempt, possibly less than data.length; five
		// failed attempts return -1.
		for (i = 0; i < 5; i++) {
			err = 0;
			try {
				in = openFileInput(fname);
				idx = 0;
				while (true) {
					dat = in.read(data, idx, data.length - idx);
					if (dat != -1) {
						idx += dat;
					}

					if (dat == -1 || data.length - idx <= 0) {
						break;
					}
				}

				in.close();
				in = null;

			} catch (Exception e) {
				err = 1;
				if (in != null) {
					try {
						in.close();
					} catch (Exception ee) {
					}
					in = null;
				}
			}
			if (err == 0) {
				break;
			}
		}

		if (i >= 5) {
			idx = -1;
		}

		return idx;

	}

	// ファイル書き込み (最大5回リトライ)
	int user_file_write(String fname, byte[] data, int sta_idx, int size) {

		int i;
		OutputStream out = null;
		int err;

		// Each attempt rewrites the whole file; success returns size, five failures return -1.
		for (i = 0; i < 5; i++) {
			err = 0;
			try {
				out = openFileOutput(fname, Context.MODE_PRIVATE);

				out.write(data, sta_idx, size);
				out.close();

				out = null;
			} catch (Exception e) {
				err = 1;
				if (out != null) {
					try {
						out.close();
					} catch (Exception ee) {
					}

					out = null;
				}
			}
			if (err == 0) {
				break;
			}
		}

		if (i >= 5) {
			size = -1;
		}

		return size;

	}

	public static String getPublicKey() {
		String pkey = "";
		ApplicationInfo info;
		// Reads this package's android.publickey meta-data value; an empty string comes back if
		// the package lookup fails.
		try {
			info = myact.getPackageManager().getApplicationInfo(myact.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			pkey = metaData.getString("android.publickey");
		} catch (PackageManager.NameNotFoundException e) {

		}


		return pkey;
	}

	private void setState(int newState) {
		// mDownStatText changes only when the state does. With canvas.japan set, numeric states
		// are grouped into the app's own download, network-error, pause and error strings with a
		// default for the rest; otherwise the library's string for the state is used. Needs canvas
		// to exist.
		if (mState != newState) {
			mState = newState;
			int stringResourceID = -1;

			if (canvas.japan) {
				switch (newState) {
				case 1:
				case 2:
				case 3:
				case 4:
					stringResourceID = R.string.text_download;
					break;

				case 6:
					stringResourceID = R.string.text_network_error;
					break;

				case 7:
				case 8:
				case 9:
				case 12:
				case 14:
					stringResourceID = R.string.text_download_pause;
					break;

				case 15:
				case 16:
				case 18:
				case 19:
					stringResourceID = R.string.text_download_error;
					break;

				default:
					stringResourceID = R.string.text_download_default;
					break;
				}

			} else {
				stringResourceID = Helpers
						.getDownloaderStringResourceIDFromState(newState);
			}

			if (stringResourceID != -1) {
				mDownStatText = getString(stringResourceID);
			}

		}
	}

	public void moga_onCreate(Activity act) {

		mController = Controller.getInstance(act);

		if (mController != null) {
			mController.init();
		}

	}

	public void moga_onDestroy() {

		if (mController != null) {
			mController.exit();
			mController = null;
		}

	}

	public void moga_onPause() {

		if (mController != null) {

			mController.onPause();
		}

	}

	public void moga_onResume() {

		if (mController != null) {
			mController.onResume();

			// Resetting every cached key to ACTION_UP makes the next moga_key_ctrl report any key
			// that is held.
			moga_key_ctrl_init();

		}

	}

	public void moga_key_ctrl_init() {
		moga_connect = 0;
		moga_ver = 0;

		for (int i = 0; i < 12; i++) {
			moga_key_act[i] = Controller.ACTION_UP;

		}
		for (int i = 0; i < 2; i++) {
			moga_axis[i] = 0.0f;
		}

	}

	public void moga_key_ctrl() {

		int i;

		int wact;
		float waxis;

		// Expects mController from moga_onCreate. Only key actions that changed since the last
		// poll reach the canvas, while the axes are always passed on with Y negated; a Y reading
		// of 0.8 arrives as -0.8.
		moga_connect = mController.getState(Controller.STATE_CONNECTION);
		moga_ver = mController.getState(4);

		for (i = 0; i < 12; i++) {
			wact = mController.getKeyCode(moga_key_tbl[i][0]);
			if (moga_key_act[i] != wact) {
				moga_key_act[i] = wact;
				canvas.moga_key_event(moga_key_tbl[i][1], wact);
			}
		}
		for (i = 0; i < 2; i++) {
			waxis = mController.getAxisValue(moga_axis_tbl[i][0]);
			if (moga_axis[i] != waxis) {
				moga_axis[i] = waxis;
			}
		}

		canvas.analog_pad_key_get(moga_axis[0], moga_axis[1] * -1.0f);

	}

	public boolean isMogaConnect() {
		boolean ret = false;

		// Reflects the connection state from the last moga_key_ctrl poll.
		if (moga_connect != 0) {
			ret = true;
		}
		return ret;
	}

	public void GameCenter_onCreate(Context ctx) {
	}

	public void GameCenter_onDestroy() {

	}

	public void onShowAchievementsRequested() {
		// Signed-in players get the achievements screen; others get a canvas dialog instead, and
		// leaderboards below follow the same pattern.
		if (isSignedIn()) {
			startActivityForResult(getGamesClient().getAchievementsIntent(),
					RC_UNUSED);
		} else {
			canvas.dialog_req("Error", "Please sign in to view achievements.",
					"OK", "");
		}
	}

	public void onShowLeaderboardsRequested() {
		if (isSignedIn()) {
			startActivityForResult(getGamesClient().getAllLeaderboardsIntent(),
					RC_UNUSED);
		} else {
			canvas.dialog_req("Error", "Please sign in to view leaderboards.",
					"OK", "");
		}

	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

		Player p = getGamesClient()
				.getCurrentPlayer();
		if (p == null) {
			Log.w("", "mGamesClient.getCurrentPlayer() is NULL!");
		} else {
			p.getDisplayName();
		}

	}

	public void requestSignIn() {
		// The sign-in wrappers log and swallow any exception, so callers see no failure; signInChk
		// returns false when the check throws.
		try {
			beginUserInitiatedSignIn();
		} catch (Exception e) {
			Log.i("", "requestSignIn Error");
		}
	}

	public void requestSignOut() {
		try {
			signOut();
		} catch (Exception e) {
			Log.i("", "requestSignOut Error");
		}
	}

	public boolean signInChk() {
		boolean stat = false;
		try {
			stat = isSignedIn();
		} catch (Exception e) {
			Log.i("", "isSignedIn Error");
		}
		return stat;
	}

	public void requestAchievement(String identifier) {
		try {
			getGamesClient().unlockAchievement(identifier);
		} catch (Exception e) {
			Log.i("", "unlockAchievement Error");
		}
	}

	public void requestLeaderboards(String identifier, long score) {
		try {
			getGamesClient().submitScore(identifier, score);
		} catch (Exception e) {
			Log.i("", "submitScore Error");
		}

	}

}
