// Stand-in for Google Play services' ResultCallback (part of the Play Games stand-in).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
