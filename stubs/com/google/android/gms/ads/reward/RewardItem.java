// Stand-in for the Google Mobile Ads SDK's RewardItem (part of the ads stand-in).
package com.google.android.gms.ads.reward;

public class RewardItem {
	private final int mAmount;

	public RewardItem(int amount) {
		mAmount = amount;
	}

	public int getAmount() {
		return mAmount;
	}
}
