package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity player (a Unity game's engine), outside the stubs/java source root: LYCoreUnityTest
 * compiles it and adds it to its own sandbox only, so that no Cocos2d-x test sees a Unity game. It keeps the
 * messages sent to the game's scripts as "object method args".
 */
public class UnityPlayer {

	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String args) {
		synchronized (messages) {
			messages.add(gameObject + " " + method + " " + args);
		}
	}
}
