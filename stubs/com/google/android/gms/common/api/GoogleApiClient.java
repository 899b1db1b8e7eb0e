// Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt):
// connecting signs the device's player in, reported later on the main thread, unless a
// test's own call sets signInFails.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionFailed();
	}

	public static boolean signInFails = false;

	private final int mClients;
	private final ConnectionCallbacks mCallbacks;
	private boolean mConnecting = false;
	private boolean mConnected = false;

	public GoogleApiClient(int clients, ConnectionCallbacks callbacks) {
		mClients = clients;
		mCallbacks = callbacks;
	}

	public void connect() {
		if (mConnecting || mConnected)
			return;
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			mConnecting = false;
			mConnected = !signInFails;
			if (mConnected)
				mCallbacks.onConnected();
			else
				mCallbacks.onConnectionFailed();
		});
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean hasClient(int client) {
		return (mClients & client) != 0;
	}
}
