// Stand-in for the Google Mobile Ads SDK's InterstitialAd (part of the ads stand-in):
// show() opens an ad screen (an Intent naming this class and the unit), which then closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context mContext;
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// As in AdView, a successful load calls no listener here, while the SDK calls onAdLoaded.
		MobileAds.load(mAdUnitId, () -> mLoaded = true,
				() -> mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		mContext.startActivity(new Intent(InterstitialAd.class.getName()).putExtra("adUnitId", mAdUnitId));
		new Handler(Looper.getMainLooper()).post(() -> mAdListener.onAdClosed());
	}
}
