// Stand-in for the Google Mobile Ads SDK's AdListener (part of the ads stand-in).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
