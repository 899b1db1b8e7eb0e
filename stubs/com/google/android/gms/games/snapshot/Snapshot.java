// Stand-in for Play Games services' Snapshot (part of the Play Games stand-in): a saved
// game's bytes and metadata, as opened from Snapshots.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Keeps the bytes in memory, so readFully never throws and writeBytes always returns true, whereas
 * Play Games backs them with a file and either can fail.
 */
public class Snapshot {
	private final SnapshotMetadata mMetadata;
	private final SnapshotContents mContents;

	public Snapshot(String uniqueName, byte[] data, long lastModifiedTimestamp) {
		mMetadata = new SnapshotMetadata(uniqueName, lastModifiedTimestamp);
		mContents = new SnapshotContents(data);
	}

	public SnapshotMetadata getMetadata() {
		return mMetadata;
	}

	public SnapshotContents getSnapshotContents() {
		return mContents;
	}

	public static class SnapshotMetadata {
		private final String mUniqueName;
		private final long mLastModifiedTimestamp;

		SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
			mUniqueName = uniqueName;
			mLastModifiedTimestamp = lastModifiedTimestamp;
		}

		public String getUniqueName() {
			return mUniqueName;
		}

		public long getLastModifiedTimestamp() {
			return mLastModifiedTimestamp;
		}
	}

	public static class SnapshotContents {
		private byte[] mData;

		SnapshotContents(byte[] data) {
			mData = data.clone();
		}

		public byte[] readFully() throws IOException {
			return mData.clone();
		}

		public boolean writeBytes(byte[] content) {
			mData = content.clone();
			return true;
		}
	}
}
