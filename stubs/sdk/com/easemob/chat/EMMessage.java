// Stand-in for the Easemob chat SDK 2.x EMMessage: one chat message as the relay carries it.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS }

    public Direct direct;
    public Status status = Status.INPROGRESS;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    String msgId;
    String from;
    String to;
    long msgTime;
    boolean listened;
    MessageBody body;
    final Map<String, String> attributes = new HashMap<String, String>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.msgId = UUID.randomUUID().toString();
        m.msgTime = System.currentTimeMillis();
        return m;
    }

    static EMMessage fromJson(JSONObject o) throws JSONException {
        EMMessage m = new EMMessage(Type.valueOf(o.getString("type").toUpperCase()), Direct.RECEIVE);
        m.status = Status.SUCCESS;
        m.msgId = o.getString("msgId");
        m.from = o.getString("from");
        m.to = o.getString("to");
        // Any chatType but "group" becomes Chat, so this stub never gives ChatRoom messages, which
        // the SDK uses for chat-room traffic.
        m.chatType = "group".equals(o.optString("chatType")) ? ChatType.GroupChat : ChatType.Chat;
        m.msgTime = o.optLong("msgTime");
        m.body = MessageBody.fromJson(m.type, o.optJSONObject("body") == null ? new JSONObject() : o.getJSONObject("body"));
        JSONObject attrs = o.optJSONObject("attrs");
        if (attrs != null) {
            for (java.util.Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                String k = it.next();
                m.attributes.put(k, attrs.getString(k));
            }
        }
        return m;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The conversation this message belongs to: the peer of a one-to-one chat, else the group id. */
    public String getUserName() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** True once the relay has accepted a sent message. */
    public boolean isDelivered() {
        return direct == Direct.SEND && status == Status.SUCCESS;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    /**
     * Attributes are held only as strings here, so a stored value other than "true" in any case
     * reads false, not the default.
     */
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String v = attributes.get(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", body:" + body + "}";
    }
}
