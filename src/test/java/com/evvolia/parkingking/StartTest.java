/*
 * Checks what AppActivity reports to the game. At start-up it sends the network country as NATION
 * and the locale's language as the ordinal of an AppActivity.NATION value; once asked through
 * recv, it sends the app's name and version.
 */
package com.evvolia.parkingking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

public class StartTest extends GameTestBase {
	@Test
	@Config(qualifiers = "ko")
	public void startSendsNationAndLanguage() {
		launch();
		assertEquals(Collections.singletonList("none"), received(AppActivity.SENDTYPE.NATION));
		// The language goes out as the text of the enum's ordinal, so reordering
		// AppActivity.NATION changes the value expected here.
		assertEquals(Arrays.asList("" + AppActivity.NATION.KO.ordinal()), received(AppActivity.SENDTYPE.LANGUAGE));
	}

	@Test
	@Config(qualifiers = "ja")
	public void startSendsNetworkCountry() {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The country (kr) is chosen to differ from the locale (ja), so the two asserts show that
		// NATION follows the telephony network and LANGUAGE follows the locale.
		shadowOf(telephony).setNetworkCountryIso("kr");
		launch();
		assertEquals(Collections.singletonList("kr"), received(AppActivity.SENDTYPE.NATION));
		assertEquals(Arrays.asList("" + AppActivity.NATION.JA.ordinal()), received(AppActivity.SENDTYPE.LANGUAGE));
	}

	@Test
	public void appNameAndVersion() {
		launch();
		recv(AppActivity.RECVTYPE.APPNAME);
		recv(AppActivity.RECVTYPE.APPVERSION);
		assertEquals(Collections.singletonList("Parking King"), received(AppActivity.SENDTYPE.APPNAME));
		assertEquals(Collections.singletonList(BuildConfig.VERSION_NAME), received(AppActivity.SENDTYPE.APPVERSION));
	}
}
