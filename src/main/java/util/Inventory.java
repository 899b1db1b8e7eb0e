/*
 * Two maps keyed by SKU, filled by IabHelper's query through the package-private adders and read
 * by the game afterwards.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/** What an inventory query found: the items owned and the details of the items asked for. */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		// Returns null for a SKU that is not owned, since stored purchases are never null;
		// hasPurchase tells the two cases apart.
		return mPurchaseMap.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		// A later purchase with the same SKU replaces the earlier one.
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(String sku, SkuDetails details) {
		mSkuMap.put(sku, details);
	}
}
