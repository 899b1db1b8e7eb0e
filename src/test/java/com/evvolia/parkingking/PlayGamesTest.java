package com.evvolia.parkingking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evvolia.parkingking.AppActivity.PTPMESSAGE;
import com.evvolia.parkingking.AppActivity.RECVTYPE;
import com.evvolia.parkingking.AppActivity.SENDTYPE;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlayGamesTest extends GameTestBase {
	static byte[] message(PTPMESSAGE type, String text) {
		return ((char) type.ordinal() + text).getBytes(StandardCharsets.ISO_8859_1);
	}

	static List<String> sentTo(String participantId) {
		List<String> sent = new ArrayList<>();
		for (byte[] data : Games.RealTimeMultiplayer.sentTo(participantId))
			sent.add(new String(data, StandardCharsets.ISO_8859_1));
		return sent;
	}

	static String text(Snapshot snapshot) {
		try {
			return new String(snapshot.getSnapshotContents().readFully());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	Snapshots.OpenSnapshotResult openSaved() {
		return Games.Snapshots.open(activity.getApiClient(), "snapshotTemp", true).await();
	}

	@Test
	public void loginLoadsTheSavedGame() throws Exception {
		launch();
		recv(RECVTYPE.SAVEDGAME_SAVE, "stage=42");
		waitFor(() -> text(openSaved().getSnapshot()).equals("stage=42"));
		recv(RECVTYPE.LOGOUT);
		UnityPlayer.messages.clear();
		recv(RECVTYPE.LOGIN);
		waitFor(() -> "stage=42".equals(last(SENDTYPE.SAVEDGAME_LOAD)));
		assertEquals(1, received(SENDTYPE.LOGIN).size());
	}

	@Test
	public void failedSignInSendsLogout() {
		GoogleApiClient.signInFails = true;
		try {
			launch();
		} finally {
			GoogleApiClient.signInFails = false;
		}
		assertEquals(1, received(SENDTYPE.LOGOUT).size());
		assertTrue(received(SENDTYPE.LOGIN).isEmpty());
	}

	@Test
	public void logoutSignsOut() {
		launch();
		recv(RECVTYPE.LOGOUT);
		assertFalse(activity.isSignedIn());
		assertEquals(1, received(SENDTYPE.LOGOUT).size());
	}

	@Test
	public void recordsReachTheirIds() {
		launch();
		recv(RECVTYPE.LEADERBOARD_RECODE, AppActivity.LEADER.MULTI.ordinal(), 1234);
		recv(RECVTYPE.ACHIEVEMENTS_RECODE, AppActivity.ACHIEVE.STAGE10.ordinal());
		recv(RECVTYPE.ACHIEVEMENTS_RECODE, AppActivity.ACHIEVE.MULTI100.ordinal(), 37);
		assertEquals(1234L, (long) Games.Leaderboards.bestScores.get("YOUR_LDR_MULTIPLAYERRANKING_ID"));
		assertTrue(Games.Achievements.unlocked.contains("YOUR_ACH_10STAGE_ID"));
		assertEquals(37, (int) Games.Achievements.steps.get("YOUR_ACH_100MULTI_ID"));
	}

	@Test
	public void leaderboardViewSignsInFirst() {
		launch();
		recv(RECVTYPE.LOGOUT);
		recv(RECVTYPE.LEADERBOARD_VIEW);
		assertTrue(activity.isSignedIn());
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", nextStarted().getAction());
	}

	@Test
	public void quickMatchAgainstAPeer() throws Exception {
		launch();
		recv(RECVTYPE.GAME_MULTIGAME);
		assertEquals("none|Player", last(SENDTYPE.GAME_MATCHROOMCREATE));
		String room = activity.mRoomId;
		String peer = Games.RealTimeMultiplayer.addPeer(room, "Rival");
		idle();
		assertEquals(1, received(SENDTYPE.GAME_MATCHREADY).size());
		Games.RealTimeMultiplayer.deliver(room, message(PTPMESSAGE.GAME_ACCNATION, "kr"));
		waitFor(() -> received(SENDTYPE.GAME_MAPINDEX).size() == 1);
		recv(RECVTYPE.GAME_MAPINDEX, 3);
		assertEquals("none|Player|kr|Rival|3", last(SENDTYPE.GAME_MATCHSTART));
		recv(RECVTYPE.GAME_CROSSDATA, "{\"x\":1}");
		Games.RealTimeMultiplayer.deliver(room, message(PTPMESSAGE.GAME_CROSSDATA, "{\"y\":2}"));
		idle();
		assertEquals("{\"y\":2}", last(SENDTYPE.GAME_CROSSDATA));
		List<String> sent = sentTo(peer);
		assertTrue(sent.contains(new String(message(PTPMESSAGE.GAME_ACCNATION, "none"), StandardCharsets.ISO_8859_1)));
		assertTrue(sent.contains("\u0001\u0000\u0000\u0000\u0003"));
		assertTrue(sent.contains("\u0003{\"x\":1}"));
		Games.RealTimeMultiplayer.deliver(room, message(PTPMESSAGE.GAME_EXIT, " "));
		idle();
		assertEquals(1, received(SENDTYPE.GAME_ENEMYDISCONNECT).size());
		assertEquals(null, activity.mRoomId);
	}

	@Test
	public void stopTellsThePeer() {
		launch();
		recv(RECVTYPE.GAME_MULTIGAME);
		String peer = Games.RealTimeMultiplayer.addPeer(activity.mRoomId, "Rival");
		idle();
		controller.pause().stop();
		assertEquals(1, received(SENDTYPE.GAME_SELFDISCONNECT).size());
		assertTrue(sentTo(peer).contains("\u0005 "));
	}

	@Test
	public void invitationInboxJoinsTheRoom() {
		launch();
		Invitation invitation = Games.RealTimeMultiplayer.invite("Friend");
		activity.onActivityResult(AppActivity.RC_INVITATION_INBOX, Activity.RESULT_OK,
				new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
		idle();
		assertEquals("none|Player", last(SENDTYPE.GAME_MATCHROOMCREATE));
		assertEquals(invitation.getInvitationId(), activity.mRoomId);
		String inviter = activity.mParticipants.get(0).getParticipantId();
		recv(RECVTYPE.GAME_EXIT);
		assertTrue(sentTo(inviter).contains("\u0005 "));
	}

	@Test
	public void snapshotConflictKeepsTheNewer() throws Exception {
		launch();
		recv(RECVTYPE.SAVEDGAME_SAVE, "mine");
		waitFor(() -> text(openSaved().getSnapshot()).equals("mine"));
		Games.Snapshots.saveOnOtherDevice("snapshotTemp", "older".getBytes(), 1);
		assertEquals("mine", text(activity.processSnapshotOpenResult(openSaved(), 0)));
		Games.Snapshots.saveOnOtherDevice("snapshotTemp", "newer".getBytes(), System.currentTimeMillis() + 60000);
		assertEquals("newer", text(activity.processSnapshotOpenResult(openSaved(), 0)));
		Games.Snapshots.saveOnOtherDevice("snapshotTemp", "older".getBytes(), 1);
		recv(RECVTYPE.SAVEDGAME_SAVE, "after");
		waitFor(() -> text(openSaved().getSnapshot()).equals("after"));
		assertNull(openSaved().getConflictingSnapshot());
	}
}
