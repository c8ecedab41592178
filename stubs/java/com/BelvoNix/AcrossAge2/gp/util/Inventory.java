// Stand-in for the store's in-app billing inventory (the store's billing service can't be had here):
// the purchases the store holds for this app, sku to developer payload.
package com.BelvoNix.AcrossAge2.gp.util;

import java.util.Map;

public class Inventory {
	final Map<String, ?> mPurchases;

	Inventory(Map<String, ?> purchases) {
		mPurchases = purchases;
	}

	public Purchase getPurchase(String sku) {
		return hasPurchase(sku) ? new Purchase(sku, (String) mPurchases.get(sku)) : null;
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}
}
