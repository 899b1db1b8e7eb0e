// Stand-in for the Unity engine's UnityPlayer (not rebuilt): the game's side of
// UnitySendMessage. Each message is printed as one line and kept in order.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Only records and prints the line here; Unity instead delivers the message to that method on
	 * the named GameObject.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + "." + method + " " + message;
		messages.add(line);
		System.out.println(line);
	}
}
