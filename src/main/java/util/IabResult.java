/*
 * Wraps a billing response code. Success means exactly BILLING_RESPONSE_RESULT_OK (0), and every
 * other code, user cancel included, is a failure.
 */
package util;

/** The outcome of an in-app billing operation: the billing service's response code. */
public class IabResult {
	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
