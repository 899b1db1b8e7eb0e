// Stand-in for Play Games services' SnapshotMetadataChange (part of the Play Games stand-in).
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
	public static class Builder {
		public Builder setDescription(String description) {
			// The description is ignored here, while Play Games stores it as the saved game's
			// description.
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange();
		}
	}
}
