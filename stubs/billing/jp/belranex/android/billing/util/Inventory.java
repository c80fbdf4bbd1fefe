// Part of the billing stand-in (see IabHelper): the SKUs the user owns when it was queried.
package jp.belranex.android.billing.util;

import java.util.Set;

public class Inventory {
	private final Set<String> mOwned;

	Inventory(Set<String> owned) {
		mOwned = owned;
	}

	public boolean hasPurchase(String sku) {
		return mOwned.contains(sku);
	}
}
