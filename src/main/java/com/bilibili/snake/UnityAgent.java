/*
 * The one way back to the Unity side: every message goes to the same game object, with the
 * result code and data packed as a JSON object.
 */
package com.bilibili.snake;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAgent {

    /**
     * Name of the Unity game object whose script receives the SDK messages.
     */
    public static final String GAME_OBJECT = "SdkAgent";

    public static void SendMessageToUnity(String method, int code, String data) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("code", code);
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, payload.toString());
    }
}
