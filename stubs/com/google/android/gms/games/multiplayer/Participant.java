// Stand-in for Play Games services' Participant (part of the Play Games stand-in).
package com.google.android.gms.games.multiplayer;

public class Participant {
	public static final int STATUS_JOINED = 2;

	private final String mParticipantId;
	private final String mPlayerId;
	private final String mDisplayName;

	public Participant(String participantId, String playerId, String displayName) {
		mParticipantId = participantId;
		mPlayerId = playerId;
		mDisplayName = displayName;
	}

	public String getParticipantId() {
		return mParticipantId;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public int getStatus() {
		// The status is always joined here, while Play Games also reports invited, declined and
		// left.
		return STATUS_JOINED;
	}
}
