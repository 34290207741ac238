/*
 * Constants shared across the chat code: two string names, four integer status codes, string
 * operation keys, and the three chatType strings that Session.msgToSession writes.
 */
package com.torbelio.dream.chat.model;

public class ChatConst {

	
	public static final String ACTION_MSG = "ChatMsgBroadcastReceiver";
	public static final String ACTION_CONTACT = "ChatContactBroadcastReceiver";
	
	public static final int STATUS_ADD = 3;//添加
	public static final int STATUS_INVITE = 2;//邀请
	public static final int STATUS_AGREE = 0;//同意
	public static final int STATUS_REFUSE = 1;  //拒绝

	public static final String REFUSE  = "refuse";
	public static final String AGREE  = "agree";
	public static final String ADD  = "add";
	public static final String INVITE  = "invite";
	public static final String DELETE  = "delete";
	/**
	 * Session.msgToSession stores exactly one of these three in chatType, chosen by the message's
	 * chat type.
	 */
	public static final String CHAT_SINGLE = "chat";
	public static final String CHAT_GROUP = "chatGroup";
	public static final String CHAT_ROOM = "chatRoom";

}
