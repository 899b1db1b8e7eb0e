// Stand-in for the Unity engine's UnityPlayerActivity (not rebuilt): a plain
// Activity whose content is an empty view where the game would be drawn.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows only an empty view; Unity's own activity creates a UnityPlayer and shows the
		// running game instead.
		setContentView(new FrameLayout(this));
	}
}
