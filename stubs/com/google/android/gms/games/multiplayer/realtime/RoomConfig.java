// Stand-in for Play Games services' RoomConfig (part of the Play Games stand-in).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {
	private final Builder mBuilder;

	private RoomConfig(Builder builder) {
		mBuilder = builder;
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		// This gives an empty Bundle whatever the arguments, unlike Play Games, whose criteria
		// carry the player counts and mask.
		return new Bundle();
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return mBuilder.mUpdateListener;
	}

	public RoomStatusUpdateListener getRoomStatusUpdateListener() {
		return mBuilder.mStatusListener;
	}

	public RealTimeMessageReceivedListener getMessageReceivedListener() {
		return mBuilder.mMessageListener;
	}

	public String getInvitationId() {
		return mBuilder.mInvitationId;
	}

	public static class Builder {
		private final RoomUpdateListener mUpdateListener;
		private RoomStatusUpdateListener mStatusListener;
		private RealTimeMessageReceivedListener mMessageListener;
		private String mInvitationId;

		private Builder(RoomUpdateListener listener) {
			mUpdateListener = listener;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			mStatusListener = listener;
			return this;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			mMessageListener = listener;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			// The criteria are ignored here, as is addPlayersToInvite, so nobody is matched or
			// invited.
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			mInvitationId = invitationId;
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
