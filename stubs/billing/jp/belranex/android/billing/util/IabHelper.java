// Stand-in for the store's in-app billing client (the billing service is not rebuilt here).
// It answers unpaid: setup succeeds, the inventory holds nothing and a purchase flow fails at once
// with no purchase. Only a test's own call to setPaid marks a SKU paid; the key is never checked.
package jp.belranex.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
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

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// SKUs the user owns: paid and not yet consumed
	private static final Set<String> sOwned = new HashSet<String>();

	/** For tests only: the store reports the SKU as paid until it is consumed. */
	public static synchronized void setPaid(String sku, boolean paid) {
		if (paid) {
			sOwned.add(sku);
		} else {
			sOwned.remove(sku);
		}
	}

	private static synchronized boolean owned(String sku) {
		return sOwned.contains(sku);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * In this stub the listener runs at once on the caller's thread. The library's IabHelper
	 * queries on a background thread and posts the answer to the UI thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		synchronized (IabHelper.class) {
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
					new Inventory(new HashSet<String>(sOwned)));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (owned(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(sku, extraData));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// every flow ends at once, so no result is ever pending
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned(purchase.getSku())) {
			setPaid(purchase.getSku(), false);
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
		}
	}

	public void dispose() {
	}
}
