/*
 * Tests the links and toasts that AppActivity produces for recv messages. Each link test launches,
 * sends one message, and reads the data string of the next started activity's intent.
 */
package com.evvolia.parkingking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvolia.parkingking.AppActivity.RECVTYPE;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LinksTest extends GameTestBase {
	/**
	 * Launches a fresh activity on each call, so each test calls it once.
	 */
	String opened(RECVTYPE type, String text) {
		launch();
		recv(type, text);
		return nextStarted().getDataString();
	}

	@Test
	public void facebookLink() {
		assertEquals("https://www.facebook.com/examplestudio", opened(RECVTYPE.FACEBOOK_LINK, null));
	}

	@Test
	public void youtubeLink() {
		assertEquals("https://www.youtube.com/examplestudio", opened(RECVTYPE.YOUTUBE_LINK, null));
	}

	@Test
	public void shareLinkHoldsTheStoreAddress() {
		launch();
		// Sharing goes through a chooser whose EXTRA_INTENT holds the send intent that carries the
		// text.
		recv(RECVTYPE.SHARE_LINK);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=com.evvolia.parkingking"));
	}

	@Test
	public void reviewOpensTheGivenPackage() {
		assertEquals("https://play.google.com/store/apps/details?id=com.example.game",
				opened(RECVTYPE.REVIEW, "com.example.game"));
	}

	@Test
	public void moreGamesOpensTheDeveloperPage() {
		// The developer page uses callShop's DEVELOPER_ID value unchanged.
		assertEquals("https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID",
				opened(RECVTYPE.MOREGAMES, null));
	}

	/**
	 * The ko qualifier runs the test in a Korean locale, which selects the Korean help page;
	 * helpInEnglish shows the default locale gives en-us.
	 */
	@Test
	@Config(qualifiers = "ko")
	public void helpInKorean() {
		assertEquals("https://support.example/hc/ko", opened(RECVTYPE.HELP, null));
	}

	@Test
	public void helpInEnglish() {
		assertEquals("https://support.example/hc/en-us", opened(RECVTYPE.HELP, null));
	}

	@Test
	public void toast() {
		launch();
		recv(RECVTYPE.TOAST, "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quickToastIsCancelledAfterOneSecond() {
		launch();
		recv(RECVTYPE.TOAST_QUICK, "quick");
		// Advancing 900 ms and then 100 ms more shows the quick toast is cancelled at one second
		// and not before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
	}
}
