// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (part of the ads stand-in):
// show() opens the video's screen (an Intent naming this class and the unit), rewards
// one unit and closes.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
	private final Context mContext;
	private RewardedVideoAdListener mListener;
	private String mAdUnitId;
	private boolean mLoaded = false;

	public RewardedVideoAd(Context context) {
		mContext = context;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		mListener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		// The request is ignored here, while the SDK sends it with the load.
		mAdUnitId = adUnitId;
		MobileAds.load(adUnitId, () -> {
			mLoaded = true;
			mListener.onRewardedVideoAdLoaded();
		}, () -> mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		mContext.startActivity(new Intent(RewardedVideoAd.class.getName()).putExtra("adUnitId", mAdUnitId));
		new Handler(Looper.getMainLooper()).post(() -> {
			mListener.onRewarded(new RewardItem(1));
			mListener.onRewardedVideoAdClosed();
		});
	}
}
