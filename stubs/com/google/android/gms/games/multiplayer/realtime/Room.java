// Stand-in for Play Games services' Room (part of the Play Games stand-in): a room's id
// and the participants who have joined it, in the order they joined.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
	private final String mRoomId;
	private final ArrayList<Participant> mParticipants = new ArrayList<>();

	public Room(String roomId) {
		mRoomId = roomId;
	}

	public String getRoomId() {
		return mRoomId;
	}

	public synchronized ArrayList<Participant> getParticipants() {
		return new ArrayList<>(mParticipants);
	}

	public synchronized void addParticipant(Participant participant) {
		mParticipants.add(participant);
	}

	public synchronized String getParticipantId(String playerId) {
		for (Participant p : mParticipants) {
			if (p.getPlayerId().equals(playerId))
				return p.getParticipantId();
		}
		return null;
	}
}
