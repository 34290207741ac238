/*
 * Serializable model of a group and its member list, built only by the static JSON parsers. Both
 * public parsers unwrap the response's data object and pass each group object to fromJSON.
 * fromJSON reads fields with optString, so missing fields become empty strings. A missing data,
 * group or groupList key throws JSONException.
 */
package com.torbelio.dream.chat.model;

import com.torbelio.dream.user.model.UserV0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器上的群组(含成员)
 */
public class Group implements Serializable {

	private String groupId;//服务器群id
	private String chatGroupId;//聊天群id
	private String groupName;
	private String type;
	private String introduction;
	private String notice;
	private String creator_id;
	/**
	 * Starts empty and is filled only by fromJSON; getUserV0s returns this live list, not a copy.
	 */
	private ArrayList<UserV0> userV0s = new ArrayList<UserV0>();

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getType() {
		return type;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public ArrayList<UserV0> getUserV0s() {
		return userV0s;
	}

	@Override
	public String toString() {
		// Prints the member count rather than the members themselves.
		return "Group{groupId='" + groupId + "', chatGroupId='" + chatGroupId + "', groupName='" + groupName
				+ "', creator_id='" + creator_id + "', members=" + userV0s.size() + "}";
	}

	/**
	 * 整个返回内容: data.groupList
	 */
	public static ArrayList<Group> getGroupListFromJSON(String json) throws JSONException {
		JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("groupList");
		ArrayList<Group> groups = new ArrayList<Group>();
		// An empty groupList yields an empty list.
		for (int i = 0; i < array.length(); i++) {
			groups.add(fromJSON(array.getJSONObject(i)));
		}
		return groups;
	}

	/**
	 * 整个返回内容: data.group
	 */
	public static Group getGroupDetailFromJSON(String json) throws JSONException {
		return fromJSON(new JSONObject(json).getJSONObject("data").getJSONObject("group"));
	}

	private static Group fromJSON(JSONObject obj) {
		Group group = new Group();
		group.groupId = obj.optString("groupId");
		group.chatGroupId = obj.optString("chatGroupId");
		group.groupName = obj.optString("groupName");
		group.type = obj.optString("type");
		group.introduction = obj.optString("introduction");
		group.notice = obj.optString("notice");
		group.creator_id = obj.optString("creator_id");
		// Optional: without userVOs the group keeps an empty member list.
		JSONArray users = obj.optJSONArray("userVOs");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			// Only four member fields are copied: id, show name, nickname and photo name.
			UserV0 userV0 = new UserV0();
			userV0.setUserId(u.optString("userId"));
			userV0.setShowName(u.optString("showName"));
			userV0.setNickName(u.optString("nickName"));
			userV0.setUserPhoto(u.optString("userPhoto"));
			group.userV0s.add(userV0);
		}
		return group;
	}
}
