// Stand-in for the Play Store's in-app billing service (not rebuilt). It knows the game's
// catalogue and answers unpaid: a purchase ends cancelled and nothing is owned, unless a
// test's own call pays for an item (pay) or gives the player an owned one (own).
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
	private static final Set<String> sOwned = new HashSet<>();
	private static final Set<String> sPaid = new HashSet<>();

	static {
		CATALOGUE.put("parkingking_gold_3000", "$0.99");
		CATALOGUE.put("parkingking_gold_5000", "$1.99");
		CATALOGUE.put("parkingking_gold_10000", "$2.99");
		CATALOGUE.put("parkingking_gold_30000", "$4.99");
		CATALOGUE.put("parkingking_gold_50000", "$9.99");
		CATALOGUE.put("parkingking_gold_100000", "$19.99");
	}

	public static synchronized void pay(String sku) {
		sPaid.add(sku);
	}

	public static synchronized void own(String sku) {
		sOwned.add(sku);
	}

	/** The prices of the known items among skus. */
	public static synchronized Map<String, String> getPrices(List<String> skus) {
		Map<String, String> prices = new LinkedHashMap<>();
		for (String sku : skus) {
			if (CATALOGUE.containsKey(sku))
				prices.put(sku, CATALOGUE.get(sku));
		}
		return prices;
	}

	public static synchronized List<String> getPurchases() {
		return new ArrayList<>(sOwned);
	}

	/** The purchase screen's answer for one item. */
	public static synchronized int buy(String sku) {
		if (!CATALOGUE.containsKey(sku))
			return RESULT_ITEM_UNAVAILABLE;
		if (!sPaid.remove(sku))
			return RESULT_USER_CANCELED;
		sOwned.add(sku);
		return RESULT_OK;
	}

	public static synchronized int consume(String sku) {
		return sOwned.remove(sku) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
