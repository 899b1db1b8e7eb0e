/*
 * Keeps the activity, platform key, image type and start index passed to init, and each call to
 * init replaces all four together.
 */
package com.evvolia.util;

import android.app.Activity;

/** The "more games" list's settings, kept as the game gives them. */
public class MoreManager {
	private Activity mActivity;
	private String mPlatformKey;
	private String mImageType;
	private int mStartIndex;

	public void init(Activity activity, String platformKey, String imageType, int startIndex) {
		mActivity = activity;
		mPlatformKey = platformKey;
		mImageType = imageType;
		mStartIndex = startIndex;
	}
}
