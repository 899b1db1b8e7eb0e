/*
 * Builds view intents for store web pages, one for an app's details page from a package name and
 * one for the developer page from DEVELOPER_ID; callers start them.
 */
package com.evvolia.moregames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents for the Play Store's pages. */
public class callShop {
	private static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

	/**
	 * The name is appended without encoding, so "com.example.game" gives
	 * "...details?id=com.example.game".
	 */
	public static Intent shopProductGoogle(String packageName) {
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
	}

	public static Intent shopDeveloperSiteGoogle(Context context) {
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/developer?id=" + DEVELOPER_ID));
	}
}
