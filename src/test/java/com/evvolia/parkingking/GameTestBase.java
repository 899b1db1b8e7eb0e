/*
 * Base for the game's Robolectric tests. Each test starts from an empty UnityPlayer message list,
 * and launch builds and sets up a fresh AppActivity. recv feeds one message and then drains the
 * main looper, so posted work has run before any assertion. received parses the captured messages,
 * and finish tears the activity down after each test.
 */
package com.evvolia.parkingking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Launches AppActivity as Android does and plays the game's side: recv in, messages out. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	ActivityController<AppActivity> controller;
	AppActivity activity;

	@Before
	public void clearMessages() {
		UnityPlayer.messages.clear();
	}

	@After
	public void finish() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
	}

	AppActivity launch() {
		// Ends any activity from an earlier launch, so a single test can relaunch.
		finish();
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done, for up to five seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds. Each round drains work that other
		// threads posted to the looper.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Fails the test when the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	void recv(AppActivity.RECVTYPE type, int... numbers) {
		// Pads with zeros to three numbers and drops any extras, so recv(T, 2) sends 2, 0, 0.
		int[] n = java.util.Arrays.copyOf(numbers, 3);
		activity.recv(type.ordinal(), n[0], n[1], n[2]);
		idle();
	}

	void recv(AppActivity.RECVTYPE type, String text) {
		activity.recv(type.ordinal(), text);
		idle();
	}

	/** The data of each message the game received of this type, oldest first ("" when it has none). */
	static List<String> received(AppActivity.SENDTYPE type) {
		List<String> data = new ArrayList<>();
		for (String message : new ArrayList<>(UnityPlayer.messages)) {
			// Drops everything up to the first space, or nothing when there is none. With ordinal
			// 5, "x 5|abc" yields "abc", "x 5" yields "", and "x 51|a" matches nothing.
			String payload = message.substring(message.indexOf(' ') + 1);
			String code = String.valueOf(type.ordinal());
			if (payload.equals(code))
				data.add("");
			else if (payload.startsWith(code + "|"))
				data.add(payload.substring(code.length() + 1));
		}
		return data;
	}

	static String last(AppActivity.SENDTYPE type) {
		List<String> data = received(type);
		// Returns null when the game received no message of this type.
		return data.isEmpty() ? null : data.get(data.size() - 1);
	}

	Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}
}
