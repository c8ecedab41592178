// Stand-in for the store's in-app billing purchase record (the store's billing service can't be had here).
package com.BelvoNix.AcrossAge2.gp.util;

public class Purchase {
	final String mSku;
	final String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
