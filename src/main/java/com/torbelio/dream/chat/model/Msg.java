/*
 * Record of one chat message from a server response. Its public fields are filled only by
 * getMsgFromJSON, which unwraps data.msgList and reads each entry with opt getters.
 */
package com.torbelio.dream.chat.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 服务器上的一条聊天记录
 */
public class Msg {

	public String from, to, chatType, type, content;
	public long time;

	/**
	 * 整个返回内容: data.msgList
	 */
	public static ArrayList<Msg> getMsgFromJSON(String json) throws JSONException {
		JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("msgList");
		ArrayList<Msg> msgs = new ArrayList<Msg>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Msg msg = new Msg();
			msg.from = obj.optString("from");
			msg.to = obj.optString("to");
			msg.chatType = obj.optString("chatType");
			msg.type = obj.optString("type");
			msg.content = obj.optString("content");
			// optLong gives 0 when time is missing or not numeric; the string fields default to
			// empty.
			msg.time = obj.optLong("time");
			msgs.add(msg);
		}
		return msgs;
	}
}
