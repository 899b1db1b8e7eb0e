// Stand-in for the Google Mobile Ads SDK's AdView (part of the ads stand-in): a solid
// placeholder of the ad's size, green for a banner and blue for any other size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mDestroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.getWidth() * density));
		setMinimumHeight((int) (adSize.getHeight() * density));
		setBackgroundColor(adSize == AdSize.BANNER ? 0xFF2E7D32 : 0xFF1565C0);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// A successful load calls no listener method here, unlike the SDK, which calls onAdLoaded.
		MobileAds.load(mAdUnitId, () -> {
		}, () -> {
			if (!mDestroyed && mAdListener != null)
				mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		});
	}

	public void destroy() {
		mDestroyed = true;
	}
}
