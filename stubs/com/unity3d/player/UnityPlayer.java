/*
 * Stand-in for the Unity engine's player (the engine can't be had here). It keeps every message
 * the game sends to Unity, in order, and prints each one.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static final List<String[]> messages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("Unity <- " + gameObject + "." + method + " " + message);
    }
}
