/*
 * Each input line becomes one recv call on AppActivity.mAct, with up to three ints or one string.
 * The main looper is then drained so that posted callbacks land, and newly started activities and
 * any new toast are printed. End of input ends the loop, and the activity is then paused, stopped
 * and destroyed.
 */
package com.evvolia.parkingking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: does Unity's part and no more. Launches AppActivity as Android does, then
 * reads lines "RECVTYPE_NAME [n1 [n2 [n3]]]" or "RECVTYPE_NAME text" from standard input
 * and calls recv as the game's scripts do. After each line it prints what the player sees.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void run() throws Exception {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		Toast shownToast = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Starting with an empty line makes the first pass skip recv, so the start-up's own
		// effects are settled and printed before any input is read.
		for (String line = ""; line != null; line = in.readLine()) {
			String[] words = line.trim().split(" ", 2);
			if (!words[0].isEmpty()) {
				AppActivity.RECVTYPE type;
				try {
					type = AppActivity.RECVTYPE.valueOf(words[0]);
				} catch (IllegalArgumentException e) {
					System.out.println("unknown: " + words[0]);
					// The continue still runs the loop's update and reads the next line, but it
					// skips the settling and printing below for this line.
					continue;
				}
				String rest = words.length > 1 ? words[1].trim() : "";
				// Zero to three space-separated signed integers pick the numeric overload, with
				// missing ones left 0: rest "5 -2" gives (5, -2, 0), and a bare type name gives
				// (0, 0, 0), while "abc" or four numbers go as text. A number beyond int range
				// matches the pattern but makes parseInt throw, which ends the run.
				if (rest.matches("(-?\\d+( +|$)){0,3}")) {
					int[] n = new int[3];
					String[] numbers = rest.isEmpty() ? new String[0] : rest.split(" +");
					for (int i = 0; i < numbers.length; i++)
						n[i] = Integer.parseInt(numbers[i]);
					AppActivity.mAct.recv(type.ordinal(), n[0], n[1], n[2]);
				} else {
					AppActivity.mAct.recv(type.ordinal(), rest);
				}
			}
			// Five rounds of running queued main-looper tasks, with 100 ms pauses, let callbacks
			// posted by other threads or by earlier tasks arrive before anything is printed.
			for (int i = 0; i < 5; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
				// A chooser intent wraps the real one in EXTRA_INTENT, so the shared text is read
				// from the inner intent when there is one.
				Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("activity: " + started.getAction() + " " + started.getDataString() + " "
						+ (inner != null ? inner : started).getStringExtra(Intent.EXTRA_TEXT));
			}
			// Toasts are compared by identity, so a toast is printed once and not again on every
			// later line.
			if (ShadowToast.getLatestToast() != shownToast) {
				shownToast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		controller.pause().stop().destroy();
	}
}
