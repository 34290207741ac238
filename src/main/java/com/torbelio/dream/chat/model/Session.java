/*
 * Holds one conversation-list row and builds it from a chat SDK message. msgToSession copies the
 * timestamp, picks chatType and the userName, chatFrom and chatTo fields from the message's chat
 * type, then sets content from the body type: either the text itself or a bracketed label.
 * ChatService uses the result both as notification text and as the row it passes to
 * saveOffLineMessageToDB.
 */
package com.torbelio.dream.chat.model;

import com.easemob.chat.EMMessage;

import java.io.Serializable;

import org.json.JSONObject;

public class Session implements Serializable {

	private String id;//最后一条聊天记录id
	private String userName;
	private String nickName;//对方昵称
	private String avatar;//对方头像url
	private String content;//最后一条聊天内容 取message里文本
	
	private String chatTo;
	private String chatFrom;
	
	private String chatType;//好友聊天(chat),群聊(chatGroup),聊天室(chatRoom)
	
	/**
	 * Filled with the decimal string of the message's millisecond time, so 1500000000000 becomes
	 * "1500000000000".
	 */
	private String time;//message的timestamp时间戳
	
	private int count;//消息数量
	private String hasRead;	// 是否已读id
	private String gId;
	
	public String getChatFrom() {
		return chatFrom;
	}
	public void setChatFrom(String chatFrom) {
		this.chatFrom = chatFrom;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getChatTo() {
		return chatTo;
	}
	public void setChatTo(String chatTo) {
		this.chatTo = chatTo;
	}
	public String getChatType() {
		return chatType;
	}
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Returns the same String field as getHasRead; neither accessor returns a boolean.
	 */
	public String isHasRead() {
		return hasRead;
	}
	public void setHasRead(String hasRead) {
		this.hasRead = hasRead;
	}
	public String getHasRead() {
		return hasRead;
	}
	
	
	public String getgId() {
		return gId;
	}
	public void setgId(String gId) {
		this.gId = gId;
	}
	@Override
	public String toString() {
		return "Session{id='" + id + "', userName='" + userName + "', nickName='"
				+ nickName + "', avatar='" + avatar + "', content='" + content
				+ "', chatTo='" + chatTo + "', chatFrom='" + chatFrom
				+ "', chatType='" + chatType + "', time='" + time + "', count="
				+ count + ", hasRead='" + hasRead + "', gId='" + gId + "'}";
	}
	
	/**
	 * Any exception inside the try is printed and the partly filled session is still returned, so
	 * fields after the failing step stay null.
	 */
	public static  Session msgToSession(EMMessage msg){
		Session session = new Session();
		try {
			session.setTime(""+msg.getMsgTime());
			switch(msg.getChatType()){
			// For group and chat-room messages, userName is the recipient id (the group or room)
			// and chatTo is the logged-in user, so the row is keyed by the group rather than the
			// sender.
			case GroupChat:
				//群聊
				session.setChatType(ChatConst.CHAT_GROUP);
				session.setUserName(msg.getTo());
				session.setChatFrom(msg.getFrom());
				session.setChatTo(LoginUser.getUserName());
				break;
			case Chat:
				//聊天
				session.setChatType(ChatConst.CHAT_SINGLE);
				session.setChatFrom(msg.getFrom());
				session.setChatTo(msg.getTo());
				session.setUserName(msg.getUserName());
				break;
			case ChatRoom:
				//聊天室
				session.setChatType(ChatConst.CHAT_ROOM);
				session.setUserName(msg.getTo());
				session.setChatFrom(msg.getFrom());
				session.setChatTo(LoginUser.getUserName());
				break;
			}
			switch(msg.getType()){
			case TXT:
				// The body's string form is wrapped in braces so it parses as a JSON object, and
				// its "txt" value is read. If it does not parse or lacks "txt", a JSONException
				// reaches the catch and content stays null.
				JSONObject obj = new JSONObject("{"+msg.getBody().toString()+"}");
				session.setContent(obj.getString("txt"));
				break;
			// Non-text types get a fixed bracketed label and the body is not read; a type matching
			// no case leaves content null.
			case IMAGE:
				session.setContent("[图片]");
				break;
			case VIDEO:
				session.setContent("[视频]");
				break;	
			case LOCATION:
				session.setContent("[位置]");
				break;
			case VOICE:
				session.setContent("[语音]");
				break;
			case FILE:
				session.setContent("[文件]");
				break;
			case CMD:
				session.setContent("[表情]");
				break;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return session;
	}
	
}
