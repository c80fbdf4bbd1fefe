package jp.belranex.android.billing.util;

import android.app.Activity;
import android.content.Intent;

import jp.belranex.LIB.CORE.MyLogWriter;

/**
 * Wraps IabHelper for a fixed list of items; each item's state sits in _haveList at the same index
 * as its SKU in _SKUlist.
 */
public class Billing {
	private static final boolean DEBUG = false;
	private final static int REQUEST_CODE_PURCHASE = 2342734;

	private IabHelper mBillingHelper = null;
	// アイテムリスト
	private String[] _SKUlist = null;
	// 既に購入済みか
	// 0:未購入 1:未消費 2:消費済
	private int[] _haveList = null;

	// Listener that's called when we finish querying the items and subscriptions we own
	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (inventory == null) {
				MyLogWriter.log("billing", "Inventory error.");
				return;
			}

			MyLogWriter.log("billing", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			MyLogWriter.log("billing", "Query inventory was successful.");

			// Check for items we own.
			for( int i=0;i<_SKUlist.length;i++ ){
				if( _SKUlist[i] != null ){
					// Only raises a state to 1: an owned item reported by the store marks it
					// unconsumed, otherwise the value set locally (including 2) is kept.
					_haveList[i] = inventory.hasPurchase(_SKUlist[i]) ? 1 : _haveList[i];
					String log = "User is " + _SKUlist[i];
					if(_haveList[i] == 0) MyLogWriter.log("billing", log + "_havenot");
					if(_haveList[i] == 1) MyLogWriter.log("billing", log + "_purchase");
					if(_haveList[i] == 2) MyLogWriter.log("billing", log + "_consume");
				}
			}
		}
	};

	// Callback for when a purchase is finished
	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (purchase == null) {
				MyLogWriter.log("billing", "Purchase error.");
				return;
			}

			MyLogWriter.log("billing", "Purchase finished: " + result + ", purchase: " + purchase.toString());

			if (result.isFailure()) {
				MyLogWriter.log("billing", "Purchase error.");
				return;
			}

			MyLogWriter.log("billing", "Purchase successful.");

			MyLogWriter.log("billing", "Purchase is " + purchase.getSku() + ". Congratulating user.");
			// The payload set when the purchase was launched selects the path: "consume" items are
			// consumed at once and only reach state 2 after the consume callback.
			if( purchase.getDeveloperPayload().startsWith("consume") ){
				if( purchase != null ) mBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
			// Only "purchase" items are marked 1 here; any SKU equal to the purchased one is
			// updated, so duplicates in the list all change together.
			if (purchase.getDeveloperPayload().startsWith("purchase") ){
				for( int i=0;i<_SKUlist.length;i++ ){
					if( _SKUlist[i] != null ){
						boolean buy = _SKUlist[i].equals(purchase.getSku());
						if( buy ){
							MyLogWriter.log("billing", "User is " + _SKUlist[i]);							
							_haveList[i] = 1;
						}
					}
				}
			}
		}
	};
	// Called when consumption is complete
	private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase,IabResult result) {
			if (purchase == null) {
				MyLogWriter.log("billing", "Consume error.");
				return;
			}
			MyLogWriter.log("billing", "Consume finished: " + result + ", Consume: " + purchase );
			if (result.isFailure()) {
				MyLogWriter.log("billing", "Consume error.");
				return;
			}
			MyLogWriter.log("billing", "Consume successful.");
			// Every list entry matching the consumed SKU becomes 2; null entries are skipped.
			for( int i=0;i<_SKUlist.length;i++ ){
				if( _SKUlist[i] != null ){
					boolean buy = _SKUlist[i].equals(purchase.getSku());
					if( buy ){
						MyLogWriter.log("billing", "Consume is " + purchase.getSku() + ". Congratulating user.");
						_haveList[i] = 2;
					}
				}
			}
		}
	};

	/**
	 * コンストラクタ
	 * @param activity
	 * @param SKUlist
	 * @param BILLING_PUBLIC_KEY  
	 */
	public Billing(Activity activity, String[] SKUlist, String BILLING_PUBLIC_KEY)
	{
		// The list is cloned so later changes to the caller's array do not shift indices;
		// _haveList starts all 0 (not bought) with the same length.
		_SKUlist = SKUlist.clone();
		_haveList = new int[_SKUlist.length];
		mBillingHelper = new IabHelper(activity, BILLING_PUBLIC_KEY );
		
		mBillingHelper.enableDebugLogging(DEBUG);
		
		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
		mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				MyLogWriter.log("billing", "Setup finished.");

				if (result.isFailure()) {
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				MyLogWriter.log("billing", "Setup successful. Querying inventory.");
				// The inventory query runs only after a successful setup; if setup fails, every
				// state stays 0.
				mBillingHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	
	/**
	 * 後処理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean activityResult(int requestCode, int resultCode, Intent data)
	{
		// Pass on the activity result to the helper for handling
		return mBillingHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * アイテムの購入状態を取得
	 * @param index アイテム番号
	 */
	public int isHaveState(int index) {
		// Index must be within the SKU list; the result is 0, 1 or 2 as described above.
		return _haveList[index];
	}
	

	/**
	 * 消費アイテムの購入リクエスト
	 * @param activity
	 * @param index アイテム番号
	 */
	public void requestBillingConsume(Activity activity, int index)
	{
		String payload = "consume";
		// Uses the same request code as the normal purchase, so activityResult cannot tell the two
		// flows apart; the payload does that instead.
		mBillingHelper.launchPurchaseFlow(activity, _SKUlist[index], REQUEST_CODE_PURCHASE, mPurchaseFinishedListener, payload);
	}

	/**
	 * 通常アイテムの購入リクエスト
	 * @param activity
	 * @param index アイテム番号
	 */
	public void requestBillingNormal(Activity activity, int index)
	{
		String payload = "purchase";
		mBillingHelper.launchPurchaseFlow(activity, _SKUlist[index], REQUEST_CODE_PURCHASE, mPurchaseFinishedListener, payload);
	}
	
	/**
	 * 後処理
	 */
	public void tearDownBilling()
	{
		// Nulling the helper means any later call through this object throws NullPointerException.
		if( mBillingHelper != null ) mBillingHelper.dispose();
		mBillingHelper = null;		
	}
	/**
	 *アイテムを消費する 
	 */
	public void use(int index) {
		// Resets locally only; no store consumption is made, and a later inventory query sets 1
		// again if the store still reports the purchase.
		_haveList[index] = 0;
	}
}
