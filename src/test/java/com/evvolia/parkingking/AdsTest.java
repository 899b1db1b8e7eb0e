/*
 * Tests AppActivity's ads through recv messages: banner and middle visibility, showing the
 * interstitial, the rewarded video's readiness and reward, and fallback from a failing AdX unit.
 */
package com.evvolia.parkingking;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.evvolia.parkingking.AppActivity.RECVTYPE;
import com.evvolia.parkingking.AppActivity.SENDTYPE;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

public class AdsTest extends GameTestBase {
	@Test
	public void bannerAndMiddleAdExcludeEachOther() {
		launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Children 1 and 2 are the banner and middle frames, added after whatever sits at index 0.
		View banner = content.getChildAt(1);
		View middle = content.getChildAt(2);
		assertEquals(View.GONE, banner.getVisibility());
		recv(RECVTYPE.SHOWAD);
		assertEquals(View.VISIBLE, banner.getVisibility());
		recv(RECVTYPE.SHOWMIDAD);
		assertEquals(View.VISIBLE, middle.getVisibility());
		// Showing the middle ad hides the banner, and showing the banner hides the middle ad in
		// turn.
		assertEquals(View.GONE, banner.getVisibility());
		recv(RECVTYPE.SHOWAD);
		assertEquals(View.GONE, middle.getVisibility());
		recv(RECVTYPE.HIDEAD);
		assertEquals(View.GONE, banner.getVisibility());
		recv(RECVTYPE.SHOWMIDAD);
		recv(RECVTYPE.HIDEMIDAD);
		assertEquals(View.GONE, middle.getVisibility());
	}

	@Test
	public void fullAdShowsTheInterstitial() {
		launch();
		recv(RECVTYPE.FULLAD);
		// Showing the interstitial is observed as a started activity whose action is
		// InterstitialAd's class name.
		assertEquals(InterstitialAd.class.getName(), nextStarted().getAction());
	}

	@Test
	public void rewardedVideoIsReadyThenRewards() {
		launch();
		assertEquals(1, received(SENDTYPE.ADS_READY).size());
		recv(RECVTYPE.REWARDAD);
		assertEquals(1, received(SENDTYPE.ADS_REWARD).size());
	}

	@Test
	public void failingAdxUnitFallsBackToAdmob() {
		// Set before launch, because the interstitial starts loading during activity setup.
		MobileAds.failUnit("YOUR_ADX_INTERSTITIAL_AD_UNIT_ID");
		launch();
		recv(RECVTYPE.FULLAD);
		assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", nextStarted().getStringExtra("adUnitId"));
	}
}
