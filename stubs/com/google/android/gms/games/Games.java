// Stand-in for Google Play Games services (a game's server and sign-in service, not
// rebuilt): leaderboards, achievements, saved games and real-time rooms, in memory for the
// life of the process. Callbacks come later on the main thread, as the real service's do.
// With no second device, a test or run plays the opponent: invite, addPeer, deliver, sentTo.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final String EXTRA_PLAYER_IDS = "players";
	public static final Snapshots Snapshots = new Snapshots();

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static Intent getSettingsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_SETTINGS");
	}

	public static final class Players {
		public static final String PLAYER_ID = "device_player";
		public static final String DISPLAY_NAME = "Player";

		public static String getCurrentPlayerId(GoogleApiClient client) {
			// The id is always the same whatever the client, where Play Games returns the
			// signed-in player's own id.
			return PLAYER_ID;
		}
	}

	public static final class Leaderboards {
		public static final Map<String, Long> bestScores = new HashMap<>();

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// The larger score is kept, as if every leaderboard ranked higher scores as better,
			// while Play Games also has leaderboards where lower scores rank better.
			bestScores.merge(leaderboardId, score, Math::max);
		}
	}

	public static final class Achievements {
		public static final Set<String> unlocked = new HashSet<>();
		public static final Map<String, Integer> steps = new HashMap<>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public static void setSteps(GoogleApiClient client, String id, int numSteps) {
			// Steps never unlock the achievement here, where Play Games unlocks an incremental
			// achievement once its steps reach the total.
			steps.merge(id, numSteps, Math::max);
		}
	}

	public static final class Invitations {
		static OnInvitationReceivedListener sListener;

		public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
			sListener = listener;
		}
	}

	public static final class RealTimeMultiplayer {
		public interface ReliableMessageSentCallback {
		}

		private static final Map<String, Room> sRooms = new HashMap<>();
		private static final Map<String, RoomConfig> sConfigs = new HashMap<>();
		private static final Map<String, List<byte[]>> sSent = new HashMap<>();
		private static int sNextId = 0;

		public static synchronized void create(GoogleApiClient client, RoomConfig config) {
			// The auto-match criteria and invitees in config are not used, so the room holds only
			// this device until a test calls addPeer.
			Room room = newRoom(Players.PLAYER_ID, Players.DISPLAY_NAME);
			sConfigs.put(room.getRoomId(), config);
			post(() -> config.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_OK, room));
		}

		public static synchronized void join(GoogleApiClient client, RoomConfig config) {
			Room room = sRooms.get(config.getInvitationId());
			sConfigs.put(room.getRoomId(), config);
			String inviter = room.getParticipants().get(0).getParticipantId();
			addParticipant(room, Players.PLAYER_ID, Players.DISPLAY_NAME);
			post(() -> config.getRoomUpdateListener().onJoinedRoom(GamesStatusCodes.STATUS_OK, room));
			connect(room, inviter);
		}

		public static synchronized void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
			sRooms.remove(roomId);
			sConfigs.remove(roomId);
			post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
		}

		public static synchronized int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback,
				byte[] messageData, String roomId, String recipientParticipantId) {
			// The callback is never called here, where Play Games reports each reliable message's
			// delivery to it.
			sSent.computeIfAbsent(recipientParticipantId, id -> new ArrayList<>()).add(messageData.clone());
			return ++sNextId;
		}

		/** The other player invites this device to a new room of theirs. */
		public static synchronized Invitation invite(String displayName) {
			Room room = newRoom(displayName, displayName);
			Invitation invitation = new Invitation(room.getRoomId());
			if (Invitations.sListener != null)
				post(() -> Invitations.sListener.onInvitationReceived(invitation));
			return invitation;
		}

		/** Another player joins the room and connects to this device; returns their participant id. */
		public static synchronized String addPeer(String roomId, String displayName) {
			Room room = sRooms.get(roomId);
			String peer = addParticipant(room, displayName, displayName);
			connect(room, peer);
			return peer;
		}

		/** A message from a peer reaches this device. */
		public static synchronized void deliver(String roomId, byte[] messageData) {
			RoomConfig config = sConfigs.get(roomId);
			post(() -> config.getMessageReceivedListener().onRealTimeMessageReceived(new RealTimeMessage(messageData)));
		}

		/** What this device has sent to a participant, oldest first. */
		public static synchronized List<byte[]> sentTo(String participantId) {
			return new ArrayList<>(sSent.getOrDefault(participantId, new ArrayList<>()));
		}

		private static Room newRoom(String playerId, String displayName) {
			Room room = new Room("room_" + (++sNextId));
			sRooms.put(room.getRoomId(), room);
			addParticipant(room, playerId, displayName);
			return room;
		}

		private static String addParticipant(Room room, String playerId, String displayName) {
			String participantId = "p_" + (++sNextId);
			room.addParticipant(new Participant(participantId, playerId, displayName));
			return participantId;
		}

		private static void connect(Room room, String participantId) {
			RoomConfig config = sConfigs.get(room.getRoomId());
			post(() -> {
				config.getRoomStatusUpdateListener().onConnectedToRoom(room);
				config.getRoomStatusUpdateListener().onPeersConnected(room, Collections.singletonList(participantId));
				config.getRoomUpdateListener().onRoomConnected(GamesStatusCodes.STATUS_OK, room);
			});
		}
	}
}
