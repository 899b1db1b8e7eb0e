/*
 * Puts ad frames over the activity's content, loads each ad with a fallback unit, and shows or
 * hides them on request. The create methods must run first, because the view methods do nothing
 * while their frame or ad is still null. createAdFrame adds a hidden FrameLayout with
 * addContentView, and loadAdView fills it with an AdView. A failed load is retried only once, with
 * the fallback unit. Each interstitial that closes is replaced by a new load that starts again
 * from the stored AdX unit.
 */
package com.evvolia.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The game's ads: a banner and a middle rectangle over the game's view (hidden until the
 * game shows them), an interstitial and a rewarded video, each loaded ahead. Each ad loads
 * its AdX unit first and falls back to its AdMob unit when that fails.
 */
public class Admob {
	/**
	 * Receives the rewarded video's load event and the amount of each reward, as reported by the
	 * ads library.
	 */
	public interface adRewardListenerCallback {
		void onRewardedVideoAdLoaded();

		void onRewarded(int p_nReward);
	}

	private final Activity mActivity;
	private FrameLayout mBanner = null;
	private FrameLayout mMiddle = null;
	/**
	 * Replaced on every load, so it always refers to the newest interstitial, even while that one
	 * is still loading.
	 */
	private InterstitialAd mFullAd = null;
	private String mFullAdxUnitId;
	private String mFullUnitId;
	private RewardedVideoAd mRewardAd = null;
	private String mRewardUnitId;

	public Admob(Activity activity) {
		mActivity = activity;
	}

	/** The banner sits offset from its gravity's edge on a designHeight-high screen, scaled to the real one. */
	public void createBannerAd(AdSize size, int gravity, String adxUnitId, String unitId,
			int offset, int designHeight) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		// Multiplying before dividing keeps the integer result from truncating early: an offset of
		// 50 on a 1280-high design and a 1920-pixel screen gives 50*1920/1280 = 75. A designHeight
		// of zero throws ArithmeticException.
		int margin = offset * mActivity.getResources().getDisplayMetrics().heightPixels / designHeight;
		// Only the vertical gravity bits decide: BOTTOM|CENTER_HORIZONTAL sets the bottom margin,
		// while TOP or CENTER_VERTICAL set the top margin.
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
			params.bottomMargin = margin;
		else
			params.topMargin = margin;
		mBanner = createAdFrame(size, params, adxUnitId, unitId);
	}

	public void createMiddleAd(AdSize size, int gravity, String adxUnitId, String unitId) {
		mMiddle = createAdFrame(size, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity), adxUnitId, unitId);
	}

	public void createFullAd(String adxUnitId, String unitId) {
		mFullAdxUnitId = adxUnitId;
		mFullUnitId = unitId;
		loadFullAd(adxUnitId, unitId);
	}

	public void createRewardAd(String unitId, final adRewardListenerCallback callback) {
		mRewardUnitId = unitId;
		mRewardAd = MobileAds.getRewardedVideoAdInstance(mActivity);
		mRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			public void onRewardedVideoAdLoaded() {
				callback.onRewardedVideoAdLoaded();
			}

			// A failed load is not retried here, so showRewardAd does nothing until a later load
			// succeeds.
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
			}

			public void onRewarded(RewardItem reward) {
				callback.onRewarded(reward.getAmount());
			}

			public void onRewardedVideoAdClosed() {
				// Loads the next video after each close, using the unit kept in mRewardUnitId, so
				// a video is ready for the next request.
				mRewardAd.loadAd(mRewardUnitId, new AdRequest.Builder().build());
			}
		});
		mRewardAd.loadAd(unitId, new AdRequest.Builder().build());
	}

	public void showRewardAd() {
		// Shows nothing when createRewardAd has not run or when no video has finished loading.
		if (mRewardAd != null && mRewardAd.isLoaded())
			mRewardAd.show();
	}

	public void bannerOnlyView(boolean show) {
		setVisible(mBanner, show);
	}

	public void middleOnlyView(boolean show) {
		setVisible(mMiddle, show);
	}

	public void fullOnlyView() {
		if (mFullAd != null && mFullAd.isLoaded())
			mFullAd.show();
	}

	/**
	 * Sets both frames in one call, so showing one frame and hiding the other is a single request.
	 * Passing false for full leaves the interstitial alone rather than hiding it.
	 */
	public void admobsView(boolean banner, boolean middle, boolean full) {
		bannerOnlyView(banner);
		middleOnlyView(middle);
		if (full)
			fullOnlyView();
	}

	public void destroy() {
		// Only the first child is destroyed, because loadAdView removes a failed AdView before
		// adding its replacement, so a frame never holds more than one.
		for (FrameLayout frame : new FrameLayout[] { mBanner, mMiddle }) {
			if (frame != null && frame.getChildCount() > 0)
				((AdView) frame.getChildAt(0)).destroy();
		}
	}

	private static void setVisible(View view, boolean show) {
		if (view != null)
			view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private FrameLayout createAdFrame(AdSize size, FrameLayout.LayoutParams params,
			String adxUnitId, String unitId) {
		FrameLayout frame = new FrameLayout(mActivity);
		// The frame starts hidden, and only bannerOnlyView or middleOnlyView make it visible.
		frame.setVisibility(View.GONE);
		// addContentView puts the frame after the existing content, so the frames become later
		// children in the order they were created.
		mActivity.addContentView(frame, params);
		loadAdView(frame, size, adxUnitId, unitId);
		return frame;
	}

	private void loadAdView(final FrameLayout frame, final AdSize size, String unitId,
			final String fallbackUnitId) {
		final AdView adView = new AdView(mActivity);
		adView.setAdSize(size);
		adView.setAdUnitId(unitId);
		adView.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
				// A null fallback marks the second attempt, so a failing fallback unit ends the
				// chain instead of retrying forever.
				if (fallbackUnitId != null) {
					adView.destroy();
					frame.removeView(adView);
					loadAdView(frame, size, fallbackUnitId, null);
				}
			}
		});
		// The view is added before loading, so the frame always holds the AdView that is currently
		// loading.
		frame.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	private void loadFullAd(String unitId, final String fallbackUnitId) {
		final InterstitialAd fullAd = new InterstitialAd(mActivity);
		fullAd.setAdUnitId(unitId);
		fullAd.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
				if (fallbackUnitId != null)
					loadFullAd(fallbackUnitId, null);
			}

			public void onAdClosed() {
				// Each close loads a new interstitial, again trying the AdX unit before the AdMob
				// one.
				loadFullAd(mFullAdxUnitId, mFullUnitId);
			}
		});
		fullAd.loadAd(new AdRequest.Builder().build());
		// Assigned at once, so fullOnlyView checks isLoaded on the newest interstitial and ignores
		// older ones.
		mFullAd = fullAd;
	}
}
