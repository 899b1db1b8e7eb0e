// Stand-in for Google Play services' Status (part of the Play Games stand-in).
package com.google.android.gms.common.api;

public class Status {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode <= 0;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
