// Stand-in for the store's in-app billing result (the store's billing service can't be had here).
package com.BelvoNix.AcrossAge2.gp.util;

public class IabResult {
	final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
