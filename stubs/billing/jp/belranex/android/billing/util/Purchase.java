// Part of the billing stand-in (see IabHelper): one paid purchase of a SKU.
package jp.belranex.android.billing.util;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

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

	@Override
	public String toString() {
		return "Purchase: sku " + mSku + ", payload " + mDeveloperPayload;
	}
}
