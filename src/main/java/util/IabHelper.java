/*
 * Each operation does its work against InAppBillingService at once, on the calling thread, and
 * only delivers the result later through post. post queues the result on the main looper and drops
 * it once dispose has run. flagStartAsync and flagEndAsync allow one operation in flight, so
 * starting a second before the first listener runs throws IabAsyncInProgressException. The
 * purchase flow is answered by handleActivityResult, which the helper posts itself with RESULT_OK;
 * it matches the result on the stored request code and listener.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * In-app billing helper: sets up the store's billing service, queries the inventory,
 * runs the purchase flow and consumes purchases. One asynchronous operation runs at a
 * time; every listener is called on the main thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_PRODUCT_ID = "productId";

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

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * Bound to the main looper, so posted results reach listeners on the UI thread whichever
	 * thread started the operation.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mDisposed = false;
	/**
	 * Holds the name of the running operation, or null when idle, and is touched only inside
	 * synchronized methods.
	 */
	private String mAsyncOperation = null;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	/**
	 * The arguments are not kept, so all state comes from the field initializers.
	 */
	public IabHelper(Context ctx, String gameId, String gameKind) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Always reports success, posted so that the listener runs after startSetup returns and never
	 * inside it.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Lists only owned items and looks up no prices.
		queryInventoryAsync(false, null, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
			List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		final Inventory inv = new Inventory();
		List<String> skus = new ArrayList<String>();
		for (String sku : InAppBillingService.getPurchases()) {
			inv.addPurchase(new Purchase(sku));
			skus.add(sku);
		}
		// Prices are looked up for the owned SKUs plus moreItemSkus: owned [a] and more [b, c]
		// asks for a, b and c. A SKU listed twice ends up as one map key.
		if (querySkuDetails) {
			if (moreItemSkus != null)
				skus.addAll(moreItemSkus);
			for (Map.Entry<String, String> item : InAppBillingService.getPrices(skus).entrySet())
				inv.addSkuDetails(item.getKey(), new SkuDetails(item.getValue()));
		}
		post(new Runnable() {
			public void run() {
				// The flag is cleared just before the listener runs, so the listener can start the
				// next operation, such as consuming an item it found.
				flagEndAsync();
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inv);
			}
		});
	}

	/** The store's purchase screen answers as the activity result for requestCode. */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener, String itemType)
			throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		// Stored so that handleActivityResult can tell this flow's result from other activity
		// results.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		// buy's response code travels in the intent the way the store's purchase screen would
		// return it.
		final Intent data = new Intent().putExtra(RESPONSE_CODE, InAppBillingService.buy(sku))
				.putExtra(RESPONSE_PRODUCT_ID, sku);
		post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, Activity.RESULT_OK, data);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes or when no purchase is pending, so callers can
		// pass the result on. A second call for the same result also returns false, because the
		// listener is cleared first.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		// Missing data counts as a user cancel, while a missing RESPONSE_CODE extra counts as OK.
		int response = data == null ? InAppBillingService.RESULT_USER_CANCELED
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// Only RESULT_OK together with response OK yields a Purchase. RESULT_OK with a nonzero
		// response reports that code and a null purchase.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
			listener.onIabPurchaseFinished(new IabResult(response),
					new Purchase(data.getStringExtra(RESPONSE_PRODUCT_ID)));
		else
			listener.onIabPurchaseFinished(new IabResult(response), null);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		// The consume happens now, and only the report waits for the main thread.
		final int response = InAppBillingService.consume(purchase.getSku());
		post(new Runnable() {
			public void run() {
				flagEndAsync();
				listener.onConsumeFinished(purchase, new IabResult(response));
			}
		});
	}

	public synchronized void dispose() throws IabAsyncInProgressException {
		// Refuses while any operation is flagged, including one whose posted result has not run
		// yet.
		if (mAsyncOperation != null)
			throw new IabAsyncInProgressException("Can't dispose because an async operation ("
					+ mAsyncOperation + ") is in progress.");
		mDisposed = true;
		mPurchaseListener = null;
	}

	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null)
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
		if (mDebugLog)
			Log.d("IabHelper", "Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		mAsyncOperation = null;
	}

	/** Runs on the main thread later, unless the helper is disposed by then. */
	private void post(final Runnable runnable) {
		mHandler.post(new Runnable() {
			public void run() {
				// After dispose the wrapped runnable is skipped, so its flagEndAsync never runs
				// either.
				if (!mDisposed)
					runnable.run();
			}
		});
	}
}
