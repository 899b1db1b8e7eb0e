/*
 * Tests the REWARD request. With a local reward server that maps the sent UUID to 500, the game
 * receives 500; with no server, it receives nothing.
 */
package com.evvolia.parkingking;

import static org.junit.Assert.assertTrue;

import com.evvolia.parkingking.AppActivity.RECVTYPE;
import com.evvolia.parkingking.AppActivity.SENDTYPE;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.Collections;

import rewards.RewardServer;

public class RewardTest extends GameTestBase {
	@Test
	public void rewardIsTheServersNumberForTheId() throws Exception {
		HttpServer server = RewardServer.start(Collections.singletonMap("uuid-7", 500));
		try {
			launch();
			recv(RECVTYPE.UUID, "uuid-7");
			recv(RECVTYPE.REWARD);
			waitFor(() -> received(SENDTYPE.REWARD).contains("500"));
		} finally {
			// Stopped in finally, so a failed wait does not leave the server running for later
			// tests.
			server.stop(0);
		}
	}

	@Test
	public void noRewardWithoutAServer() throws Exception {
		launch();
		recv(RECVTYPE.UUID, "uuid-7");
		recv(RECVTYPE.REWARD);
		// Waits a fixed second for any late reply before asserting that none arrived.
		Thread.sleep(1000);
		assertTrue(received(SENDTYPE.REWARD).isEmpty());
	}
}
