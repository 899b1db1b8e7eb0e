/*
 * Holds a price string exactly as given, and only this package creates instances.
 */
package util;

/** An item of the store's catalogue and its price. */
public class SkuDetails {
	private final String mPrice;

	SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
