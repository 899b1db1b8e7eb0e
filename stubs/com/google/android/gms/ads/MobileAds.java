// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): every ad unit
// loads, reported later on the main thread, unless a test's own call failUnit makes it fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashSet;
import java.util.Set;

public class MobileAds {
	private static final Set<String> sFailingUnits = new HashSet<>();

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		// This returns a new object on each call, unlike the SDK, which returns one shared
		// instance.
		return new RewardedVideoAd(context);
	}

	public static void failUnit(String adUnitId) {
		sFailingUnits.add(adUnitId);
	}

	/** The stand-in's own: answers a load of adUnitId later on the main thread. */
	public static void load(String adUnitId, Runnable loaded, Runnable failed) {
		boolean fails = sFailingUnits.contains(adUnitId);
		new Handler(Looper.getMainLooper()).post(fails ? failed : loaded);
	}
}
