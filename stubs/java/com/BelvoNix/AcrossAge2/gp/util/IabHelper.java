// Stand-in for the store's in-app billing helper (the store's billing service can't be had here).
// The store answers unpaid: a purchase ends as cancelled by the user unless a test's own call
// setStorePays(true) makes it pay. What the store holds for this app is kept in a preferences file.
package com.BelvoNix.AcrossAge2.gp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	final SharedPreferences mStore;
	final Handler mHandler = new Handler(Looper.getMainLooper());
	boolean mStorePays = false;

	/**
	 * The key is ignored here, whereas the public helper keeps it to verify purchase signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mStore = ctx.getSharedPreferences("billing_store", Context.MODE_PRIVATE);
	}

	public void setStorePays(boolean pays) {
		mStorePays = pays;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void dispose() {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory(mStore.getAll());
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (mStore.contains(sku)) {
			// Answers at once without showing the store's purchase screen, unlike the public
			// helper.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), null);
		} else if (!mStorePays) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
		} else {
			mStore.edit().putString(sku, extraData).commit();
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku, extraData));
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false in this stub; the public helper returns true when the request code matches
		// its pending purchase.
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		mStore.edit().remove(purchase.getSku()).commit();
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
	}
}
