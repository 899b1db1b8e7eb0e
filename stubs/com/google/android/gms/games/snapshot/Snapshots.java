// Stand-in for Play Games services' saved games (a game's server, not rebuilt): bytes kept
// per name in memory for the life of the process. A test's own call saveOnOtherDevice
// leaves a second version, so that each open reports a conflict and a commit fails until
// resolveConflict picks the version to keep.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
	private static final int CLIENT_SNAPSHOT = 8;
	private static final int STATUS_SNAPSHOT_COMMIT_FAILED = 4003;

	public interface OpenSnapshotResult {
		Status getStatus();

		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();

		String getConflictId();
	}

	public interface CommitSnapshotResult {
		Status getStatus();
	}

	private final Map<String, Snapshot> mSaved = new HashMap<>();
	private final Map<String, Snapshot> mConflicts = new HashMap<>();

	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
		if (!client.hasClient(CLIENT_SNAPSHOT))
			throw new IllegalStateException("the saved games client was not requested");
		// createIfNotFound is ignored: an unknown name opens as an empty snapshot with timestamp
		// 0, where Play Games fails the open when createIfNotFound is false.
		final Snapshot saved = copy(mSaved.getOrDefault(fileName, new Snapshot(fileName, new byte[0], 0)));
		final Snapshot conflict = mConflicts.containsKey(fileName) ? copy(mConflicts.get(fileName)) : null;
		final Status status = new Status(conflict == null ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT);
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
			public Status getStatus() {
				return status;
			}

			public Snapshot getSnapshot() {
				return saved;
			}

			public Snapshot getConflictingSnapshot() {
				return conflict;
			}

			public String getConflictId() {
				return conflict == null ? null : fileName;
			}
		});
	}

	public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		String name = snapshot.getMetadata().getUniqueName();
		if (mConflicts.containsKey(name))
			return new PendingResult<CommitSnapshotResult>(() -> new Status(STATUS_SNAPSHOT_COMMIT_FAILED));
		// The metadata change is ignored here, while Play Games applies it, such as a new
		// description, to the saved game.
		mSaved.put(name, new Snapshot(name, read(snapshot), System.currentTimeMillis()));
		return new PendingResult<CommitSnapshotResult>(() -> new Status(GamesStatusCodes.STATUS_OK));
	}

	public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		mSaved.put(conflictId, copy(snapshot));
		mConflicts.remove(conflictId);
		return open(client, conflictId, false);
	}

	// The stand-in hands out copies, so closing one unchanged leaves nothing to release.
	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
	}

	public synchronized void saveOnOtherDevice(String fileName, byte[] data, long lastModifiedTimestamp) {
		mConflicts.put(fileName, new Snapshot(fileName, data, lastModifiedTimestamp));
	}

	private static Snapshot copy(Snapshot snapshot) {
		return new Snapshot(snapshot.getMetadata().getUniqueName(), read(snapshot), snapshot.getMetadata().getLastModifiedTimestamp());
	}

	private static byte[] read(Snapshot snapshot) {
		try {
			return snapshot.getSnapshotContents().readFully();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
