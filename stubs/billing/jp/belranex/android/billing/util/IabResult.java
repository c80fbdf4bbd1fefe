// Part of the billing stand-in (see IabHelper): the outcome of one billing call.
package jp.belranex.android.billing.util;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	/**
	 * The message is kept as given. The library's IabResult adds the response's description to it.
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isFailure() {
		return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
