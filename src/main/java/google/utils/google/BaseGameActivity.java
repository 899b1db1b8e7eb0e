/*
 * Manages one GoogleApiClient for a Unity activity. The client is created lazily with the
 * requested clients, connected on start while mConnectOnStart holds, and disconnected on every
 * stop. Its callbacks go to the abstract sign-in hooks. setRequestedClients only takes effect if
 * it is called before the first getApiClient, because the client is built once and then reused.
 */
package google.utils.google;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Base activity of a game that uses Play Games services: it builds the client for the
 * requested clients, signs in on start, disconnects on stop, and reports each connection's
 * outcome to onSignInSucceeded() or onSignInFailed().
 */
public abstract class BaseGameActivity extends UnityPlayerActivity implements
		GoogleApiClient.ConnectionCallbacks {
	public static final int CLIENT_GAMES = 1;

	private int mRequestedClients = CLIENT_GAMES;
	private GoogleApiClient mApiClient = null;
	/**
	 * Cleared by signOut, so later starts stay signed out, and set again by
	 * beginUserInitiatedSignIn.
	 */
	private boolean mConnectOnStart = true;
	private boolean mDebugLog = false;

	protected void setRequestedClients(int requestedClients) {
		mRequestedClients = requestedClients;
	}

	public GoogleApiClient getApiClient() {
		if (mApiClient == null)
			mApiClient = new GoogleApiClient(mRequestedClients, this);
		return mApiClient;
	}

	public boolean isSignedIn() {
		return mApiClient != null && mApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		// When already connected, the success hook runs at once and no new connection is made.
		if (isSignedIn())
			onSignInSucceeded();
		else
			getApiClient().connect();
	}

	public void signOut() {
		mConnectOnStart = false;
		if (mApiClient != null)
			mApiClient.disconnect();
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mConnectOnStart)
			getApiClient().connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects on every stop, even when signed in, so the next onStart reconnects if
		// mConnectOnStart still holds.
		if (mApiClient != null)
			mApiClient.disconnect();
	}

	@Override
	public void onConnected() {
		if (mDebugLog)
			Log.d("BaseGameActivity", "signed in");
		onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed() {
		if (mDebugLog)
			Log.d("BaseGameActivity", "sign-in failed");
		onSignInFailed();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
