/*
 * Holds only a SKU, and its package-private constructor means only this package creates purchases.
 */
package util;

/** An item that the player owns. */
public class Purchase {
	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
